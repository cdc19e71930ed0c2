/*
 * Keeps one reference-counted session record per logon token, and every method synchronizes on the
 * registry. add and the two-argument get raise a record's count, and remove lowers it, dropping
 * the record when the count is 1.
 */
package com.bo.repo_proxy;

import java.util.HashMap;

/**
 * This class stores a map of session tokens.
 */
public class SessionRegistry {
    public SessionRegistry()
    {
        _sessionMap = new HashMap();
    }

    /**
     * When the token is already present, only the stored record's count is raised; the record
     * passed in is discarded.
     */
    public synchronized void add(InternalSessionInfo sessionInfo)
        throws Exception
    {
        InternalSessionInfo si;
        Object obj;
        obj = _sessionMap.get(sessionInfo.logonToken);
        if(obj != null) {
            si = (InternalSessionInfo)obj;
            si.incrRefCount();
        } else {
            _sessionMap.put(sessionInfo.logonToken, sessionInfo);
        }
    }

    /**
     * Throws for an unknown token. A record at count 1 is removed outright rather than
     * decremented, so each add or counting get needs one matching remove.
     */
    public synchronized void remove(String logonToken)
        throws Exception
    {
        Object obj;
        obj = _sessionMap.get(logonToken);
        if(obj == null) {
            throw new Exception("the session '" + logonToken + "' is not in the session map");
        }
        InternalSessionInfo si = (InternalSessionInfo)obj;
        if(si.refCount() == 1) {
            _sessionMap.remove(logonToken);
        } else {
            si.decrRefCount();
        }
    }

    public synchronized boolean exists(String logonToken)
        throws Exception
    {
        return _sessionMap.get(logonToken) != null;
    }

    public synchronized InternalSessionInfo get(String logonToken, boolean bLock)
        throws Exception
    {
        Object obj;
        obj = _sessionMap.get(logonToken);
        if(obj == null) {
            throw new Exception("the session '" + logonToken + "' is not in the session map");
        }
        InternalSessionInfo si = (InternalSessionInfo)obj;
        si.incrRefCount();
        return si;
    }

    /**
     * Unlike the two-argument get, this lookup leaves the count unchanged, so no remove is owed
     * for it.
     */
    public synchronized InternalSessionInfo get(String logonToken)
        throws Exception
    {
        Object obj;
        obj = _sessionMap.get(logonToken);
        if(obj == null) {
            throw new Exception("the session '" + logonToken + "' is not in the session map");
        }
        return (InternalSessionInfo)obj;
    }

    private HashMap _sessionMap;
}
