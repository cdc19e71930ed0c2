/*
 * Reads and writes repository folders by building query strings against CI_INFOOBJECTS,
 * CI_APPOBJECTS or CI_SYSTEMOBJECTS and turning each returned info object into a Folder
 * descriptor. Most reading methods follow one path: a type switch picks the table and the filter,
 * a Query on the session's infoStore is filled piece by piece and executed, and each IInfoObject
 * goes to extractFolder, or to extractFolderWithRight when a given principal's rights are wanted.
 * The many public get... methods only fix the folder type and delegate to a few internal methods.
 * The full folder list first resolves the type's root and then queries the objects below it. Apart
 * from getObjectsParentFolders, failures leave as RepoAccessException, and manageFolder creates,
 * updates or deletes a folder through FolderExport or ObjectDeleter.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderManagementResult;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;

/**
 * Holds no state but the proxy reference, so all session data, including the info store and the
 * user name, comes from the InternalSessionInfo passed to each call.
 */
public class FolderFacade {

    /**
     * Used only by extractFolderWithRight, to reach the session facade that computes a principal's
     * rights; no other method here touches it.
     */
    private com.bo.repo_proxy.RepositoryProxy _proxy = null;

    // constructor
    public FolderFacade(com.bo.repo_proxy.RepositoryProxy proxy) {
        // No null check is made here; a null proxy shows up only when rights for a principal are
        // requested.
        _proxy = proxy;
    }

    // extract folers root or child
    private Folder extractFolder(InternalSessionInfo iSessionInfo, IInfoObject infoObject, boolean withUserRights)
            throws Exception {
        // get information
        Folder f = IResourceFactory.instance().createFolder();
        // Every field is read from the properties of the object as the query returned it, so the
        // query-building callers here select each property read below. SI_CHILDREN becomes a flag:
        // 0 gives false and any other count, for example 3, gives true. When withUserRights is
        // false, folderRights is left as the factory created it.
        IProperties props = infoObject.properties();

        // folder name
        f.folderName = Query.getStringValue(props, "SI_NAME");

        // folder description
        f.description = Query.getStringValue(props, "SI_DESCRIPTION");

        // folder guid
        f.cuid = Query.getStringValue(props, "SI_CUID");

        // type object
        f.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");

        // folder id
        f.folderId = Query.getIntValue(props, "SI_ID");

        // folder parent id
        f.parentId = Query.getIntValue(props, "SI_PARENT_FOLDER");

        // folder owner
        f.ownerName = Query.getStringValue(props, "SI_OWNER");

        // folder owner id
        f.ownerId = Query.getIntValue(props, "SI_OWNERID");

        // has child items
        f.hasChildItems = Query.getIntValue(props, "SI_CHILDREN") == 0 ? false : true;

        // make path
        Query.Path path = Query.extractPath(props.getProperty("SI_PATH"));
        // The folder's own name is appended to the path parsed from SI_PATH, with a slash only
        // when that path is not empty; a parsed path of Reports/Sales and the name East give
        // Reports/Sales/East, while an empty parsed path and the name Root give Root with no
        // leading slash.
        f.folderPath = path.path;
        if (!f.folderPath.equals(""))
            f.folderPath += "/";
        f.folderPath += f.folderName;
        // parentIds is taken from the same parsed SI_PATH, and the folder's own id is not added to
        // it, unlike folderPath, which gains the folder name.
        f.parentIds = path.parentIds;

        f.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
        f.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");

        // folder rights
        if (withUserRights) {
            // Rights are computed for the session's own user and written into the list held by
            // folderRights; the object id is then set on that rights object to tie it to folderId.
            Query.extractRights(iSessionInfo.getUserId(), infoObject, f.folderRights.items);
            f.folderRights.setObjectId(f.folderId);
        }

        // returns folder descriptor
        props = null;
        return f;
    }

    // extract folder with the rights of a principal
    private Folder extractFolderWithRight(InternalSessionInfo iSessionInfo, IInfoObject infoObject, int principalId)
            throws Exception {
        // get information
        Folder f = IResourceFactory.instance().createFolder();
        // Fills the same identity and path fields as extractFolder but not the owner, child flag
        // or dates, which stay as the factory created them. The rights object is replaced as a
        // whole by the one the session facade returns for principalId, with -1 as the third
        // argument, instead of being filled for the session user. Each call makes one rights
        // lookup through the proxy.
        IProperties props = infoObject.properties();

        // folder name
        f.folderName = Query.getStringValue(props, "SI_NAME");

        // folder description
        f.description = Query.getStringValue(props, "SI_DESCRIPTION");

        // folder guid
        f.cuid = Query.getStringValue(props, "SI_CUID");

        // type object
        f.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");

        // folder id
        f.folderId = Query.getIntValue(props, "SI_ID");

        // folder parent id
        f.parentId = Query.getIntValue(props, "SI_PARENT_FOLDER");

        // make path
        Query.Path path = Query.extractPath(props.getProperty("SI_PATH"));
        // The path is built as in extractFolder: the parsed path, a slash only if that path is not
        // empty, then the folder name.
        f.folderPath = path.path;
        if (!f.folderPath.equals(""))
            f.folderPath += "/";
        f.folderPath += f.folderName;
        f.parentIds = path.parentIds;

        // folder rights
        f.folderRights = _proxy.getSessionFacade().getObjectRightsByPrincipal(infoObject, principalId, -1);

        // returns folder descriptor
        props = null;
        return f;
    }

