/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): a collection of objects read or created by one session. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Query results (copies) and new objects; commit writes back what is here and removes what was deleted. */
final class InfoObjects implements IInfoObjects {
    final InfoStore store;
    final List<InfoObject> items = new ArrayList<>();
    final List<InfoObject> deleted = new ArrayList<>();
    int resultSize;

    InfoObjects(InfoStore store) {
        this.store = store;
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public Iterator iterator() {
        return items.iterator();
    }

    public int getResultSize() {
        return resultSize;
    }

    public IInfoObject add(IPluginInfo pluginInfo) throws SDKException {
        InfoObject object = store.repo.create((Repository.Plugin) pluginInfo, store);
        items.add(object);
        return object;
    }

    public void delete(IInfoObject object) {
        if (items.remove(object)) {
            deleted.add((InfoObject) object);
        }
    }
}
