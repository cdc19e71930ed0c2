/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IEnterpriseSession {
    ILogonTokenMgr getLogonTokenMgr() throws SDKException;

    String getSerializedSession() throws SDKException;

    Object getService(String name) throws SDKException;

    IPluginMgr getPluginManager() throws SDKException;

    IUserInfo getUserInfo() throws SDKException;

    String getAPSName() throws SDKException;

    String getClusterName() throws SDKException;

    int getAPSVersion() throws SDKException;

    IProperties getSystemInfoProperties() throws SDKException;

    void logoff() throws SDKException;
}