    // main process to get folders list
    public FolderList internalGetFolderList(InternalSessionInfo iSessionInfo, int type, boolean withUserRights)
            throws RepoAccessException {
        // The root of the requested type is looked up first, inside the try, so a missing root
        // surfaces as its own RepoAccessException, such as the access warning, and no folder query
        // runs. Because this lookup comes before the type switch, DATA_CONNECTION_FOLDER has its
        // root resolved and is only then rejected as an invalid type.
        try {
            // workdirectory
            Folder workDirectory = internalGetRootFolderInfo(iSessionInfo, type, withUserRights);

            // from table
            String strFromCI = "CI_INFOOBJECTS";

            // where
            StringBuffer strWhere = new StringBuffer();
            // The filter is SI_ANCESTOR = <root id> AND <kind filter>; for a root with id 23 and
            // PUBLIC_FOLDER it reads SI_ANCESTOR = 23 AND SI_PROGID = 'CrystalEnterprise.Folder'.
            strWhere.append("SI_ANCESTOR");
            strWhere.append(" = ");
            strWhere.append(Integer.toString(workDirectory.folderId));
            strWhere.append(" AND ");
            switch (type) {
            // Public and favorite lists share one filter that keeps only Folder objects.
            case RepoProxyConstants.PUBLIC_FOLDER:
            case RepoProxyConstants.FAVORITE_FOLDER:
                strWhere.append("SI_PROGID");
                strWhere.append(" = 'CrystalEnterprise.Folder'");
                break;
            // Inbox lists accept both Folder and Inbox objects; the OR sits in parentheses because
            // it follows the AND on SI_ANCESTOR, and without them the Inbox branch would not be
            // limited to objects under the root.
            case RepoProxyConstants.INBOX_FOLDER:
                strWhere.append("(");
                strWhere.append("SI_PROGID");
                strWhere.append(" = 'CrystalEnterprise.Folder'");
                strWhere.append(" OR ");
                strWhere.append("SI_PROGID");
                strWhere.append("='CrystalEnterprise.Inbox'");
                strWhere.append(")");
                break;
            // Universe folders live in CI_APPOBJECTS, so both the table and the filter change.
            case RepoProxyConstants.UNIVERSE_FOLDER:
                strFromCI = "CI_APPOBJECTS";
                strWhere.append("SI_PROGID");
                strWhere.append(" = 'CrystalEnterprise.Folder'");
                break;
            // Any other type, including DATA_CONNECTION_FOLDER, is rejected here; the plain
            // Exception is caught below and wrapped as FolderInfoError.
            default:
                throw new Exception("Invalid folder type");
            }

            // creates sql result of folders paths
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // TOP caps the result at TOP_SELECTED_VALUE rows, so a larger tree comes back cut
            // short without any error.
            queryBuilder.append("SELECT TOP ");
            queryBuilder.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            // The selected columns cover the properties extractFolder reads; a column dropped here
            // would no longer be available to it.
            queryBuilder.append(" SI_ID, ");
            queryBuilder.append("SI_CUID, ");
            queryBuilder.append("SI_NAME, ");
            queryBuilder.append("SI_OBTYPE, ");
            queryBuilder.append("SI_FLAGS, ");
            queryBuilder.append("SI_DESCRIPTION, ");
            queryBuilder.append("SI_PATH, ");
            queryBuilder.append("SI_OWNER, ");
            queryBuilder.append("SI_OWNERID, ");
            queryBuilder.append("SI_CHILDREN, ");
            queryBuilder.append("SI_PARENTID, ");
            queryBuilder.append("SI_PARENT_FOLDER, ");
            queryBuilder.append("SI_CREATION_TIME, ");
            queryBuilder.append("SI_UPDATE_TS");
            queryBuilder.append(" FROM ");
            queryBuilder.append(strFromCI);
            queryBuilder.append(" WHERE ");
            queryBuilder.append(strWhere.toString());
            // The assembled string runs against the session's infoStore; a null result is treated
            // as a failure, while an empty one just yields the root alone.
            IInfoObjects infoObjects = queryBuilder.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");

            // creates folders collection
            IResourceFactory factory = IResourceFactory.instance();
            FolderList folderList = factory.createFolderList();
            // The root goes first, ahead of the other folders, which keep the order the query
            // returned.
            if (workDirectory != null)
                folderList.collection.add(workDirectory);
            // Each row is converted with the same withUserRights flag as the root, so when it is
            // set, rights are computed once per folder.
            for (int i = 0; i < infoObjects.size(); i++)
                folderList.collection.add(extractFolder(iSessionInfo, (IInfoObject) infoObjects.get(i), withUserRights));
            return folderList;
        } // error
        catch (RepoAccessException ex) {
            // Rethrown untouched so codes set deeper down, such as the root's access warning,
            // reach the caller unchanged.
            throw ex;
        } catch (SDKException ex) {
            // SDK failures keep the original exception as cause and are tagged FolderInfoError.
            throw new RepoAccessException(ex, "FolderFacade::internalGetFolderList", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            // Everything else, including the invalid-type Exception thrown above, is reduced to
            // its toString text under FolderInfoError.
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetFolderList",
                    ex.toString());
        }
    }

    // main process to get folders list
    public FolderList internalGetChildFolderList(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier,
            int type, boolean withUserRights) throws RepoAccessException {
        // Unlike internalGetFolderList, no root is resolved or added to the result; the filter is
        // the identifier's parentWhereClause joined by AND to a kind filter, giving for inbox
        // <parent clause> AND SI_PROGID = 'CrystalEnterprise.Inbox'.
        try {
            // where clause
            StringBuffer clause = new StringBuffer();

            // from table
            String strFromCI = "CI_INFOOBJECTS";

            // evaluates return type
            switch (type) {
            // Public and favorite children may be Folder or FavoritesFolder objects, and the
            // object with SI_ID 18 is always left out of the result.
            case RepoProxyConstants.PUBLIC_FOLDER:
            case RepoProxyConstants.FAVORITE_FOLDER:
                clause.append(identifier.parentWhereClause());
                clause.append(" AND ");
                clause.append("SI_PROGID");
                clause.append(" IN ('CrystalEnterprise.Folder','CrystalEnterprise.FavoritesFolder')");
                clause.append(" AND NOT (");
                clause.append("SI_ID");
                clause.append("=18)");
                break;
            // Inbox children are limited to Inbox objects, a narrower filter than
            // internalGetFolderList, which also accepts Folder objects under an inbox root.
            case RepoProxyConstants.INBOX_FOLDER:
                clause.append(identifier.parentWhereClause());
                clause.append(" AND ");
                clause.append("SI_PROGID");
                clause.append(" = 'CrystalEnterprise.Inbox'");
                break;
            // Universe children are Folder objects read from CI_APPOBJECTS, so the table is
            // switched along with the filter.
            case RepoProxyConstants.UNIVERSE_FOLDER:
                clause.append(identifier.parentWhereClause());
                clause.append(" AND ");
                clause.append("SI_PROGID");
                clause.append(" = 'CrystalEnterprise.Folder'");
                strFromCI = "CI_APPOBJECTS";
                break;
            // Unsupported types, including DATA_CONNECTION_FOLDER, fail before any query is built.
            default:
                throw new Exception("Invalid folder type");
            }

            // creates sql result of folders paths
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // Same TOP limit and columns as internalGetFolderList, so children beyond
            // TOP_SELECTED_VALUE are dropped without notice.
            queryBuilder.append("SELECT TOP ");
            queryBuilder.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            queryBuilder.append(" SI_ID, ");
            queryBuilder.append("SI_NAME, ");
            queryBuilder.append("SI_CUID, ");
            queryBuilder.append("SI_OBTYPE, ");
            queryBuilder.append("SI_FLAGS, ");
            queryBuilder.append("SI_DESCRIPTION, ");
            queryBuilder.append("SI_PATH, ");
            queryBuilder.append("SI_OWNER, ");
            queryBuilder.append("SI_OWNERID, ");
            queryBuilder.append("SI_CHILDREN, ");
            queryBuilder.append("SI_PARENTID, ");
            queryBuilder.append("SI_PARENT_FOLDER, ");
            queryBuilder.append("SI_CREATION_TIME, ");
            queryBuilder.append("SI_UPDATE_TS");
            queryBuilder.append(" FROM ");
            queryBuilder.append(strFromCI);
            queryBuilder.append(" WHERE ");
            queryBuilder.append(clause.toString());
            // A null result set is a failure; an empty one gives an empty list.
            IInfoObjects infoObjects = queryBuilder.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");

            // returns folders collection
            IResourceFactory factory = IResourceFactory.instance();
            FolderList folderList = factory.createFolderList();
            // Rows are converted in the order returned, with rights for the session user only when
            // withUserRights is set.
            for (int i = 0; i < infoObjects.size(); i++)
                folderList.collection.add(extractFolder(iSessionInfo, (IInfoObject) infoObjects.get(i), withUserRights));
            return folderList;
        } // error
        catch (RepoAccessException ex) {
            // Errors map as in internalGetFolderList: RepoAccessException passes through, SDK
            // errors keep their cause, and anything else becomes FolderInfoError with its text.
            throw ex;
        } catch (SDKException ex) {
            throw new RepoAccessException(ex, "FolderFacade::internalGetChildFolderList", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetChildFolderList",
                    ex.toString());
        }
    }

