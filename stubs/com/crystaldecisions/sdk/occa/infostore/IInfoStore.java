/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public interface IInfoStore {
    IInfoObjects query(String query) throws SDKException;

    IInfoObjects newInfoObjectCollection() throws SDKException;

    void commit(IInfoObjects objects) throws SDKException;

    void schedule(IInfoObjects objects) throws SDKException;

    IPluginMgr getPluginMgr() throws SDKException;
}
