/*
 * Answers category and favorite-category queries against the info store and creates, updates or
 * deletes categories. Lookups build a query string over CI_INFOOBJECTS, run it through Query, and
 * turn each returned info object into a Category via internalExtractCategory, optionally with the
 * session user's rights. Public wrappers fix the category type to public or favorite and delegate
 * to the internal methods; whole-tree listings first resolve the root category so the ancestor
 * filter can use its id. Failures leave as RepoAccessException: existing ones pass through, SDK
 * exceptions are wrapped, and any other throwable becomes CategoryInfoError or
 * CategoryManagementError carrying its text.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Category;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.CategoryManagementResult;
import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;

public class CategoryFacade {
    //
    //////////////////////////////////////////////////////////////////////////////
    // public interface
    public CategoryFacade(RepositoryProxy aProxy) {
        // The proxy is used only to reach the document facade when listing documents.
        _proxy = aProxy;
    }
    
    
    //
    //////////////////////////////////////////////////////////////////////////////
    // obtaining actual category object based on the query string
    private Category extractCategory(
            InternalSessionInfo si,
            IInfoObject infoObj,
            boolean withRights) throws Exception {
 
        return internalExtractCategory(si, infoObj, false, withRights);
    }
    
    /**
     * The root query does not select SI_DOCUMENTS, which is why the root variant skips reading
     * document ids.
     */
    private Category extractRootCategory(
            InternalSessionInfo si,
            IInfoObject infoObj,
            boolean withRights) throws Exception {

        return internalExtractCategory(si, infoObj, true, withRights);
    }
    
    /**
     * Builds a fresh Category from the info object's properties, reading each field through the
     * Query helpers by property name; only properties selected by the calling query carry data.
     */
    private Category internalExtractCategory(
            InternalSessionInfo si,
            IInfoObject infoObj,
            boolean isRoot,
            boolean withRights) throws Exception {
        //
        Category theResponse = IResourceFactory.instance().createCategory();
        
        IProperties props = infoObj.properties(); 
        theResponse.name         = Query.getStringValue(props, "SI_NAME");
        theResponse.cuid         = Query.getStringValue(props, "SI_CUID");
        theResponse.categId      = Query.getIntValue(props, "SI_ID");
        theResponse.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
        theResponse.parentId     = Query.getIntValue(props, "SI_PARENT_FOLDER");
        theResponse.ownerName    = Query.getStringValue(props, "SI_OWNER");
        theResponse.ownerId      = Query.getIntValue(props, "SI_OWNERID");
        theResponse.description  = Query.getStringValue(props, "SI_DESCRIPTION");
        theResponse.keywords     = Query.getStringValue(props, "SI_KEYWORD");
        // Any nonzero child count means true, so 3 gives true and 0 gives false.
        theResponse.hasChildItems= (Query.getIntValue(props, "SI_CHILDREN")!=0);
        
        // SI_PATH is split by Query.extractPath into the display path and the list of ancestor
        // ids.
        Query.Path path = Query.extractPath(props.getProperty("SI_PATH"));
        theResponse.path = path.path; 
        theResponse.parentIds = path.parentIds;
        
        // Only non-root objects read SI_DOCUMENTS into docIds; root objects leave docIds as the
        // factory created it.
        if(!isRoot)
            theResponse.docIds       = new LongCollectionExtractor(infoObj, "SI_DOCUMENTS").get();
        
        // Both timestamps are converted to seconds by Query.getDateInSeconds.
        theResponse.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
        theResponse.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");

		if (withRights) {
			// Rights are evaluated for the session's user id and written into categRights.items;
			// the rights list is then tagged with this category's id and object type.
			Query.extractRights(si.getUserId(), infoObj, theResponse.categRights.items);
			theResponse.categRights.setObjectId(theResponse.categId);
			theResponse.categRights.setRepoObjectType(theResponse.repoObjectType);
		}
        
        //
        path = null;
        return theResponse;
    }
    
    
    //
    //////////////////////////////////////////////////////////////////////////////
    // implementation of listing
    public Category getRootCategoryInfo(InternalSessionInfo si, boolean withRights) throws RepoAccessException {
        // The public and favorite entry points differ only in the category type they pass.
        return internalGetRootCategoryInfo(si, RepoProxyConstants.PUBLIC_CATEGORY, withRights);
    }
    public Category getRootFavoriteCategoryInfo(InternalSessionInfo si, boolean withRights) throws RepoAccessException {
        return internalGetRootCategoryInfo(si, RepoProxyConstants.FAVORITE_CATEGORY, withRights);
    }
    // categoryType: 1 = shared category, 2 = favorite category
    public Category internalGetRootCategoryInfo(
            InternalSessionInfo si, 
            int categoryType,
            boolean withRights) throws RepoAccessException {
        Category theResponse = null;
        IInfoObjects infoObjs    = null;
        try {
            //
            StringBuffer whereClause = new StringBuffer();
            // The public root is the Folder with the fixed id PUBLIC_ROOT_CATEGORY_ID; a favorite
            // root is the PersonalCategory under FAVORITE_ROOT_CATEGORY_ID whose name equals the
            // session user's name, so each user's root is matched by name.
            switch(categoryType) {
            case RepoProxyConstants.PUBLIC_CATEGORY:
                whereClause.append("SI_PROGID = 'CrystalEnterprise.Folder'");
                whereClause.append(" AND SI_ID = ").append(Integer.toString(RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID));
                break;
            case RepoProxyConstants.FAVORITE_CATEGORY:
                whereClause.append("SI_PROGID = 'CrystalEnterprise.PersonalCategory'");
                whereClause.append(" AND SI_PARENTID = ").append(Integer.toString(RepoProxyConstants.FAVORITE_ROOT_CATEGORY_ID));
                // The user name goes through RepoProxyConstants.escape before being placed inside
                // quotes.
                whereClause.append(" AND SI_NAME = '").append(RepoProxyConstants.escape(si.getUserName())).append("'");
                break;
            default:
                throw new Exception("Invalid category type");
            }
            //
            Query query = new Query(si.infoStore);
            // Unlike the listing queries, the root query has no TOP limit and does not select
            // SI_DOCUMENTS.
            query.append("SELECT ");
            query.append(" SI_OBTYPE, SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER, SI_PARENTID, SI_CHILDREN, SI_DESCRIPTION, SI_FLAGS, SI_KEYWORD, SI_OWNER, SI_OWNERID,");
            query.append(" SI_PATH, SI_CREATION_TIME, SI_UPDATE_TS, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS");
            query.append(" FROM CI_INFOOBJECTS WHERE ");
            query.append(whereClause.toString());
            infoObjs = query.execute();
            if(infoObjs==null)
                throw new Exception("Root category IInfoObject has not been found");
            //
            if(infoObjs.size()!=1) 
                throw new Exception("Root category IInfoObject has not been found");
            theResponse = extractRootCategory(si, (IInfoObject)infoObjs.get(0), withRights);
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "CategoryFacade::internalGetRootCategoryInfo", RepoAccessErrors.CategoryInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetRootCategoryInfo", e.toString());
        }
        //
        infoObjs   = null;
        return theResponse;
    }
 
    /**
     * Lists every category found under the root of the given type, so a failure to resolve that
     * root fails the whole listing.
     */
    public CategoryList internalGetCategoryList(
            InternalSessionInfo si, 
            int categoryType,
            boolean withRights) throws RepoAccessException {
        CategoryList theResponse = null;
        IInfoObjects infoObjs    = null;
        
        try {
            //
            StringBuffer whereClause = new StringBuffer();
            // The root is fetched with the same withRights flag, though only its categId is used
            // here as the SI_ANCESTOR value.
            Category rootCategory = internalGetRootCategoryInfo(si, categoryType, withRights);
            switch(categoryType) {
            case RepoProxyConstants.PUBLIC_CATEGORY:
                // The public listing matches both Category and Folder objects under the root,
                // whereas the child listing below matches only Category.
                whereClause.append("SI_ANCESTOR = ").append(Integer.toString(rootCategory.categId));
                whereClause.append(" AND (SI_PROGID = 'CrystalEnterprise.Category' OR SI_PROGID = 'CrystalEnterprise.Folder')");
                break;
            case RepoProxyConstants.FAVORITE_CATEGORY:
                whereClause.append("SI_ANCESTOR = ").append(Integer.toString(rootCategory.categId));
                whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.PersonalCategory'");
                break;
            default:
                throw new Exception("Invalid category type");
            }
            //
            Query query = new Query(si.infoStore);
            // TOP caps the row count at TOP_SELECTED_VALUE; matches beyond that are not returned.
            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" SI_OBTYPE, SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER, SI_PARENTID, SI_CHILDREN, SI_DESCRIPTION, SI_FLAGS, SI_KEYWORD, SI_OWNER, SI_OWNERID,");
            query.append(" SI_PATH, SI_CREATION_TIME, SI_UPDATE_TS, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS, SI_DOCUMENTS");
            query.append(" FROM CI_INFOOBJECTS WHERE ");
            query.append(whereClause.toString());

            // Favorites are narrowed to the session user as owner; when getUserInfo returns null
            // no owner filter is added.
            if(categoryType==RepoProxyConstants.FAVORITE_CATEGORY) {  // return only its favorities 
                IUserInfo ui = si.getUserInfo();
                if(ui!=null) {
                    int theuserId = ui.getUserID();
                    query.append(" AND SI_OWNERID = ");
                    query.append(Integer.toString(theuserId));
                }
            }
            //
            infoObjs = query.execute();
            if(infoObjs==null)
                throw new Exception("IInfoObject has not been found");
            //
            theResponse = IResourceFactory.instance().createCategoryList();
            // Results keep the order the query returns, and each goes through extractCategory, so
            // docIds are filled.
            for(int i=0; i<infoObjs.size(); ++i) {
                theResponse.collection.add(extractCategory(si, (IInfoObject)infoObjs.get(i), withRights));
            }
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "CategoryFacade::internalGetCategoryList", RepoAccessErrors.CategoryInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetCategoryList", e.toString());
        }
        //
        infoObjs   = null;
        return theResponse;
    }

    
    
    // implementation of favorite/shared listing childs 
    private CategoryList getChildCategoryList(
            InternalSessionInfo si, 
            ObjectIdentifier parentId, 
            int categoryType,
            boolean withRights,
            boolean ownedOnly) throws RepoAccessException {
        CategoryList theResponse = null;
        IInfoObjects infoObjs    = null;
        
        try {
            //
            String progId  = "";
            // Public children match only CrystalEnterprise.Category, so folders under the parent
            // are not listed.
            switch(categoryType) {
            case RepoProxyConstants.PUBLIC_CATEGORY:
                progId  = "CrystalEnterprise.Category";
                break;
            case RepoProxyConstants.FAVORITE_CATEGORY:
                progId  = "CrystalEnterprise.PersonalCategory";
                break;
            default:
                throw new Exception("Invalid category type");
            }
            //
            Query query = new Query(si.infoStore);
            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" SI_OBTYPE, SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER, SI_PARENTID, SI_CHILDREN, SI_DESCRIPTION, SI_FLAGS, SI_KEYWORD, SI_OWNER, SI_OWNERID,");
            query.append(" SI_PATH, SI_CREATION_TIME, SI_UPDATE_TS, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS, SI_DOCUMENTS");
            query.append(" FROM CI_INFOOBJECTS");
            // progId here is always one of the two constants chosen by the switch above.
            query.append(" WHERE SI_PROGID='" + progId + "' AND ");
            query.append(parentId.parentWhereClause());

            // ownedOnly has effect only for favorites; public child listings ignore it.
            if(categoryType==RepoProxyConstants.FAVORITE_CATEGORY && ownedOnly) {
                IUserInfo ui = si.getUserInfo();
                if(ui!=null) {
                    int theuserId = ui.getUserID();
                    query.append(" AND SI_OWNERID = ");
                    query.append(Integer.toString(theuserId));
                }
            }
            //
            infoObjs = query.execute();
            if(infoObjs==null)
                throw new Exception("IInfoObject has not been found");
            //
            theResponse = IResourceFactory.instance().createCategoryList();
            // An empty query result yields an empty list, not an error.
            for(int i=0; i<infoObjs.size(); ++i) {
                theResponse.collection.add(extractCategory(si, (IInfoObject)infoObjs.get(i), withRights));
            }
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "CategoryFacade::internalGetChildCategoryList", RepoAccessErrors.CategoryInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetChildCategoryList", e.toString());
        }
        //
        infoObjs   = null;
        return theResponse;
    }
 
    /**
     * Passes ownedOnly as false, so favorite children of any owner under the parent are returned.
     */
    public CategoryList internalGetFavoriteCategoryList(
            InternalSessionInfo si, 
            ObjectIdentifier parentId, 
            int categoryType,
            boolean withRights) throws RepoAccessException {
        return getChildCategoryList(si, parentId, categoryType, withRights, false);
    }
  
    /**
     * Passes ownedOnly as true, so favorite children are limited to the session user when user
     * info is available.
     */
    public CategoryList internalGetChildCategoryList(
            InternalSessionInfo si, 
            ObjectIdentifier parentId, 
            int categoryType,
            boolean withRights) throws RepoAccessException {
        return getChildCategoryList(si, parentId, categoryType, withRights, true);
    }
    
    
    // implementation of the getting category infos: shared/favorite/inline
    public Category internalGetCategoryInfo(
            InternalSessionInfo si, 
            ObjectIdentifier categId,
            int categoryType,
            boolean withRights) throws RepoAccessException {
        IInfoObjects     infoObjects  = null;
        Category         theResponse  = null;
        
        try {
            //
            Query query = new Query(si.infoStore);
            query.append("SELECT ");
            query.append(" SI_OBTYPE, SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER, SI_PARENTID, SI_CHILDREN, SI_DESCRIPTION, SI_FLAGS, SI_KEYWORD, SI_OWNER, SI_OWNERID,");
            query.append(" SI_PATH, SI_CREATION_TIME, SI_UPDATE_TS, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS, SI_CATEGORY_HAS_CHILDREN, SI_DOCUMENTS");
            query.append(" FROM CI_INFOOBJECTS WHERE ");
            // categId.whereClause() supplies the filter that selects the object.
            query.append(categId.whereClause());
            //
            infoObjects = query.execute();
            if(infoObjects==null) 
                throw new Exception("IInfoObject has not been found");
            //
            theResponse = IResourceFactory.instance(). createCategory();
            //
            if(infoObjects.size()!=1)
                throw new Exception("IInfoObject has not been found");
            //
            theResponse = extractCategory(si, (IInfoObject)infoObjects.get(0), withRights);
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "CategoryFacade::internalGetCategoryInfo", RepoAccessErrors.CategoryInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetCategoryInfo", e.toString());
        }
        //
        infoObjects = null;
        return theResponse;
    }
    
    /**
     * Fetches several categories in one query with an SI_ID IN list; ids that match nothing are
     * simply absent, so the result can be shorter than the input.
     */
    public CategoryList internalGetCategoryInfos(
            InternalSessionInfo si, 
            LongCollection categIds, 
            int categoryType,
            boolean withRights) throws RepoAccessException {
        IInfoObjects infoObjs    = null;
        CategoryList theResponse = null;
 
        try {
            //
            Query query = new Query(si.infoStore);
            query.append("SELECT ");
            query.append(" SI_OBTYPE, SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER, SI_PARENTID, SI_CHILDREN, SI_DESCRIPTION, SI_FLAGS, SI_KEYWORD, SI_OWNER, SI_OWNERID,");
            query.append(" SI_PATH, SI_CREATION_TIME, SI_UPDATE_TS, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS, SI_CATEGORY_HAS_CHILDREN, SI_DOCUMENTS");
            query.append(" FROM CI_INFOOBJECTS WHERE SI_ID IN (");
            // An empty id list is rejected before the query, since it would yield an empty IN
            // list.
            if(categIds.collection.length==0)
                throw new Exception("invalid category ids list");
            // first is 1 until the first id is written, so a comma precedes every id but the
            // first: ids 5, 9 and 12 produce "SI_ID IN (5, 9, 12)".
            for(int i=0,first=1; i<categIds.collection.length; ++i) {
                if(first==0)
                    query.append(", ");
                else
                    first=0;
                query.append(Integer.toString(categIds.collection[i]));
            }
            query.append(")");
            //
            if(categoryType==RepoProxyConstants.FAVORITE_CATEGORY) {  // return only its favorities 
                IUserInfo ui = si.getUserInfo();
                if(ui!=null) {
                    int theuserId = ui.getUserID();
                    query.append(" AND SI_OWNERID = ");
                    query.append(Integer.toString(theuserId));
                }
            }

            //
            infoObjs = query.execute();
            // Here a null result returns an empty list, whereas the single lookups throw.
            if(infoObjs==null)
                return IResourceFactory.instance().createCategoryList();
            //
            theResponse = IResourceFactory.instance().createCategoryList();
            for(int i=0; i<infoObjs.size(); ++i) {
                theResponse.collection.add(extractCategory(si, (IInfoObject)infoObjs.get(i), withRights));
            }
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "CategoryFacade::internalGetCategoryInfos", RepoAccessErrors.CategoryInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetCategoryInfos", e.toString());
        }
        //
        infoObjs   = null;
        return theResponse;
    }
    
    //
    //////////////////////////////////////////////////////////////////////////////
    // implementation of shared/favorite category listing
    public CategoryList getCategoryList(InternalSessionInfo si, boolean withRights) throws RepoAccessException {
        // Public wrappers below fix the type to PUBLIC_CATEGORY; the favorite ones further down
        // fix FAVORITE_CATEGORY.
        return internalGetCategoryList(si, RepoProxyConstants.PUBLIC_CATEGORY, withRights);
    }
    
    public CategoryList getChildCategoryList(
            InternalSessionInfo si, 
            int parentId,
            boolean withRights) throws RepoAccessException {
        // The int overloads wrap the id in an ObjectIdentifier and defer to the identifier
        // overload.
        return getChildCategoryList(si, new ObjectIdentifier(parentId), withRights);
    }
    
    public CategoryList getChildCategoryList(
            InternalSessionInfo si, 
            ObjectIdentifier parentId,
            boolean withRights) throws RepoAccessException {
        return internalGetChildCategoryList(si, parentId, RepoProxyConstants.PUBLIC_CATEGORY, withRights);
    }
    public CategoryList getChildRootCategoryList(
            InternalSessionInfo si, 
            int parentId,
            boolean withRights) throws RepoAccessException {
        return getChildRootCategoryList(si, new ObjectIdentifier(parentId), withRights);
    }

    public CategoryList getChildRootCategoryList(
            InternalSessionInfo si, 
            ObjectIdentifier parentId,
            boolean withRights) throws RepoAccessException {
        // Routes to the listing with ownedOnly false, so favorite children are not restricted to
        // the session user.
        return internalGetFavoriteCategoryList(si, parentId, RepoProxyConstants.FAVORITE_CATEGORY, withRights);
    }
    
    public Category getCategoryInfo(InternalSessionInfo si, int categId, boolean withRights) throws RepoAccessException {
        return getCategoryInfo(si, new ObjectIdentifier(categId), withRights);
    }
    public Category getCategoryInfo(InternalSessionInfo si, ObjectIdentifier categId, boolean withRights) throws RepoAccessException {
        return internalGetCategoryInfo(si, categId, RepoProxyConstants.PUBLIC_CATEGORY, withRights);
    }
    
    public CategoryList getCategoryInfos(InternalSessionInfo si, LongCollection categIds, boolean withRights) throws RepoAccessException {
        return internalGetCategoryInfos(si, categIds, RepoProxyConstants.PUBLIC_CATEGORY, withRights);
    }
 
    
    
    // getting favorite links/categories based on the user id
    public CategoryList getFavoriteCategoryList(InternalSessionInfo si, boolean withRights) throws RepoAccessException {
        return internalGetCategoryList(si, RepoProxyConstants.FAVORITE_CATEGORY, withRights);
    }
    
    public CategoryList getChildFavoriteCategoryList(
            InternalSessionInfo si, 
            int parentId,
            boolean withRights) throws RepoAccessException {
        return getChildFavoriteCategoryList(si, new ObjectIdentifier(parentId), withRights);
    }
    public CategoryList getChildFavoriteCategoryList(
            InternalSessionInfo si, 
            ObjectIdentifier parentId,
            boolean withRights) throws RepoAccessException {
        // Routes to the listing with ownedOnly true, unlike getChildRootCategoryList.
        return internalGetChildCategoryList(si, parentId, RepoProxyConstants.FAVORITE_CATEGORY, withRights);
    }
    
    public Category getFavoriteCategoryInfo(InternalSessionInfo si, int linkId, boolean withRights) throws RepoAccessException {
        return getFavoriteCategoryInfo(si, new ObjectIdentifier(linkId), withRights);
    }
    public Category getFavoriteCategoryInfo(InternalSessionInfo si, ObjectIdentifier linkId, boolean withRights) throws RepoAccessException {
        return internalGetCategoryInfo(si, linkId, RepoProxyConstants.FAVORITE_CATEGORY, withRights);
    }
    
    public CategoryList getFavoriteCategoryInfos(InternalSessionInfo si, LongCollection linkIds, boolean withRights) throws RepoAccessException {
        return internalGetCategoryInfos(si, linkIds, RepoProxyConstants.FAVORITE_CATEGORY, withRights);
    } 
    
    
    //
    //////////////////////////////////////////////////////////////////////////////
    // implementation of listing objects in category
    public DocumentList getDocumentsInCategory(
            InternalSessionInfo si, 
            int categoryId, 
            int categoryType,
            boolean withRights) throws RepoAccessException {
        return getDocumentsInCategory(si, new ObjectIdentifier(categoryId), categoryType, withRights);
    }
    
    public DocumentList getDocumentsInCategory(
            InternalSessionInfo si, 
            ObjectIdentifier categoryId, 
            int categoryType,
            boolean withRights) throws RepoAccessException {
        // The category is read without rights because only its docIds are needed; withRights
        // applies to the documents returned.
        Category category = this.internalGetCategoryInfo(si, categoryId, categoryType, false);
        return _proxy.getDocumentFacade().internalGetDocumentsSkeletonInfo(si, category.docIds, withRights);
    }
    
    public DocumentList getDocumentsUncategorized(
            InternalSessionInfo si,
            boolean withRights)
            throws RepoAccessException {
        // Delegates to the document facade overload that takes no id list.
        return _proxy.getDocumentFacade().internalGetDocumentsSkeletonInfo(si, withRights);
    }

    //
    //////////////////////////////////////////////////////////////////////////////
    // implementation of folder management
    // action: 1 = create, 4 = clone, 2 = delete
    public CategoryManagementResult manageCategory(
            InternalSessionInfo si,
            CategorySpec categSpec) throws RepoAccessException {
        CategoryManagementResult theResponse = null;
        
        try {
            //
            String progId   = "";
            // The category type selects the plugin progId that the exporter uses when it creates a
            // new object.
            switch(categSpec.type) {
            case RepoProxyConstants.PUBLIC_CATEGORY:
                progId  = "CrystalEnterprise.Category";
                break;
            case RepoProxyConstants.FAVORITE_CATEGORY:
                progId  = "CrystalEnterprise.PersonalCategory";
                break;
            default:
                throw new Exception("Invalid category type");
            }
            //
            int resultId = -1;
            switch(categSpec.action) {
            // Update and create share one path through CategoryExport; whether an existing object
            // is replaced follows categSpec.overwrite().
            case CategorySpec.UPDATE_ACTION:
            case CategorySpec.CREATE_ACTION:
                CategoryExport exporter = new CategoryExport(si.infoStore, si.pluginMgr, progId, categSpec.overwrite());
                exporter.init(categSpec, RepoProxyConstants.InfoObjectType);
                exporter.commit();
                // The exporter's id is read only after commit.
                resultId = exporter.getId();
                break;
            // Delete identifies the object by categSpec.categId and leaves resultId at -1.
            case CategorySpec.DELETE_ACTION:
                ObjectDeleter deleter = new ObjectDeleter(si.infoStore);
                deleter.init(categSpec.categId, RepoProxyConstants.InfoObjectType);
                deleter.commit();
                break;
            default:
                throw new Exception("Invalid category management action");
            }
            //
            theResponse = IResourceFactory.instance().createCategoryManagementResult();
            // A delete therefore reports -1 as the result id, while create and update report the
            // committed object's id.
            theResponse.init(resultId, 0);
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "CategoryFacade::manageCategory", RepoAccessErrors.CategoryManagementError);
        }
        catch(Throwable e) {
            // Management failures use CategoryManagementError rather than CategoryInfoError.
            throw new RepoAccessException(RepoAccessErrors.CategoryManagementError, "CategoryFacade::manageCategory", e.toString());
        }
        //
        return theResponse;
    }
    
    
    //
    //////////////////////////////////////////////////////////////////////////////
    // private data
    private RepositoryProxy _proxy = null;
}