    // main process to get folders list and their rights
    public FolderList getChildFolderListWithRights(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier,
            int type, int principalId) throws RepoAccessException {
        // Builds the same filter as internalGetChildFolderList for each type but converts rows
        // with extractFolderWithRight, so rights are evaluated for principalId instead of the
        // session user.
        try {
            // where clause
            StringBuffer clause = new StringBuffer();
            String strFromCI = "CI_INFOOBJECTS";

            switch (type) {
            // The cases match internalGetChildFolderList one for one; changing one without the
            // other makes the two child lists differ.
            case RepoProxyConstants.PUBLIC_FOLDER:
            case RepoProxyConstants.FAVORITE_FOLDER:
                clause.append(identifier.parentWhereClause());
                clause.append(" AND ");
                clause.append("SI_PROGID");
                clause.append(" IN ('CrystalEnterprise.Folder','CrystalEnterprise.FavoritesFolder')");
                clause.append(" AND NOT (");
                clause.append("SI_ID");
                clause.append("=18)");
                break;
            case RepoProxyConstants.INBOX_FOLDER:
                clause.append(identifier.parentWhereClause());
                clause.append(" AND ");
                clause.append("SI_PROGID");
                clause.append(" = 'CrystalEnterprise.Inbox'");
                break;
            case RepoProxyConstants.UNIVERSE_FOLDER:
                clause.append(identifier.parentWhereClause());
                clause.append(" AND ");
                clause.append("SI_PROGID");
                clause.append(" = 'CrystalEnterprise.Folder'");
                strFromCI = "CI_APPOBJECTS";
                break;
            default:
                throw new Exception("Invalid folder type");
            }

            // creates sql result of folders paths
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // The column list is that of internalGetChildFolderList with SI_SECURITY_INFO added.
            queryBuilder.append("SELECT TOP ");
            queryBuilder.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            queryBuilder.append(" SI_ID, ");
            queryBuilder.append("SI_CUID, ");
            queryBuilder.append("SI_NAME, ");
            queryBuilder.append("SI_OBTYPE, ");
            queryBuilder.append("SI_DESCRIPTION, ");
            queryBuilder.append("SI_PATH, ");
            queryBuilder.append("SI_PARENTID, ");
            queryBuilder.append("SI_PARENT_FOLDER, ");
            queryBuilder.append("SI_SECURITY_INFO, ");
            queryBuilder.append("SI_FLAGS, ");
            queryBuilder.append("SI_OWNER, ");
            queryBuilder.append("SI_OWNERID, ");
            queryBuilder.append("SI_CHILDREN, ");
            queryBuilder.append("SI_CREATION_TIME, ");
            queryBuilder.append("SI_UPDATE_TS");
            queryBuilder.append(" FROM ");
            queryBuilder.append(strFromCI);
            queryBuilder.append(" WHERE ");
            queryBuilder.append(clause.toString());
            IInfoObjects infoObjects = queryBuilder.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");

            // returns folders collection
            IResourceFactory factory = IResourceFactory.instance();
            FolderList folderList = factory.createFolderList();
            // Each row goes through extractFolderWithRight, which calls the session facade once
            // per folder, so the cost grows with the number of children returned.
            for (int i = 0; i < infoObjects.size(); i++)
                folderList
                        .collection.add(extractFolderWithRight(iSessionInfo, (IInfoObject) infoObjects.get(i), principalId));
            return folderList;
        } // error
        catch (RepoAccessException ex) {
            // Errors map the same way as in the other list methods.
            throw ex;
        } catch (SDKException ex) {
            throw new RepoAccessException(ex, "FolderFacade::internalGetChildFolderList", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetChildFolderList",
                    ex.toString());
        }
    }

    // get folder information
    public Folder internalGetFolderInfo(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier, int type,
            boolean withUserRights) throws RepoAccessException {
        // The type only picks the table; no SI_PROGID filter is applied, so whatever single object
        // the identifier's whereClause matches is returned as a Folder.
        try {
            // from table
            String strFromCI = "CI_INFOOBJECTS";

            // evaluates return type
            switch (type) {
            case RepoProxyConstants.PUBLIC_FOLDER:
            case RepoProxyConstants.FAVORITE_FOLDER:
            case RepoProxyConstants.INBOX_FOLDER:
                break;
            // Universe lookups read CI_APPOBJECTS, while public, favorite and inbox share
            // CI_INFOOBJECTS.
            case RepoProxyConstants.UNIVERSE_FOLDER:
                strFromCI = "CI_APPOBJECTS";
                break;
            default:
                throw new Exception("Invalid folder type");
            }

            // creates sql result of folders paths
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // No TOP clause is used; the size check below accepts exactly one row.
            queryBuilder.append("SELECT");
            queryBuilder.append(" SI_ID, ");
            queryBuilder.append("SI_CUID, ");
            queryBuilder.append("SI_NAME, ");
            queryBuilder.append("SI_OBTYPE, ");
            queryBuilder.append("SI_FLAGS, ");
            queryBuilder.append("SI_DESCRIPTION, ");
            queryBuilder.append("SI_PATH, ");
            queryBuilder.append("SI_OWNER, ");
            queryBuilder.append("SI_OWNERID, ");
            queryBuilder.append("SI_CHILDREN, ");
            queryBuilder.append("SI_PARENTID, ");
            queryBuilder.append("SI_PARENT_FOLDER, ");
            queryBuilder.append("SI_CREATION_TIME, ");
            queryBuilder.append("SI_UPDATE_TS");
            queryBuilder.append(" FROM ");
            queryBuilder.append(strFromCI);
            queryBuilder.append(" WHERE ");
            // The identifier supplies the whole WHERE condition through whereClause.
            queryBuilder.append(identifier.whereClause());
            IInfoObjects infoObjects = queryBuilder.execute();
            if (infoObjects == null)
                throw new Exception("the folder has not been found");
            // Zero rows and several rows give the same not-found message, so an identifier
            // matching more than one object is reported as missing.
            if (infoObjects.size() != 1)
                throw new Exception("the folder has not been found");

            // returns folder descriptor
            Folder folder = extractFolder(iSessionInfo, (IInfoObject) infoObjects.get(0), withUserRights);
            // Clearing these locals only drops references; the folder is already built.
            infoObjects = null;
            queryBuilder = null;
            return folder;
        } // error
        catch (RepoAccessException ex) {
            throw ex;
        } catch (SDKException ex) {
            throw new RepoAccessException(ex, "FolderFacade::internalGetFolderInfo", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetFolderInfo",
                    ex.toString());
        }
    }

