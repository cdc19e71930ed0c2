/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import java.util.Iterator;

public interface IInfoObjects {
    int size();

    Object get(int index);

    Iterator iterator();

    int getResultSize();

    IInfoObject add(IPluginInfo pluginInfo) throws SDKException;

    void delete(IInfoObject object);
}
