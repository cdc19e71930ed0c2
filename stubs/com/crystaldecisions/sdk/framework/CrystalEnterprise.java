/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public class CrystalEnterprise {
    public static ISessionMgr getSessionMgr() throws SDKException {
        return new SessionMgr();
    }
}
