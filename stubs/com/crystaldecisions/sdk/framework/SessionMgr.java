/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): logons to the repository stand-in. */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.Repository;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens sessions: by name and password (checked against the repository), by a logon token that an open session
 * issued (also accepted as a single sign-on token, with no password), or by a session's serialized form.
 */
public class SessionMgr implements ISessionMgr {
    /** open sessions by serialized form */
    static final Map<String, EnterpriseSession> SESSIONS = new HashMap<>();
    /** logon tokens, with the session that issued each */
    static final Map<String, EnterpriseSession> TOKENS = new HashMap<>();

    /**
     * The domain argument is ignored in this stub, and any name, token or password is checked
     * against the local repository. In the real SDK the third argument names the CMS server that
     * the logon connects to.
     */
    public IEnterpriseSession logon(String userName, String password, String domain, String authMode) throws SDKException {
        synchronized (SESSIONS) {
            EnterpriseSession issuer = "".equals(password) ? TOKENS.get(userName) : null;
            if (issuer != null) {
                return open(issuer.userId, authMode);
            }
        }
        return open(Repository.instance().logon(userName, password), authMode);
    }

    public IEnterpriseSession logonWithToken(String logonToken) throws SDKException {
        synchronized (SESSIONS) {
            EnterpriseSession issuer = TOKENS.get(logonToken);
            if (issuer == null) {
                throw new SDKException("the logon token is not valid");
            }
            return open(issuer.userId, issuer.authMode);
        }
    }

    public IEnterpriseSession getSession(String serializedSession) throws SDKException {
        synchronized (SESSIONS) {
            EnterpriseSession session = SESSIONS.get(serializedSession);
            if (session == null) {
                throw new SDKException("no open session has this serialized form");
            }
            return session;
        }
    }

    private static EnterpriseSession open(int userId, String authMode) {
        EnterpriseSession session = new EnterpriseSession(userId, authMode == null || authMode.isEmpty() ? "secEnterprise" : authMode);
        synchronized (SESSIONS) {
            SESSIONS.put(session.serialized, session);
        }
        return session;
    }
}