    // gets folders information
    public FolderList internalGetFoldersInfo(InternalSessionInfo iSessionInfo, LongCollection identifiers, int type,
            boolean withUserRights) throws RepoAccessException {
        // Fetches several folders in one query by listing their ids in an SI_ID IN (...) clause;
        // ids that match nothing are simply absent from the result, and no error is raised for
        // them.
        try {
            // from table
            String strFromCI = "";

            // evaluates return type
            switch (type) {
            // The empty initial table name is always replaced in a case or the default throws, so
            // it never reaches the query.
            case RepoProxyConstants.PUBLIC_FOLDER:
            case RepoProxyConstants.FAVORITE_FOLDER:
            case RepoProxyConstants.INBOX_FOLDER:
                strFromCI = "CI_INFOOBJECTS";
                break;
            case RepoProxyConstants.UNIVERSE_FOLDER:
                strFromCI = "CI_APPOBJECTS";
                break;
            default:
                throw new Exception("unsupported folder type");
            }

            // creates sql result of folders paths
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // No TOP clause here, unlike the list methods.
            queryBuilder.append("SELECT");
            queryBuilder.append(" SI_ID, ");
            queryBuilder.append("SI_CUID, ");
            queryBuilder.append("SI_NAME, ");
            queryBuilder.append("SI_OBTYPE, ");
            queryBuilder.append("SI_FLAGS, ");
            queryBuilder.append("SI_DESCRIPTION, ");
            queryBuilder.append("SI_PATH, ");
            queryBuilder.append("SI_OWNER, ");
            queryBuilder.append("SI_OWNERID, ");
            queryBuilder.append("SI_CHILDREN, ");
            queryBuilder.append("SI_PARENTID, ");
            queryBuilder.append("SI_PARENT_FOLDER, ");
            queryBuilder.append("SI_CREATION_TIME, ");
            queryBuilder.append("SI_UPDATE_TS");
            queryBuilder.append(" FROM ");
            queryBuilder.append(strFromCI);
            queryBuilder.append(" WHERE ");
            queryBuilder.append("SI_ID");
            queryBuilder.append(" IN (");
            // ids
            if (identifiers.collection.length == 0)
                throw new Exception("Invalid folder ids list");
            else {
                // An empty id array is rejected just before this loop, before execute, since an
                // empty IN list would be malformed; that exception ends as FolderInfoError.
                boolean isFirst = true;
                for (int i = 0; i < identifiers.collection.length; i++) {
                    // The separator goes before every id except the first, so ids 5, 9 and 12
                    // produce SI_ID IN (5, 9, 12).
                    if (isFirst)
                        isFirst = false;
                    else
                        queryBuilder.append(", ");
                    queryBuilder.append(Integer.toString(identifiers.collection[i]));
                }
            }
            queryBuilder.append(")");

            // fetch results
            IInfoObjects infoObjects = queryBuilder.execute();
            // A null result set is a failure; an empty one gives an empty list.
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");

            // returns folders collection
            IResourceFactory factory = IResourceFactory.instance();
            FolderList folderList = factory.createFolderList();
            // Rows are added in the order the query returns them, with no reordering to match the
            // input ids.
            for (int i = 0; i < infoObjects.size(); i++)
                folderList.collection.add(extractFolder(iSessionInfo, (IInfoObject) infoObjects.get(i), withUserRights));
            return folderList;
        } // error
        catch (RepoAccessException ex) {
            // Errors map as in the other methods.
            throw ex;
        } catch (SDKException ex) {
            throw new RepoAccessException(ex, "FolderFacade::internalGetFoldersInfo", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetFoldersInfo",
                    ex.toString());
        }
    }

    // main process to get root folder
    public Folder internalGetRootFolderInfo(InternalSessionInfo iSessionInfo, int type, boolean withUserRights)
            throws RepoAccessException {
        // Each type's root is found differently: the public root by a fixed id, the favorite and
        // inbox roots as a child of a fixed parent whose name is the session user name, and the
        // universe and data connection roots as a child with a constant name under a fixed parent
        // in CI_APPOBJECTS.
        try {
            // from table
            String strFromCI = "CI_INFOOBJECTS";

            // where
            StringBuffer strWhere = new StringBuffer();
            switch (type) {
            // The public root is the one case matched on SI_ID alone.
            case RepoProxyConstants.PUBLIC_FOLDER:
                strWhere.append("SI_ID = ");
                strWhere.append(Integer.toString(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID));
                break;
            // The user name goes through RepoProxyConstants.escape because it is placed inside a
            // quoted literal; for user1 the filter reads SI_PARENT_FOLDER =
            // <FAVORITE_ROOT_FOLDER_ID> AND SI_NAME = 'user1'.
            case RepoProxyConstants.FAVORITE_FOLDER:
                strWhere.append("SI_PARENT_FOLDER = ");
                strWhere.append(Integer.toString(RepoProxyConstants.FAVORITE_ROOT_FOLDER_ID));
                strWhere.append(" AND SI_NAME = '");
                strWhere.append(RepoProxyConstants.escape(iSessionInfo.getUserName()));
                strWhere.append("'");
                break;
            // The inbox root uses the same name match under INBOX_ROOT_FOLDER_ID.
            case RepoProxyConstants.INBOX_FOLDER:
                strWhere.append("SI_PARENT_FOLDER = ");
                strWhere.append(Integer.toString(RepoProxyConstants.INBOX_ROOT_FOLDER_ID));
                strWhere.append(" AND SI_NAME = '");
                strWhere.append(RepoProxyConstants.escape(iSessionInfo.getUserName()));
                strWhere.append("'");
                break;
            // Universe and data connection roots match a constant name rather than the user name,
            // and both are read from CI_APPOBJECTS.
            case RepoProxyConstants.UNIVERSE_FOLDER:
                strFromCI = "CI_APPOBJECTS";
                strWhere.append("SI_PARENT_FOLDER = ");
                strWhere.append(Integer.toString(RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID));
                strWhere.append(" AND SI_NAME = '");
                strWhere.append(RepoProxyConstants.escape(RepoProxyConstants.UNIVERSE_ROOT_FOLDER_NAME));
                strWhere.append("'");
                break;
            case RepoProxyConstants.DATA_CONNECTION_FOLDER:
                strFromCI = "CI_APPOBJECTS";
                strWhere.append("SI_PARENT_FOLDER = ");
                strWhere.append(Integer.toString(RepoProxyConstants.DATA_CONNECTION_ROOT_FOLDER_PARENT_ID));
                strWhere.append(" AND SI_NAME = '");
                strWhere.append(RepoProxyConstants.escape(RepoProxyConstants.DATA_CONNECTION_ROOT_FOLDER_NAME));
                strWhere.append("'");
                break;
            // Only these five types have a root here; getRootFolderWithRights accepts three more.
            default:
                throw new Exception("unsupported folder type");
            }

            // creates sql result of folders paths
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // Same columns as the list methods, so extractFolder finds every property it reads.
            queryBuilder.append("SELECT");
            queryBuilder.append(" SI_ID, ");
            queryBuilder.append("SI_CUID, ");
            queryBuilder.append("SI_NAME, ");
            queryBuilder.append("SI_OBTYPE, ");
            queryBuilder.append("SI_FLAGS, ");
            queryBuilder.append("SI_DESCRIPTION, ");
            queryBuilder.append("SI_PATH, ");
            queryBuilder.append("SI_OWNER, ");
            queryBuilder.append("SI_OWNERID, ");
            queryBuilder.append("SI_CHILDREN, ");
            queryBuilder.append("SI_PARENTID, ");
            queryBuilder.append("SI_PARENT_FOLDER, ");
            queryBuilder.append("SI_CREATION_TIME, ");
            queryBuilder.append("SI_UPDATE_TS");
            queryBuilder.append(" FROM ");
            queryBuilder.append(strFromCI);
            queryBuilder.append(" WHERE ");
            queryBuilder.append(strWhere.toString());
            IInfoObjects infoObjects = queryBuilder.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");
            // No matching row gives the FolderNoAuthorizedAccessWarning code rather than
            // FolderInfoError; it is thrown as a RepoAccessException, so the first catch passes it
            // on unchanged.
            if (infoObjects.size() == 0) {
                RepoAccessException ex = new RepoAccessException(RepoAccessErrors.FolderNoAuthorizedAccessWarning,
                        "FolderFacade::internalGetRootFolderInfo", "Warning::the folder does not authorize access");
                throw ex;
            }
            // More than one row, for example two objects matching the name filter under one
            // parent, is a hard error wrapped as FolderInfoError.
            if (infoObjects.size() != 1)
                throw new Exception("IInfoObject has been found many folders");
            else
                return extractFolder(iSessionInfo, (IInfoObject) infoObjects.get(0), withUserRights);
        } // error
        catch (RepoAccessException ex) {
            // Other errors map as in the list methods.
            throw ex;
        } catch (SDKException ex) {
            throw new RepoAccessException(ex, "FolderFacade::internalGetRootFolderInfo", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetRootFolderInfo",
                    ex.toString());
        }
    }

