/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): the plugins the repository stand-in knows. */
package com.crystaldecisions.sdk.occa.pluginmgr;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.Repository;

public class PluginMgr implements IPluginMgr {
    public IPluginInfo getPluginInfo(String progId) throws SDKException {
        return Repository.instance().plugin(progId);
    }
}
