/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): a session on the repository stand-in. */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.InfoStore;
import com.crystaldecisions.sdk.occa.infostore.Repository;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.pluginmgr.PluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.Locale;
import java.util.UUID;

/** A user's session until logoff. The APS object (id 4) names the server and its cluster. */
class EnterpriseSession implements IEnterpriseSession {
    final int userId;
    final String authMode;
    final String serialized = "session:" + UUID.randomUUID();
    private final Repository repo = Repository.instance();
    private final InfoStore store;
    private String token;
    private boolean open = true;

    EnterpriseSession(int userId, String authMode) {
        this.userId = userId;
        this.authMode = authMode;
        this.store = repo.openStore(userId, () -> open);
    }

    private void checkOpen() throws SDKException {
        if (!open) {
            throw new SDKException("the session is logged off");
        }
    }

    public ILogonTokenMgr getLogonTokenMgr() throws SDKException {
        checkOpen();
        return () -> {
            synchronized (SessionMgr.SESSIONS) {
                checkOpen();
                if (token == null) {
                    token = "token:" + UUID.randomUUID();
                    SessionMgr.TOKENS.put(token, this);
                }
                return token;
            }
        };
    }

    public String getSerializedSession() throws SDKException {
        checkOpen();
        return serialized;
    }

    public Object getService(String name) throws SDKException {
        checkOpen();
        if (!name.equals("InfoStore")) {
            throw new SDKException("no service " + name);
        }
        return store;
    }

    public IPluginMgr getPluginManager() throws SDKException {
        checkOpen();
        return new PluginMgr();
    }

    public IUserInfo getUserInfo() throws SDKException {
        checkOpen();
        return new IUserInfo() {
            public String getUserName() {
                return (String) repo.property(userId, "SI_NAME");
            }

            public int getUserID() {
                return userId;
            }

            public String getAuthenMethod() {
                return authMode;
            }

            public int getPasswordExpiry() {
                Object days = repo.property(userId, "SI_PASSWORDEXPIRE");
                return days instanceof Integer ? (Integer) days : 0;
            }

            public String getSecondaryCredentialEx(String name) throws SDKException {
                Object value = repo.property(userId, "SI_SECONDARY_CREDENTIALS." + name);
                if (value == null) {
                    throw new SDKException("no secondary credential " + name);
                }
                return value.toString();
            }

            public void setLocale(Locale locale) throws SDKException {
                if (locale == null) {
                    throw new SDKException("no locale");
                }
                repo.setProperty(userId, "SI_LOCALE", locale.toString());
            }

            public void setPassword(String oldPassword, String newPassword) throws SDKException {
                checkOpen();
                repo.changePassword(userId, oldPassword, newPassword);
            }
        };
    }

    public String getAPSName() throws SDKException {
        checkOpen();
        return (String) repo.property(4, "SI_NAME");
    }

    public String getClusterName() throws SDKException {
        checkOpen();
        return (String) repo.property(4, "SI_CLUSTER_NAME");
    }

    public int getAPSVersion() throws SDKException {
        checkOpen();
        Object version = repo.property(4, "SI_VERSION");
        return version instanceof Integer ? (Integer) version : 0;
    }

    public IProperties getSystemInfoProperties() throws SDKException {
        checkOpen();
        return repo.systemInfo();
    }

    public void logoff() {
        synchronized (SessionMgr.SESSIONS) {
            open = false;
            SessionMgr.SESSIONS.remove(serialized);
            SessionMgr.TOKENS.remove(token);
        }
    }
}