    // creates a root folder descriptor
    public Folder getRootFolderInfo(InternalSessionInfo iSessionInfo, boolean withUserRights) throws Exception {
        // return create folder descriptor
        return internalGetRootFolderInfo(iSessionInfo, RepoProxyConstants.PUBLIC_FOLDER, withUserRights);
    }

    // gets a root folder with the rights of a principal
    public Folder getRootFolderWithRights(InternalSessionInfo iSessionInfo, int type, int principalId)
            throws RepoAccessException {
        // Repeats the root lookup of internalGetRootFolderInfo for the five folder types, adds
        // USERS_TYPE, USERGROUP_TYPE and APPLICATION_TYPE, each matched by a fixed id, and
        // converts the row with extractFolderWithRight for principalId.
        try {
            // from table
            String strFromCI = "CI_INFOOBJECTS";

            // where
            StringBuffer strWhere = new StringBuffer();
            switch (type) {
            case RepoProxyConstants.PUBLIC_FOLDER:
                strWhere.append("SI_ID = ");
                strWhere.append(Integer.toString(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID));
                break;
            case RepoProxyConstants.FAVORITE_FOLDER:
                strWhere.append("SI_PARENT_FOLDER = ");
                strWhere.append(Integer.toString(RepoProxyConstants.FAVORITE_ROOT_FOLDER_ID));
                strWhere.append(" AND SI_NAME = '");
                strWhere.append(RepoProxyConstants.escape(iSessionInfo.getUserName()));
                strWhere.append("'");
                break;
            case RepoProxyConstants.INBOX_FOLDER:
                strWhere.append("SI_PARENT_FOLDER = ");
                strWhere.append(Integer.toString(RepoProxyConstants.INBOX_ROOT_FOLDER_ID));
                strWhere.append(" AND SI_NAME = '");
                strWhere.append(RepoProxyConstants.escape(iSessionInfo.getUserName()));
                strWhere.append("'");
                break;
            case RepoProxyConstants.UNIVERSE_FOLDER:
                strFromCI = "CI_APPOBJECTS";
                strWhere.append("SI_PARENT_FOLDER = ");
                strWhere.append(Integer.toString(RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID));
                strWhere.append(" AND SI_NAME = '");
                strWhere.append(RepoProxyConstants.escape(RepoProxyConstants.UNIVERSE_ROOT_FOLDER_NAME));
                strWhere.append("'");
                break;
            case RepoProxyConstants.DATA_CONNECTION_FOLDER:
                strFromCI = "CI_APPOBJECTS";
                strWhere.append("SI_PARENT_FOLDER = ");
                strWhere.append(Integer.toString(RepoProxyConstants.DATA_CONNECTION_ROOT_FOLDER_PARENT_ID));
                strWhere.append(" AND SI_NAME = '");
                strWhere.append(RepoProxyConstants.escape(RepoProxyConstants.DATA_CONNECTION_ROOT_FOLDER_NAME));
                strWhere.append("'");
                break;
            // User and user group roots are read from CI_SYSTEMOBJECTS by their fixed ids.
            case RepoProxyConstants.USERS_TYPE:
                strFromCI = "CI_SYSTEMOBJECTS";
                strWhere.append("SI_id = ");
                strWhere.append(Integer.toString(RepoProxyConstants.USERS_ROOT_FOLDER_ID));
                break;
            case RepoProxyConstants.USERGROUP_TYPE:
                strFromCI = "CI_SYSTEMOBJECTS";
                strWhere.append("SI_id = ");
                strWhere.append(Integer.toString(RepoProxyConstants.USERGROUPS_ROOT_FOLDER_ID));
                break;
            // The application root is read from CI_APPOBJECTS by its fixed id.
            case RepoProxyConstants.APPLICATION_TYPE:
                strFromCI = "CI_APPOBJECTS";
                strWhere.append("SI_id = ");
                strWhere.append(Integer.toString(RepoProxyConstants.APPLICATION_ROOT_FOLDER_ID));
                break;
            default:
                throw new Exception("unsupported folder type");
            }

            // creates sql result of folders paths
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // Only the columns extractFolderWithRight reads are selected, plus SI_SECURITY_INFO;
            // owner or date columns added here would go unread by that method.
            queryBuilder.append("SELECT");
            queryBuilder.append(" SI_ID, ");
            queryBuilder.append("SI_CUID, ");
            queryBuilder.append("SI_NAME, ");
            queryBuilder.append("SI_OBTYPE, ");
            queryBuilder.append("SI_DESCRIPTION, ");
            queryBuilder.append("SI_PATH, ");
            queryBuilder.append("SI_PARENTID, ");
            queryBuilder.append("SI_PARENT_FOLDER, ");
            queryBuilder.append("SI_SECURITY_INFO");
            queryBuilder.append(" FROM ");
            queryBuilder.append(strFromCI);
            queryBuilder.append(" WHERE ");
            queryBuilder.append(strWhere.toString());
            IInfoObjects infoObjects = queryBuilder.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");
            // Unlike internalGetRootFolderInfo, an empty result gets no access warning: zero and
            // several rows both end as FolderInfoError.
            if (infoObjects.size() != 1)
                throw new Exception("IInfoObject has not been found");
            else
                return extractFolderWithRight(iSessionInfo, (IInfoObject) infoObjects.get(0), principalId);
        } // error
        catch (RepoAccessException ex) {
            // Errors map as in internalGetRootFolderInfo.
            throw ex;
        } catch (SDKException ex) {
            throw new RepoAccessException(ex, "FolderFacade::internalGetRootFolderInfo", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetRootFolderInfo",
                    ex.toString());
        }
    }

    // creates a folders list
    public FolderList getFolderList(InternalSessionInfo iSessionInfo, boolean withUserRights)
            throws RepoAccessException {
        // Public tree: the public root followed by the Folder objects under it, as built by
        // internalGetFolderList.
        return internalGetFolderList(iSessionInfo, RepoProxyConstants.PUBLIC_FOLDER, withUserRights);
    }

    // creates children folders list
    public FolderList getChildFolderList(InternalSessionInfo iSessionInfo, int folderId, boolean withUserRights)
            throws RepoAccessException {
        // The int overload wraps the id in an ObjectIdentifier; the type is fixed in the
        // identifier overload below.
        return getChildFolderList(iSessionInfo, new ObjectIdentifier(folderId), withUserRights);
    }

    // creates children folders list
    public FolderList getChildFolderList(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier,
            boolean withUserRights) throws RepoAccessException {
        // Fixed to PUBLIC_FOLDER, so FavoritesFolder children are returned along with plain
        // folders.
        return internalGetChildFolderList(iSessionInfo, identifier, RepoProxyConstants.PUBLIC_FOLDER, withUserRights);
    }

    // gets folder information
    public Folder getFolderInfo(InternalSessionInfo iSessionInfo, int folderId, boolean withUserRights)
            throws RepoAccessException {
        // Wraps the id and delegates to the identifier overload.
        return getFolderInfo(iSessionInfo, new ObjectIdentifier(folderId), withUserRights);
    }

    // gets folder information
    public Folder getFolderInfo(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier, boolean withUserRights)
            throws RepoAccessException {
        // PUBLIC_FOLDER only selects CI_INFOOBJECTS; the object's kind is not checked.
        return internalGetFolderInfo(iSessionInfo, identifier, RepoProxyConstants.PUBLIC_FOLDER, withUserRights);
    }

