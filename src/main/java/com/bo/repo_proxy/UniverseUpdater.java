/*
 * Applies selective edits from a UniverseSpec to an existing universe, driven by the bit mask in
 * its updateActionMask. It reuses the ObjectExport flow with overwrite forced on, but refuses to
 * create objects. Only the properties whose bits are set are written, and the others keep their
 * stored values. updateMetadata returns false only when a requested core-universe list names ids
 * that are not found in the store.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.UniverseSpec;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.util.Set;

/**
 * This class updates a universe's properties.
 */
public class UniverseUpdater extends ObjectExport {
    /**
     * Each constant is a distinct power of two so that actions combine with OR; for example, 1|4 =
     * 5 renames and moves in one call.
     */
    public static final int UPDATE_NAME_ACTION = 1;
    public static final int UPDATE_DESCRIPTION_ACTION = 2;
    public static final int UPDATE_MOVE_ACTION = 4;
    public static final int UPDATE_CONNECTION_ACTION = 8;
    public static final int UPDATE_CORE_UNIVERSE_ACTION = 16;
    public static final int UPDATE_LOCKER_ACTION = 32;
    public static final int UPDATE_REVISION_ACTION = 64;

    // -- METHODS
    // *************

    public UniverseUpdater(IInfoStore store)
    {
        // No plugin manager is passed, since createNewObject never builds an object, and overwrite
        // is fixed to true.
        super(store, null, RepoProxyConstants.progId(RepoProxyConstants.UNIVERSE_TYPE), true);
    }

    protected boolean createNewObject(InfoObjectsHolder ioBatchHolder, InfoObjectHolder ioHolder)
        throws Exception
    {
        // This always throws, so the class can only change a universe its where clause finds.
        throw new Exception("(UniverseUpdater::createNewObject) No creation allowed here. Please use the exportUniverse API to create a new Universe");
    }

    protected boolean updateMetadata(IExportable objContent)
        throws Exception
    {
        UniverseSpec objLocal = (UniverseSpec)objContent;
        boolean result = true;
        // Each flag is tested on its own; the order in which the edits are applied is fixed by
        // this method, not by the mask.
        int action = objLocal.updateActionMask;
        if((action & UPDATE_NAME_ACTION) != 0)
        {
            // A null or empty newName falls back to the spec's current name, so the title is then
            // rewritten with that name.
            obj().setTitle(objLocal.newName != null && !objLocal.newName.equals("") ? objLocal.newName : objLocal.getName());
        }
        if((action & UPDATE_DESCRIPTION_ACTION) != 0)
        {
            obj().setDescription(objLocal.description);
        }
        if((action & UPDATE_MOVE_ACTION) != 0)
        {
            obj().setParentID(objLocal.parentId);
        }
        IUniverse objUniverse = (IUniverse)obj();
        if((action & UPDATE_LOCKER_ACTION) != 0)
        {
            objUniverse.setLockerID(objLocal.lockerId);
        }
        // When this flag is set but connIds is null, the connection set is left as it is; an empty
        // array clears it instead.
        if((action & UPDATE_CONNECTION_ACTION) != 0 && objLocal.connIds != null)
        {
            Set connIds = objUniverse.getDataConnections();
            connIds.clear();
            for(int cnt = 0; cnt < objLocal.connIds.length; cnt++)
            {
                connIds.add(new java.lang.Integer(objLocal.connIds[cnt]));
            }

        }
        if((action & UPDATE_CORE_UNIVERSE_ACTION) != 0)
        {
            // As in universe export, the set is replaced before the ids are verified, and it stays
            // replaced even when verification fails.
            Set coreUniv = objUniverse.getCoreUniverses();
            coreUniv.clear();
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("SI_ID IN (");
            int nbCoreUniv = objLocal.coreUniverseIds.length;
            for(int cnt = 0; cnt < objLocal.coreUniverseIds.length; cnt++)
            {
                coreUniv.add(new java.lang.Integer(objLocal.coreUniverseIds[cnt]));
                whereClause.append(Integer.toString(objLocal.coreUniverseIds[cnt]));
                if(cnt < nbCoreUniv - 1)
                {
                    whereClause.append(",");
                }
            }
            whereClause.append(")");
            int coreUniverseCnt = 0;
            // For an empty id array the query is skipped and the count stays 0, so the check
            // passes and the core universe set ends up empty.
            if(nbCoreUniv != 0)
            {
                Query objQuery = new Query(infoStore());
                coreUniverseCnt = objQuery.getObjectsWithWhereClause(whereClause.toString(), RepoProxyConstants.ApplicationObjectType).size();
            }
            // result is assigned only here, so it stays true unless this flag is set and a listed
            // id has no matching application object.
            result = (coreUniverseCnt == nbCoreUniv);
        }
        return result;
    }

    /**
     * Builds the lookup clause from the spec's parent and name, id and CUID, exactly as universe
     * export does, so the two classes find the same object for the same identifiers.
     */
    protected String buildWhereClause(IExportable objContent, int objectType, boolean bOverwrite, String kind)
        throws Exception
    {
        StringBuffer whereClause = new StringBuffer();
        long nbClauses = 0L;
        StringBuffer parentAndName = new StringBuffer();
        // With only parent 12 and name "Sales", the result is SI_PROGID = '…' AND
        // (SI_PARENTID='12' AND SI_NAME='Sales'), with no inner parentheses because there is a
        // single criterion.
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
        if(!objContent.getCuid().equals(""))
        {
            cuid.append("SI_CUID");
            cuid.append("='");
            cuid.append(RepoProxyConstants.escape(objContent.getCuid()));
            cuid.append("'");
            nbClauses++;
        }
        // With all three criteria present, the order is (parent and name) OR (id) OR (CUID).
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
        // When no criterion applies, the empty string is returned rather than a bare progId
        // clause.
        return (whereClause.length() == 0) ? "" : "SI_PROGID = '" + progId() + "' AND (" + whereClause + ")";
    }
}
