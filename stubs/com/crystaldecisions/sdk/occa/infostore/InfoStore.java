/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): the repository service of one session. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.pluginmgr.PluginMgr;

import java.util.function.BooleanSupplier;

/** Queries, commits and schedules as the session's user, while the session is open. */
public final class InfoStore implements IInfoStore {
    /**
     * Unlike a real CMS, this stub does not check any right of the session's user when a
     * collection is committed. This holds for changed objects, new objects and deleted ones.
     */
    final Repository repo;
    final int userId;
    private final BooleanSupplier open;

    InfoStore(Repository repo, int userId, BooleanSupplier open) {
        this.repo = repo;
        this.userId = userId;
        this.open = open;
    }

    private void checkOpen() throws SDKException {
        if (!open.getAsBoolean()) {
            throw new SDKException("the session is logged off");
        }
    }

    public IInfoObjects query(String query) throws SDKException {
        checkOpen();
        return repo.query(query, this);
    }

    public IInfoObjects newInfoObjectCollection() throws SDKException {
        checkOpen();
        return new InfoObjects(this);
    }

    public void commit(IInfoObjects objects) throws SDKException {
        checkOpen();
        repo.commit((InfoObjects) objects);
    }

    public void schedule(IInfoObjects objects) throws SDKException {
        checkOpen();
        // Here scheduling only stores a pending instance for each object, and no job ever runs it.
        // A real CMS has job servers that process the schedule.
        repo.schedule((InfoObjects) objects);
    }

    public IPluginMgr getPluginMgr() throws SDKException {
        checkOpen();
        return new PluginMgr();
    }
}
