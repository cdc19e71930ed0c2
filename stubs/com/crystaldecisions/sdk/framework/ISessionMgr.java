/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISessionMgr {
    IEnterpriseSession logon(String userName, String password, String domain, String authMode) throws SDKException;

    IEnterpriseSession logonWithToken(String logonToken) throws SDKException;

    IEnterpriseSession getSession(String serializedSession) throws SDKException;
}
