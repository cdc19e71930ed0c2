package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

/**
 * Holds one logged-on enterprise session with its token manager, info store and plugin manager, so
 * several callers can share it through a reference count.
 */
public class InternalSessionInfo
{
    public InternalSessionInfo(String logonToken, IEnterpriseSession session, ILogonTokenMgr logonTokenMgr, IInfoStore infoStore, IPluginMgr pluginMgr)
    {                
        this.logonToken = logonToken;
        this.session = session;
        this.logonTokenMgr = logonTokenMgr;
        this.infoStore = infoStore;
        this.pluginMgr = pluginMgr;
                  
        // The creator holds the first reference; each further sharer must call incrRefCount and
        // later decrRefCount.
        _refCount = 1;
    } 
    
    public IUserInfo getUserInfo()
    throws Exception
    {
        return session.getUserInfo();        
    }
    
    public int getUserId()
    throws Exception
    {
        return getUserInfo().getUserID();
    }
    
    public String getUserName()
    throws Exception
    {
        return getUserInfo().getUserName();
    }
    
    public String getDomain()
    throws Exception
    {
        return session.getAPSName();
    }
    
    public String getAuthMode()
    throws Exception
    {
        return getUserInfo().getAuthenMethod();
    }
    
    public String getClusterName()
    throws Exception
    {
        return session.getClusterName();
    }
    
    public int getVersion()
    throws Exception
    {
        return session.getAPSVersion();
    }
    
    public String getClusterGuid()
    throws Exception
    {
        Query        q = new Query(infoStore);
        IInfoObject apsObj = null;
        String        clusterGuid = null;
        
        // Reads the GUID of the APS system object; the cluster GUID is that object's GUID.
        q.append("SELECT SI_GUID FROM CI_SYSTEMOBJECTS WHERE SI_ID = ");
        q.append(Integer.toString(RepoProxyConstants.SEC_ID_APSID));
        
        IInfoObjects iobjs = q.execute();
        if (iobjs == null)
        {            
            throw new Exception("(InternalSessionInfo::getClusterGuid) APS InfoObject has not been found");
        }
        else
        {
            // Zero rows and several rows are both treated as not found, so a GUID is returned only
            // for an unambiguous match.
            if (iobjs.size() != 1)
            {
                throw new Exception("(InternalSessionInfo::getClusterGuid) APS InfoObject has not been found");
            }
            else
            {
                apsObj = (IInfoObject)iobjs.get(0);
                clusterGuid = apsObj.getGUID();
                apsObj = null;
            }
        }                
                        
        return clusterGuid;
    }
    
    public IInfoObject getUserObject()
    throws Exception
    {
        Query q = new Query(infoStore);
        
        return q.getObjectById(getUserId(), RepoProxyConstants.SystemObjectType);
    }
    
    // get the direct parent groups the user belongs to
    // then get the entire super-groups hierarchy.
    // if u was a member of group A, and group A was in group B,
    // return both A and B.
    public UserGroups getUserGroups()
    throws RepoAccessException
    {
        try{
            UserGroups groups = IResourceFactory.instance().createUserGroups();
            IInfoObject u = getUserObject();
            
            groups.userId = getUserId();
            groups.userName = getUserName();
            
            // parentGroupIds keeps only the first-level groups; the map filled next receives the
            // whole ancestry, direct parents included.
            groups.parentGroupIds = extractDirectParentUserGroupsIds(u);
            
            retrieveParentGroups(groups.parentGroupIds, groups);
            
            return groups;
        }catch(RepoAccessException e){
            throw e;
        }catch(SDKException e){
            throw new RepoAccessException(e, "InternalSessionInfo::getUserGroups",
                RepoAccessErrors.SecurityInfoError);
        }catch(Throwable t){
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "InternalSessionInfo::getUserGroups", t.toString());
        }
    }
    
    private int[] extractDirectParentUserGroupsIds(IInfoObject u)
    throws Exception
    {
        LongCollectionExtractor col = new LongCollectionExtractor(u, "SI_USERGROUPS");
        
        return col.get();        
    }
    
    private IInfoObjects retrieveParentGroups(int[] ids)
    throws Exception
    {
        Query q = new Query(infoStore);
        
        String whereClause = q.buildWhereClause(ids);
                
        return q.getObjectsWithWhereClause(whereClause, RepoProxyConstants.SystemObjectType);        
    }
    
    /**
     * Walks up the membership graph depth first. put replaces an earlier entry with the same id,
     * so a group reached through two paths is stored once, but its parents are queried again on
     * every visit.
     */
    private void retrieveParentGroups(int[] ids, UserGroups userGroups)
    throws Exception
    {
        // check for degenerate case...
        if (ids.length == 0)
            return;
        
        // challenge the repository to find all the requested groups.
        // if cluster is OK, then all requested groups should be found...
        // just in case that should not be true (unless the Admin altered
        // the repository directly), if there are groups that are left 
        // unaccounted for, then...well...ignore that.
        IInfoObjects iobjs = retrieveParentGroups(ids);
        // Requested groups the repository does not return are dropped without error.
        if (iobjs == null || iobjs.size() == 0)
            return;
        
        // at this point we have a set of user groups...
        // some of them could be children of other groups 
        // (nested groups concept).
        // in any case store each group on a hash table for later retrieval.
        // parent groups have meaning only within the context of...
        // the user.        
        for (int i = 0; i < iobjs.size(); ++i)
        {
            // Each group's own first-level parents are read here and drive the recursion below.
            UserGroup g = extractUserGroup((IInfoObject)iobjs.get(i));
            userGroups.groups.items.put(new Integer(g.groupId), g);
            
            // if this group has parents of its own, keep looking for them.
            if (g.parentGroupIds.length > 0)
            {
                retrieveParentGroups(g.parentGroupIds, userGroups);
            }
        }
    }
    
    private UserGroup extractUserGroup(IInfoObject grp)
    throws Exception
    {
        UserGroup g = IResourceFactory.instance().createUserGroup();
        IProperties properties = grp.properties();
        IProperty   property = null;
        
        property = properties.getProperty("SI_ID");
        g.groupId = ((Integer)property.getValue()).intValue();
        
        property = properties.getProperty("SI_NAME");
        g.groupName = (String)property.getValue();
        
        // extract this group's direct (i.e.1st level) parent groups.
        g.parentGroupIds = extractDirectParentUserGroupsIds(grp);                
        
        return g;
    }
    
    // REFERENCE COUNTING
    public synchronized int refCount()
    {
        return _refCount;
    }
    
    public synchronized void incrRefCount()
    {
        _refCount += 1;
    }
    
    public synchronized void decrRefCount()
    {
        _refCount -= 1;
    }
    
    public String getDefaultToken()
    throws Exception
    {
        return logonTokenMgr.getDefaultToken();    
    }
    
    public IEnterpriseSession session = null;
    public ILogonTokenMgr    logonTokenMgr = null;
    public IInfoStore        infoStore = null;        
    public IPluginMgr        pluginMgr = null;        
    public String            logonToken = null;
    public boolean          mustLogoff = true;
    
    public int                _refCount;    
}