    // gets folders information
    public FolderList getFoldersInfo(InternalSessionInfo iSessionInfo, LongCollection folderIds, boolean withUserRights)
            throws RepoAccessException {
        // Public ids are looked up in CI_INFOOBJECTS; an empty id array raises FolderInfoError.
        return internalGetFoldersInfo(iSessionInfo, folderIds, RepoProxyConstants.PUBLIC_FOLDER, withUserRights);
    }

    // creates a favorite root folder descriptor
    public Folder getRootFavoriteFolderInfo(InternalSessionInfo iSessionInfo, boolean withUserRights)
            throws RepoAccessException {
        // return folder
        return internalGetRootFolderInfo(iSessionInfo, RepoProxyConstants.FAVORITE_FOLDER, withUserRights);
    }

    // creates a favorites folders list
    public FolderList getFavoriteFolderList(InternalSessionInfo iSessionInfo, boolean withUserRights)
            throws RepoAccessException {
        // Favorites tree: the session user's favorites root first, then the Folder objects below
        // it; a user with no such root gets the access warning from the root lookup.
        return internalGetFolderList(iSessionInfo, RepoProxyConstants.FAVORITE_FOLDER, withUserRights);
    }

    // creates children favorites folders list
    public FolderList getChildFavoriteFolderList(InternalSessionInfo iSessionInfo, int folderId, boolean withUserRights)
            throws RepoAccessException {
        // Wraps the id and delegates to the identifier overload.
        return getChildFavoriteFolderList(iSessionInfo, new ObjectIdentifier(folderId), withUserRights);
    }

    // creates children favorites folders list
    public FolderList getChildFavoriteFolderList(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier,
            boolean withUserRights) throws RepoAccessException {
        // Uses the same child filter as public folders, since both types share a case in
        // internalGetChildFolderList.
        return internalGetChildFolderList(iSessionInfo, identifier, RepoProxyConstants.FAVORITE_FOLDER, withUserRights);
    }

    // gets favorite folder information
    public Folder getFavoriteFolderInfo(InternalSessionInfo iSessionInfo, int folderId, boolean withUserRights)
            throws RepoAccessException {
        // Wraps the id and delegates to the identifier overload.
        return getFavoriteFolderInfo(iSessionInfo, new ObjectIdentifier(folderId), withUserRights);
    }

    // gets favorite folder information
    public Folder getFavoriteFolderInfo(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier,
            boolean withUserRights) throws RepoAccessException {
        // Reads CI_INFOOBJECTS exactly as the public variant does; the type does not narrow the
        // match.
        return internalGetFolderInfo(iSessionInfo, identifier, RepoProxyConstants.FAVORITE_FOLDER, withUserRights);
    }

    // gets favorite folders information
    public FolderList getFavoriteFoldersInfo(InternalSessionInfo iSessionInfo, LongCollection folderIds,
            boolean withUserRights) throws RepoAccessException {
        // Same query as getFoldersInfo, since FAVORITE_FOLDER and PUBLIC_FOLDER share
        // CI_INFOOBJECTS.
        return internalGetFoldersInfo(iSessionInfo, folderIds, RepoProxyConstants.FAVORITE_FOLDER, withUserRights);
    }

    // creates an inbox root folder descriptor
    public Folder getRootInboxFolder(InternalSessionInfo iSessionInfo, boolean withUserRights)
            throws RepoAccessException {
        // returns folder
        return internalGetRootFolderInfo(iSessionInfo, RepoProxyConstants.INBOX_FOLDER, withUserRights);
    }

    // gets inbox document count
    public int getInboxDocumentCount(InternalSessionInfo iSessionInfo, int documentTypes) throws RepoAccessException {
        // root inbox folder
        Folder rootFolder = getRootInboxFolder(iSessionInfo, false);

        // returns document count
        try {
            // document types
            if (documentTypes == 0)
                throw new Exception("invalid document types");
            // The inbox root is fetched without rights and outside the try, so its own
            // RepoAccessException, such as the access warning, reaches the caller directly.
            // documentTypes is a bit mask where each set bit adds one SI_PROGID test, and 0 is
            // rejected before any query.
            String strProgId = "";
            int numberDocType = 0;
            // types managed
            if ((documentTypes & RepoProxyConstants.FC_DOCTYPE) != 0) {
                // The full-client prog id comes from FCDocumentPluginWrapper instead of a literal.
                strProgId += "SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'";
                numberDocType += 1;
            }
            // Each later branch writes OR only when an earlier test is already in the string, so
            // it never starts with OR.
            if ((documentTypes & RepoProxyConstants.WI_DOCTYPE) != 0) {
                if (!strProgId.equals("")) {
                    strProgId += " OR ";
                }
                strProgId += "SI_PROGID='CrystalEnterprise.Webi'";
                numberDocType += 1;
            }
            if ((documentTypes & RepoProxyConstants.FCADDIN_DOCTYPE) != 0) {
                if (!strProgId.equals("")) {
                    strProgId += " OR ";
                }
                strProgId += "SI_PROGID='CrystalEnterprise.FullClientAddin'";
                numberDocType += 1;
            }
            if ((documentTypes & RepoProxyConstants.FCTEMPLATE_DOCTYPE) != 0) {
                if (!strProgId.equals("")) {
                    strProgId += " OR ";
                }
                strProgId += "SI_PROGID='CrystalEnterprise.FullClientTemplate'";
                numberDocType += 1;
            }
            if ((documentTypes & RepoProxyConstants.XLS_DOCTYPE) != 0) {
                if (!strProgId.equals("")) {
                    strProgId += " OR ";
                }
                strProgId += "SI_PROGID='CrystalEnterprise.Excel'";
                numberDocType += 1;
            }
            if ((documentTypes & RepoProxyConstants.PDF_DOCTYPE) != 0) {
                if (!strProgId.equals("")) {
                    strProgId += " OR ";
                }
                strProgId += "SI_PROGID='CrystalEnterprise.Pdf'";
                numberDocType += 1;
            }

            // multiple prog id
            String strWhere = "";
            // With two or more tests the OR chain is wrapped in parentheses, because the AND
            // conditions appended after it bind tighter than OR; with WI_DOCTYPE and PDF_DOCTYPE
            // set, numberDocType is 2 and strWhere becomes (SI_PROGID='CrystalEnterprise.Webi' OR
            // SI_PROGID='CrystalEnterprise.Pdf'), while a single test is left bare.
            if (numberDocType > 1)
                strWhere += "(";
            strWhere += strProgId;
            if (numberDocType > 1)
                strWhere += ")";

            // get inbox document
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // Only SI_ID is selected, since just the row count is used.
            queryBuilder.append("SELECT TOP ");
            queryBuilder.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            queryBuilder.append(" SI_ID FROM CI_INFOOBJECTS WHERE " + strWhere);
            // SI_PARENTID matches only direct children of the inbox root, so documents in its
            // subfolders are not counted.
            queryBuilder.append(" AND SI_PARENTID = ");
            queryBuilder.append(Integer.toString(rootFolder.folderId));
            queryBuilder.append(" AND SI_INSTANCE = 0");
            IInfoObjects infoObjects = queryBuilder.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");
            // The count is the size of a TOP-limited result, so it never exceeds
            // TOP_SELECTED_VALUE.
            return infoObjects.size();
        }
        // error
        catch (RepoAccessException ex) {
            // Errors map under FolderInfoError as in the other methods.
            throw ex;
        } catch (SDKException ex) {
            throw new RepoAccessException(ex, "DocumentFacade::getInboxDocumentCount",
                    RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "DocumentFacade::getInboxDocumentCount",
                    ex.toString());
        }
    }

