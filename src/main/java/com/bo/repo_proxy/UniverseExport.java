/*
 * Writes a serialized Universe into the repository as the universe-specific part of ObjectExport.
 * buildWhereClause produces the query that locates an existing object by parent and name, id or
 * CUID, and createNewObject supplies a fresh plugin-based object. updateMetadata copies the
 * client's values onto the object returned by obj(). It returns false when any listed core
 * universe is not found as an application object in the store.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.Universe;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

import java.util.Iterator;
import java.util.Set;

/**
 * This class exports a universe's metadata to the repository.
 */
public class UniverseExport extends ObjectExport {
    /**
     * The program id is fixed to the universe type; bOverwrite is passed through unchanged.
     */
    public UniverseExport(IInfoStore store, IPluginMgr pluginMgr, boolean bOverwrite)
    {
        super(store, pluginMgr, RepoProxyConstants.progId(RepoProxyConstants.UNIVERSE_TYPE), bOverwrite);
    }

    /**
     * Both holders are out-parameters: one receives the new collection, the other the object added
     * to it for the universe plugin. The method returns true, and SDK failures surface as
     * exceptions instead.
     */
    protected boolean createNewObject(InfoObjectsHolder ioBatchHolder, InfoObjectHolder ioHolder)
        throws Exception
    {
        /* Get the plug in info from the plugin Manager */
        IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
        /* Create the info Object batch collection via the infoStore */
        ioBatchHolder.value = infoStore().newInfoObjectCollection();
        /* Add the pluginInfo to the InfoObject Batch and store the InfoObject */
        ioHolder.value  = ioBatchHolder.value.add(pluginInfo);

        return true;
    }

    /**
     * objContent must be a Universe; any other IExportable fails this cast.
     */
    protected boolean updateMetadata(IExportable objContent)
        throws Exception
    {
        /* Set per-object info */
        Universe objLocal = (Universe) objContent;
        /* Set Parent id */
        obj().setParentID(objLocal.parentId);
        /* Set Universe name */
        obj().setTitle(objLocal.getName());
        /* Set Universe description */
        obj().setDescription(objLocal.description);
        /* change object locker */
        IUniverse objUniverse = (IUniverse)obj();
        objUniverse.setLockerID(objLocal.lockerId);
        /* Get the data connection ids collection */
        Set connIds = objUniverse.getDataConnections();
        /* Clears it up */
        connIds.clear();
        /* Iterate through and add the Connection Ids */
        Iterator connectionsIter = objLocal.connections.iterator();
        while(connectionsIter.hasNext())
        {
            /* Iterate through the list and get next connection */
            DataConnection objConn = (DataConnection)connectionsIter.next();
            /* Add the id to the ConnId collection */
            connIds.add(new java.lang.Integer(objConn.id));
        }
        boolean result = true;
        /* Get the Core Universe Ids collection */
        Set coreUniv = objUniverse.getCoreUniverses();
        /* Clear */
        coreUniv.clear();
        /* Build the Where clause that will be used by the query */
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("SI_ID IN (");
        int nbCoreUniv = objLocal.coreUniverses.size();
        int nIdx = 0;
        Iterator coreUnivIter = objLocal.coreUniverses.iterator();
        while(coreUnivIter.hasNext())
        {
            CoreUniverse objCoreUniv = (CoreUniverse)coreUnivIter.next();
            coreUniv.add(new java.lang.Integer(objCoreUniv.id));
            whereClause.append(Integer.toString(objCoreUniv.id));
            // A comma follows every id but the last, so ids 5 and 7 give "SI_ID IN (5,7)".
            if(nIdx < nbCoreUniv - 1)
            {
                whereClause.append(",");
            }
            nIdx++;
        }
        whereClause.append(")");
        /* Make sure all core universes do exist */
        int coreUniverseCnt = 0;
        // With no core universes the clause would read "SI_ID IN ()", so the query is skipped; the
        // count stays 0, which matches, and the result is true.
        if(nbCoreUniv != 0) {
            Query objQuery = new Query(infoStore());
            coreUniverseCnt = objQuery.getObjectsWithWhereClause(whereClause.toString(), RepoProxyConstants.ApplicationObjectType).size();
        }
        // The result is true only when the query finds as many objects as were listed; ids 5 and 7
        // with only 5 present give 1 against 2, so false.
        result = (coreUniverseCnt == nbCoreUniv);
        return result;
    }

    protected String buildWhereClause(IExportable objContent, int objectType, boolean bOverwrite, String kind)
        throws Exception
    {
        StringBuffer whereClause = new StringBuffer();
        long nbClauses = 0L;
        StringBuffer parentAndName = new StringBuffer();
        // Parent and name count as one criterion and only together: a parent of -1 or an empty
        // name drops it.
        if(objContent.getParentId() != -1 && !objContent.getName().equals(""))
        {
            parentAndName.append("SI_PARENTID");
            parentAndName.append("='");
            parentAndName.append(Integer.toString(objContent.getParentId()));
            parentAndName.append("' AND ");
            parentAndName.append("SI_NAME");
            parentAndName.append("='");
            parentAndName.append(RepoProxyConstants.escape(objContent.getName()));
            parentAndName.append("'");
            nbClauses++;
        }
        StringBuffer id = new StringBuffer();
        if(objContent.getId() != -1)
        {
            id.append("SI_ID");
            id.append("='");
            id.append(Integer.toString(objContent.getId()));
            id.append("'");
            nbClauses++;
        }
        StringBuffer cuid = new StringBuffer();
        // Name and CUID go through RepoProxyConstants.escape before being quoted, while the id is
        // numeric text.
        if(!objContent.getCuid().equals(""))
        {
            cuid.append("SI_CUID");
            cuid.append("='");
            cuid.append(RepoProxyConstants.escape(objContent.getCuid()));
            cuid.append("'");
            nbClauses++;
        }
        // With two or more criteria, each is parenthesized and joined by OR, so a match on any one
        // finds the object; a single criterion is appended bare.
        if(nbClauses > 1)
        {
            if(parentAndName.length() != 0)
            {
                whereClause.append("(");
                whereClause.append(parentAndName.toString());
                whereClause.append(")");
                if(id.length() != 0 || cuid.length() != 0)
                {
                    whereClause.append(" OR ");
                }
            }
            if(id.length() != 0)
            {
                whereClause.append("(");
                whereClause.append(id.toString());
                whereClause.append(")");
                if(cuid.length() != 0)
                {
                    whereClause.append(" OR ");
                }
            }
            if(cuid.length() != 0)
            {
                whereClause.append("(");
                whereClause.append(cuid.toString());
                whereClause.append(")");
            }
        } else
        if(parentAndName.length() != 0)
        {
            whereClause.append(parentAndName.toString());
        } else
        if(id.length() != 0)
        {
            whereClause.append(id.toString());
        } else
        if(cuid.length() != 0)
        {
            whereClause.append(cuid.toString());
        }
        // With id 42 and CUID "A", the result is SI_PROGID = '…' AND ((SI_ID='42') OR
        // (SI_CUID='A')), where the first quotes hold progId(). With no criteria at all, the
        // result is the empty string.
        return (whereClause.length() == 0) ? "" : "SI_PROGID = '" + progId() + "' AND (" + whereClause + ")";
    }
}