    // creates an inbox folders list
    public FolderList getInboxFolderList(InternalSessionInfo iSessionInfo, boolean withUserRights)
            throws RepoAccessException {
        // Inbox tree: the user's inbox root, then Folder and Inbox objects below it.
        return internalGetFolderList(iSessionInfo, RepoProxyConstants.INBOX_FOLDER, withUserRights);
    }

    // creates children inbox folders list
    public FolderList getChildInboxFolderList(InternalSessionInfo iSessionInfo, int folderId, boolean withUserRights)
            throws RepoAccessException {
        // Wraps the id and delegates to the identifier overload.
        return getChildInboxFolderList(iSessionInfo, new ObjectIdentifier(folderId), withUserRights);
    }

    // creates children inbox folders list
    public FolderList getChildInboxFolderList(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier,
            boolean withUserRights) throws RepoAccessException {
        // Children are limited to Inbox objects by the inbox child filter.
        return internalGetChildFolderList(iSessionInfo, identifier, RepoProxyConstants.INBOX_FOLDER, withUserRights);
    }

    // gets inbox folder information
    public Folder getInboxFolderInfo(InternalSessionInfo iSessionInfo, int folderId, boolean withUserRights)
            throws RepoAccessException {
        // Wraps the id and delegates to the identifier overload.
        return getInboxFolderInfo(iSessionInfo, new ObjectIdentifier(folderId), withUserRights);
    }

    // gets inbox folder information
    public Folder getInboxFolderInfo(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier,
            boolean withUserRights) throws RepoAccessException {
        // Reads CI_INFOOBJECTS with no check on the object's kind.
        return internalGetFolderInfo(iSessionInfo, identifier, RepoProxyConstants.INBOX_FOLDER, withUserRights);
    }

    // gets inbox folders information
    public FolderList getInboxFoldersInfo(InternalSessionInfo iSessionInfo, LongCollection folderIds,
            boolean withUserRights) throws RepoAccessException {
        // Same table as the public and favorite variants.
        return internalGetFoldersInfo(iSessionInfo, folderIds, RepoProxyConstants.INBOX_FOLDER, withUserRights);
    }

    // gets the universe root folder
    public Folder getRootUniverseFolder(InternalSessionInfo iSessionInfo, boolean withUserRights)
            throws RepoAccessException {
        // Universe root: the child named UNIVERSE_ROOT_FOLDER_NAME under
        // UNIVERSE_ROOT_FOLDER_PARENT_ID in CI_APPOBJECTS.
        return internalGetRootFolderInfo(iSessionInfo, RepoProxyConstants.UNIVERSE_FOLDER, withUserRights);
    }

    // gets the data connection root folder
    public Folder getRootDataConnectionFolder(InternalSessionInfo iSessionInfo, boolean withUserRights)
            throws RepoAccessException {
        // DATA_CONNECTION_FOLDER is accepted for the root only; the list, child and info methods
        // reject that type.
        return internalGetRootFolderInfo(iSessionInfo, RepoProxyConstants.DATA_CONNECTION_FOLDER, withUserRights);
    }

    // creates a universe folders list
    public FolderList getUniverseFolderList(InternalSessionInfo iSessionInfo, boolean withUserRights)
            throws RepoAccessException {
        // Universe tree read from CI_APPOBJECTS: the universe root plus Folder objects beneath it.
        return internalGetFolderList(iSessionInfo, RepoProxyConstants.UNIVERSE_FOLDER, withUserRights);
    }

    // creates children universe folders list
    public FolderList getChildUniverseFolderList(InternalSessionInfo iSessionInfo, int folderId, boolean withUserRights)
            throws RepoAccessException {
        // Wraps the id and delegates to the identifier overload.
        return getChildUniverseFolderList(iSessionInfo, new ObjectIdentifier(folderId), withUserRights);
    }

    // creates children universe folders list
    public FolderList getChildUniverseFolderList(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier,
            boolean withUserRights) throws RepoAccessException {
        // Universe children are Folder objects read from CI_APPOBJECTS.
        return internalGetChildFolderList(iSessionInfo, identifier, RepoProxyConstants.UNIVERSE_FOLDER, withUserRights);
    }

    // gets universe folder information
    public Folder getUniverseFolderInfo(InternalSessionInfo iSessionInfo, int folderId, boolean withUserRights)
            throws RepoAccessException {
        // Wraps the id and delegates to the identifier overload.
        return getUniverseFolderInfo(iSessionInfo, new ObjectIdentifier(folderId), withUserRights);
    }

    // gets universe folder information
    public Folder getUniverseFolderInfo(InternalSessionInfo iSessionInfo, ObjectIdentifier identifier,
            boolean withUserRights) throws RepoAccessException {
        // Looks the identifier up in CI_APPOBJECTS.
        return internalGetFolderInfo(iSessionInfo, identifier, RepoProxyConstants.UNIVERSE_FOLDER, withUserRights);
    }

    // gets universe folders information
    public FolderList getUniverseFolderInfos(InternalSessionInfo iSessionInfo, LongCollection folderIds,
            boolean withUserRights) throws RepoAccessException {
        // Looks the ids up in CI_APPOBJECTS.
        return internalGetFoldersInfo(iSessionInfo, folderIds, RepoProxyConstants.UNIVERSE_FOLDER, withUserRights);
    }

    // go manage folders
    public FolderManagementResult manageFolder(InternalSessionInfo iSessionInfo, FolderSpec folderSpec)
            throws RepoAccessException {
        // The type switch runs before the action switch, so an unsupported type fails before any
        // exporter or deleter is created; it picks the prog id given to FolderExport and the
        // object kind used by both writers.
        try {
            // prefs
            int kind = RepoProxyConstants.InfoObjectType;
            // Public, favorite and universe folders all use the Folder prog id; only inbox folders
            // use the Inbox prog id.
            String strKind = "CrystalEnterprise.Folder";
            switch (folderSpec.type) {
            case RepoProxyConstants.PUBLIC_FOLDER:
            case RepoProxyConstants.FAVORITE_FOLDER:
                strKind = "CrystalEnterprise.Folder";
                break;
            case RepoProxyConstants.INBOX_FOLDER:
                strKind = "CrystalEnterprise.Inbox";
                break;
            // The universe case also switches kind to ApplicationObjectType, which both the
            // exporter and the deleter receive.
            case RepoProxyConstants.UNIVERSE_FOLDER:
                strKind = "CrystalEnterprise.Folder"; // id is a folder but stored in app objects table
                kind = RepoProxyConstants.ApplicationObjectType;
                break;
            default:
                throw new Exception("Invalid folder type");
            }

            // folder id
            int folderId = -1; // by default there has been an error

            // exports folder
            FolderManagementResult folderResult;
            // folderId starts at -1 and only the create and update branch replaces it, so a delete
            // returns a result carrying -1.
            switch (folderSpec.action) {
            // Create and update share one path; folderSpec.overwrite() is passed to FolderExport,
            // and this method does nothing else to tell the two actions apart.
            case FolderSpec.UPDATE_ACTION:
            case FolderSpec.CREATE_ACTION:
                // creates folder exporter
                FolderExport folderExport = new FolderExport(iSessionInfo.infoStore, iSessionInfo.pluginMgr, strKind,
                        folderSpec.overwrite());

                // initialize exporter
                folderExport.init(folderSpec, kind);

                // commit exporter
                folderExport.commit();
                // The id is read from the exporter after init and commit and becomes the result's
                // folder id.
                folderId = folderExport.getId();
                break;
            // Deletion is keyed on folderSpec.folderId and kind; nothing is read back.
            case FolderSpec.DELETE_ACTION:
                // delete folder identifier
                ObjectDeleter folderDeleter = new ObjectDeleter(iSessionInfo.infoStore);

                // delete folder
                folderDeleter.init(folderSpec.folderId, kind);
                folderDeleter.commit();
                break;
            default:
                throw new Exception("Invalid folder management action");
            }

            // returns folder id
            folderResult = IResourceFactory.instance().createFolderManagementResult();
            // The second value passed to init is always 0 here.
            folderResult.init(folderId, 0);

            // returns new folder id
            return folderResult;
        } catch (RepoAccessException ex) {
            // Unlike the read methods, each failure path here prints its stack trace before
            // rethrowing.
            ex.printStackTrace(); // debug
            throw ex;
        } catch (SDKException ex) {
            ex.printStackTrace(); // debug
            // Wrapped errors carry folderSpec.errorCode() instead of a fixed FolderInfoError, so
            // the code comes from the spec.
            throw new RepoAccessException(ex, "FolderFacade::manageFolder", folderSpec.errorCode());
        } catch (Throwable ex) {
            ex.printStackTrace(); // debug
            throw new RepoAccessException(folderSpec.errorCode(), "FolderFacade::manageFolder", ex.toString());
        }
    }

    // get folder information
    public Folder getFolderInfo(InternalSessionInfo iSessionInfo, int folderId, int type, boolean withUserRights)
            throws RepoAccessException {
        // Looks up one folder by numeric id in the table for its type, with no kind filter, and
        // requires exactly one row; zero and several rows give the same not-found error, wrapped
        // as FolderInfoError.
        try {
            // from table
            String strFromCI = "";

            // prefs
            switch (type) {
            case RepoProxyConstants.PUBLIC_FOLDER:
            case RepoProxyConstants.FAVORITE_FOLDER:
            case RepoProxyConstants.INBOX_FOLDER:
                strFromCI = "CI_INFOOBJECTS";
                break;
            case RepoProxyConstants.UNIVERSE_FOLDER:
                strFromCI = "CI_APPOBJECTS";
                break;
            default:
                throw new Exception("unsupported folder type");
            }

            // creates sql query object
            Query queryBuilder = new Query(iSessionInfo.infoStore);

            // sql query
            queryBuilder.append("SELECT");
            queryBuilder.append(" SI_ID, ");
            queryBuilder.append("SI_CUID, ");
            queryBuilder.append("SI_NAME, ");
            queryBuilder.append("SI_OBTYPE, ");
            queryBuilder.append("SI_FLAGS, ");
            queryBuilder.append("SI_DESCRIPTION, ");
            queryBuilder.append("SI_PATH, ");
            queryBuilder.append("SI_OWNER, ");
            queryBuilder.append("SI_OWNERID, ");
            queryBuilder.append("SI_CHILDREN, ");
            queryBuilder.append("SI_PARENTID, ");
            queryBuilder.append("SI_PARENT_FOLDER, ");
            queryBuilder.append("SI_CREATION_TIME, ");
            queryBuilder.append("SI_UPDATE_TS");
            // The id is appended as a number, giving for example FROM CI_APPOBJECTS WHERE SI_ID =
            // 42 for a universe folder.
            queryBuilder.append(" FROM " + strFromCI + " WHERE SI_ID = ");
            queryBuilder.append(Integer.toString(folderId));

            // performs query
            IInfoObjects infoObjects = queryBuilder.execute();
            if (infoObjects == null)
                throw new Exception("IInfoObject has not been found");

            // returns folder collection
            if (infoObjects.size() != 1)
                throw new Exception("IInfoObject has not been found");
            else
                return extractFolder(iSessionInfo, (IInfoObject) infoObjects.get(0), withUserRights);
        } // throw error
        catch (RepoAccessException ex) {
            // Errors map as in the other methods.
            throw ex;
        } catch (SDKException ex) {
            throw new RepoAccessException(ex, "FolderFacade::getFolderInfo", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::getFolderInfo", ex.toString());
        }
    }

    // gets folder information from path
    public Folder getFolderFromPath(InternalSessionInfo iSessionInfo, int type, int modelId, String folderPath,
            boolean withUserRights) throws Exception {
        // The lookup is done by Query.getObjectByPath with the given type, modelId and path; this
        // method only converts the object found and maps failures, so although it declares
        // Exception, every failure leaves as RepoAccessException.
        try {
            // returns folder collection
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // get folder
            IInfoObject infoObject = queryBuilder.getObjectByPath(type, modelId, folderPath);
            // A null from the lookup is turned into an exception and wrapped as FolderInfoError.
            if (infoObject == null)
                throw new Exception("ISInfoObject has not been found");

            // return folder
            return extractFolder(iSessionInfo, infoObject, withUserRights);
        } // throw error
        catch (RepoAccessException ex) {
            throw ex;
        } catch (SDKException ex) {
            // SDK and other failures print their stack trace before being wrapped.
            ex.printStackTrace(); // debug
            throw new RepoAccessException(ex, "FolderFacade::getFolderFromPath", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            ex.printStackTrace(); // debug
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::getFolderFromPath", ex.toString());
        }
    }

    // gets folder information from cuid
    public Folder getFolderFromCuid(InternalSessionInfo iSessionInfo, String cuid, int type, boolean withUserRights)
            throws Exception {
        // Same flow as getFolderFromPath, with the object found by Query.getObjectByCuid(cuid,
        // type) and no stack traces printed.
        try {
            // returns folder collection
            Query queryBuilder = new Query(iSessionInfo.infoStore);
            // get folder
            IInfoObject infoObject = queryBuilder.getObjectByCuid(cuid, type);
            // A null from the lookup ends as FolderInfoError.
            if (infoObject == null)
                throw new Exception("IInfoObject has not been found");

            // return folder
            return extractFolder(iSessionInfo, infoObject, withUserRights);
        } // throw error
        catch (RepoAccessException ex) {
            throw ex;
        } catch (SDKException ex) {
            throw new RepoAccessException(ex, "FolderFacade::getFolderFromCuid", RepoAccessErrors.FolderInfoError);
        } catch (Throwable ex) {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::getFolderFromCuid", ex.toString());
        }
    }

    // main to get folders path
    public Query.Path getObjectsParentFolders(InternalSessionInfo iSessionInfo, IInfoObject infoObject) throws Exception {
        // returns folder path
        Query queryBuilder = new Query(iSessionInfo.infoStore);
        // There is no try block here, so any exception from the queries reaches the caller
        // unwrapped.
        IInfoObjects infoObjects = null;

        // if is not a folder, get directly parent folder
        if (1 != Query.getIntValue(infoObject.properties(), "SI_OBTYPE")) {
            // Objects whose SI_OBTYPE is not 1 are swapped for their parent, fetched by SI_ID from
            // both CI_INFOOBJECTS and CI_APPOBJECTS with only SI_ID and SI_PATH selected.
            infoObjects = queryBuilder.execute("SELECT SI_ID, SI_PATH FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID ="
                    + infoObject.getParentID());
            // The parent replaces infoObject, so the path below is built for the containing object
            // rather than for the one passed in.
            infoObject = (IInfoObject) infoObjects.get(0);
        }
        // The parsed SI_PATH gives the path up to the object; updatePath then extends it with the
        // object's own id and title, so the result ends at that object itself.
        Query.Path path = Query.extractPath(infoObject.properties().getProperty("SI_PATH"));

        // add current folder
        Query.updatePath(path, infoObject.getID(), infoObject.getTitle());
        return path;
    }
}
