/*
 * Builds and runs text queries against an info store, and reads or writes typed values in the
 * property collections of the objects it returns. The path helpers turn an object's SI_PATH
 * property bag into a slash-joined path with matching id and name arrays. That bag holds a folder
 * count plus numbered folder ids and names. Other path helpers compare such paths or resolve a
 * relative path under a given ancestor. The rights helpers flatten rights into Integer-to-Byte
 * maps and cache, per object type, the known right IDs in a static map that every instance shares
 * and that is locked on itself. The instance query buffer is shared state: append builds it,
 * execute() runs it, and getAbsolutePath clears and refills it.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityLimits;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.HashMap;

public class Query {
    /**
     * Store that every query of this instance runs against; set once by the constructor.
     */
    private IInfoStore   _infoStore = null;
    /**
     * Accumulated query text for the no-argument execute; only getAbsolutePath clears it, so
     * appends from separate callers pile into one query.
     */
    private StringBuffer _query = null;
    /**
     * Maps an Integer object type (SI_OBTYPE) to its IRightID[] known rights; static, so shared by
     * every Query, and each access synchronizes on the map itself.
     */
    private static HashMap _rightCache = new HashMap();    

    public Query(IInfoStore infoStore) {
        _infoStore = infoStore;
        _query = new StringBuffer();
    }

    public void append(String str) {
      _query.append(str);
    }
    
    /**
     * Runs the accumulated text without resetting the buffer, so a later append extends this same
     * query.
     */
    public IInfoObjects execute() throws Exception {
      return execute(_query.toString());
    }

    /**
     * The text goes to the store as given; literals must already be escaped, as the lookups below
     * do with RepoProxyConstants.escape.
     */
    public IInfoObjects execute(String query) throws Exception {
        return _infoStore.query(query);
    }
    
    /**
     * Any failure returns 0: a missing property (null from getProperty), a non-Integer value
     * (ClassCastException) or a null value. A stored zero therefore can't be told from absence.
     */
    public static int getIntValue(IProperties properties, String keyName) {
        try {
            Integer value = (Integer)properties.getProperty(keyName).getValue();
            return value.intValue();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Same pattern as getIntValue: missing, null or non-Boolean values all read as false.
     */
    public static boolean getBoolValue(IProperties properties, String keyName) {
        try {
            Boolean value = (Boolean)properties.getProperty(keyName).getValue();
            return value.booleanValue();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Missing or non-String values give "", but a present property whose value is null gives null,
     * because casting null succeeds.
     */
    public static String getStringValue(IProperties properties, String keyName) {
        try {
            return (String)properties.getProperty(keyName).getValue();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Milliseconds are divided by 1000 with truncation, e.g. 1500 ms gives 1; a missing or
     * non-Date value gives -1.
     */
    public static int getDateInSeconds(IProperties properties, String keyName) {
        try {
            java.util.Date val = (java.util.Date)(properties.getProperty(keyName).getValue());
            return (int)(val.getTime() / 1000);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * A null object throws here, outside the try, while a missing key on a real object still reads
     * as 0.
     */
    public static int getIntValue(IInfoObject object, String keyName) {
      return getIntValue(object.properties(), keyName);
    }

    public static boolean getBoolValue(IInfoObject object, String keyName) {
      return getBoolValue(object.properties(), keyName);
    }   

    public static String getStringValue(IInfoObject object, String keyName) {
        return getStringValue(object.properties(), keyName);
    }

    /**
     * An existing property is updated in place and keeps its flags; only a new one is added with
     * flag 65536. Either way the returned property holds the new value.
     */
    public static com.crystaldecisions.sdk.properties.IProperty putProperty(com.crystaldecisions.sdk.properties.IProperties coll, String keyName, String v) {
        com.crystaldecisions.sdk.properties.IProperty prop = coll.getProperty(keyName);
        if (prop == null) {
            prop = coll.add(keyName, v, 65536);
        } else {
            prop.setValue(v);
        }
        
        return prop;
    }

    /**
     * Stores the value boxed as Integer so that getIntValue's cast reads it back.
     */
    public static com.crystaldecisions.sdk.properties.IProperty putProperty(com.crystaldecisions.sdk.properties.IProperties coll, String keyName, int v) {
        com.crystaldecisions.sdk.properties.IProperty prop = coll.getProperty(keyName);
        if (prop == null) {
            prop = coll.add(keyName, new Integer(v), 65536);
        } else {
            prop.setValue(new Integer(v));
        }
        
        return prop;
    }

    /**
     * Stores the value boxed as Boolean so that getBoolValue's cast reads it back.
     */
    public static com.crystaldecisions.sdk.properties.IProperty putProperty(com.crystaldecisions.sdk.properties.IProperties coll, String keyName, boolean v) {
        com.crystaldecisions.sdk.properties.IProperty prop = coll.getProperty(keyName);
        if (prop == null) {
            prop = coll.add(keyName, new Boolean(v), 65536);
        } else {
            prop.setValue(new Boolean(v));
        }
        
        return prop;
    }
    
    /**
     * Creates an empty bag (null value) only when the key is missing; an existing property of any
     * kind comes back untouched.
     */
    public static com.crystaldecisions.sdk.properties.IProperty addPropertyBag(com.crystaldecisions.sdk.properties.IProperties coll, String keyName) {
        com.crystaldecisions.sdk.properties.IProperty prop = coll.getProperty(keyName);
        if (prop == null) {
            prop = coll.add(keyName, null, 134217728);
        }

        return prop;
    }
    
    /// Path of an object as parsed from its SI_PATH property:
    /// the joined path, its folder names and the matching folder ids.
    public static class Path {
        /**
         * Folder names joined by "/", with no leading or trailing slash; empty when the object has
         * no SI_PATH.
         */
        public String path = "";
        /**
         * Folder names in the same order as parentIds.
         */
        public String[] items = new String[0];
        /**
         * Folder ids, with the highest-numbered SI_FOLDER_ID first, in step with items.
         */
        public int[] parentIds = new int[0];
    }

    /**
     * A missing SI_PATH property gives null here, which the other overload turns into an empty
     * Path.
     */
    public static Path extractPath(IInfoObject object) throws Exception {
        return extractPath(object.properties().getProperty("SI_PATH"));
    }
    
    /**
     * Example: SI_NUM_FOLDERS=2, folder 2 is "A" with id 10 and folder 1 is "B" with id 20. This
     * gives path "A/B", items [A,B] and parentIds [10,20].
     */
    public static Path extractPath(com.crystaldecisions.sdk.properties.IProperty prop) throws Exception {
        Path res = new Path();

        java.util.Vector vector = new java.util.Vector();
        
        if (prop != null) {
            int i;
            // The value must be a property bag; anything else throws ClassCastException to the
            // caller, since no try wraps this cast.
            IProperties coll = (IProperties)prop.getValue();
            i = 0;
            boolean firstTime = true;
            if (coll != null) {
                // A missing count reads as 0 and leaves both arrays empty.
                int numFolders = getIntValue(coll, "SI_NUM_FOLDERS");
                res.parentIds = new int[numFolders];
                if (numFolders != 0) {
                    // Walks from the highest number down, so the highest-numbered folder comes
                    // first in every output.
                    for (int j = numFolders; j >= 1; --j) {
                      String propName = "SI_FOLDER_ID" + j;
                      // A missing folder id reads as 0 and a missing name as "", so each array
                      // still gets one entry per counted folder.
                      res.parentIds[i++] = getIntValue(coll, propName);
                      propName = "SI_FOLDER_NAME" + j; 
                      if (!firstTime) {
                          res.path += "/";
                      }
                      String item = getStringValue(coll, propName);
                      res.path = res.path + item;
                      vector.add(item);
                      firstTime = false;
                    }
                }

            }
        }
        // Names are collected in the vector in step with parentIds, so both arrays have the same
        // length.
        res.items = (String[])vector.toArray(new String[0]);
        return res;
    }

    /**
     * Appends one level by copying into arrays one longer: path "A/B" with ids [10,20], plus
     * (30,"C"), becomes "A/B/C" with [10,20,30]. The length of parentIds sets the count, so items
     * must be at least that long or arraycopy throws.
     */
    public static void updatePath(Query.Path path, int id, String item) {
        int l = path.parentIds.length;
   
        int[] newParentIds = new int[l + 1];
        System.arraycopy(path.parentIds, 0, newParentIds, 0, l);
        newParentIds[l] = id;
        
        String[] newItems = new String[l + 1];
        System.arraycopy(path.items, 0, newItems, 0, l);
        newItems[l] = item;

        path.parentIds = newParentIds;
        path.items = newItems;
        // With no earlier levels the item stands alone, so the path gets no leading slash.
        path.path = (l == 0) ? item : path.path + "/" + item;
    }
    
    /// Extract the full absolute path of the object with the given id from the given table
    /// This path includes one extra element: the item name
    /// eg:
    /// in example there are three folders (Name1, Name2 and Name3) with an inst called Inst2
    /// getAbsolutePath(XX, CI_INFOOBJECTS, a_valid_progid) will return
    /// Name1/Name2/Name3/Inst2
    public Query.Path getAbsolutePath(int id, String table, String progId) throws Exception {
        Query.Path res = new Query.Path();
        
        // Clears the shared buffer so earlier appended text is not sent; the new query text stays
        // in the buffer afterwards.
        _query.setLength(0);
        append("SELECT SI_PATH FROM ");
        append(table);
        append(" WHERE SI_PROGID='");
        // Only progId is escaped; table and id are written in as given.
        append(RepoProxyConstants.escape(progId));
        append("' AND SI_ID = ");
        append(Integer.toString(id));
        IInfoObjects obj = execute();
        // No match or several matches both give an empty Path, with path "" and empty arrays,
        // rather than an exception.
        if (obj == null || obj.size() != 1)
            return res;
            
        IInfoObject object = (IInfoObject)obj.get(0);
        com.crystaldecisions.sdk.properties.IProperty prop = object.properties().getProperty("SI_PATH");
        IProperties coll = (IProperties)prop.getValue();
        int i;
        i = 0;
        boolean firstTime = true;
        // One slot is reserved for the object's own id when it has no folders.
        res.parentIds = new int[1];
        if (coll != null) {
            int numFolders = getIntValue(coll, "SI_NUM_FOLDERS");
            if (numFolders != 0) {
	              // Folder ids fill the first numFolders slots and the object's own id goes last.
	              res.parentIds = new int[numFolders + 1];
                for (long j = numFolders; j >= 1; --j) {
                  String propName = "SI_FOLDER_ID" + j;
                  res.parentIds[i++] = getIntValue(coll, propName);
                  propName = "SI_FOLDER_NAME" + j; 
                  if (!firstTime) {
                      res.path += "/";
                  }
                  res.path += getStringValue(coll, propName);
                  
                  firstTime = false;
                }
	            }
        }

        // firstTime is false only when at least one folder name was added, so a folder-less
        // object's path is just its title.
        if (!firstTime)
	        res.path += "/";
	
        // Example: folders with ids 3, 2, 1 and object 9 give parentIds [3,2,1,9] and
        // "F3/F2/F1/Title". items stays empty here, unlike in extractPath.
        int objectId = object.getID();
        res.parentIds[i++] =  objectId;
        res.path += object.getTitle();
        
        return res;
    }

    /// Get the path from oldPath to absPath, ending with "/".
    /// eg:
    /// getRelativePath("a/b", "a/c/d") will return ../c/d/
    ///
    /// Note that if both paths share no leading item the result
    /// is in fact absolute: beginning with /
    /// eg:
    /// getRelativePath("a/b", "e/f/g") will return /e/f/g/
    public String getRelativePath(String oldPath, String absPath) {
        // Only identical strings return early; "a/b" against "a/b/" goes through the tokens and,
        // with every old segment shared, still yields "./".
        if (oldPath.equals(absPath))
            return "./";
        
        String oldTree[];
        // StringTokenizer drops empty tokens, so leading, trailing and doubled slashes have no
        // effect on the segments.
        java.util.StringTokenizer strTokenizer = new java.util.StringTokenizer(oldPath, "/");
        oldTree = new String[strTokenizer.countTokens()];
        int i = 0;
        while (strTokenizer.hasMoreTokens()) {
            oldTree[i++] = strTokenizer.nextToken();
        }

        String absolutePath[];
        strTokenizer = new java.util.StringTokenizer(absPath, "/");
        absolutePath = new String[strTokenizer.countTokens()];
        i = 0;
        while (strTokenizer.hasMoreTokens()) {
            absolutePath[i++] = strTokenizer.nextToken();
        }

        int minLength;
        minLength = oldTree.length < absolutePath.length ? oldTree.length : absolutePath.length;
        int sharedItems = 0;
        // Counts the common leading segments and stops at the first difference.
        for (i = 0; i < minLength; ++i) {
            if (!oldTree[i].equals(absolutePath[i]))
                break;
            sharedItems += 1;
        }

        String strRes = "";
        if (sharedItems == 0) {
            // An absPath that already starts with "/" is kept without doubling the slash.
            if (absPath.startsWith("/"))
                strRes = absPath + "/";
            else
                strRes = "/" + absPath + "/"; 
            return strRes;
        } else if (sharedItems == oldTree.length) {
            strRes = "./";
            for (i = sharedItems; i < absolutePath.length; ++i)
                strRes += absolutePath[i] + "/";
        } else {
            // One "../" for each unshared old segment: "a/b" to "a/c/d" shares 1, so it gives
            // "../" then "c/d/".
            for (i = 0; i < (oldTree.length - sharedItems); ++i) 
                strRes += "../";
            for (i = sharedItems; i < absolutePath.length; ++i) 
                strRes += absolutePath[i] + "/";
        }
        return strRes;
    }
    
    // Extract the rights of the objectPrincipal (its inherited rights if the principal is inherited)
    // The format of the returned object is
    // Integer rightID => Byte isGranted (1 granted, 0 not granted)
    public static void extractRights(IObjectPrincipal objectPrincipal, HashMap result) throws Exception {
        java.util.Iterator iter = null;
        ISecurityRights rightColl = null;
        // An inherited principal reports its inherited rights, any other principal reports its
        // own.
        if (objectPrincipal.isInherited()) {
            rightColl = objectPrincipal.getInheritedRights();
        } else {
            rightColl = objectPrincipal.getRights();
        }

        // A null collection leaves result unchanged.
        if (rightColl == null)
            return ;
 
        iter = rightColl.iterator(); 
        while (iter.hasNext()) {
	          ISecurityRight right = (ISecurityRight)iter.next();
            byte isGranted;
            if (right.isGranted())
                isGranted = (byte)1;
            else 
                isGranted = (byte)0;
                
            // Only this right's key is overwritten; entries for other IDs stay, so calls can merge
            // into one map.
            result.put(new Integer(right.getID()), new Byte(isGranted));
        }
    }

    // Extract the rights for the objectType of the supplied object
    // The format of the returned object is
    // Integer rightID => Byte isGranted (1 granted, 0 not granted)
    public static void extractRights(int ownerId, IInfoObject object, HashMap result) throws Exception {
        // A missing SI_OBTYPE reads as 0, so all such objects share cache key 0.
        int objectType = getIntValue(object.properties(), "SI_OBTYPE");
        
        com.crystaldecisions.sdk.occa.infostore.ISecurityInfo securityInfo = object.getSecurityInfo();
        if (securityInfo == null)
            return;
            
        IRightID[] rightIDs = null;
        boolean isFound = false;
        // The lock covers only the lookup, so two threads can both miss, both fetch, and both
        // store; the later put wins.
        synchronized (_rightCache) {
            rightIDs = (IRightID[])_rightCache.get(new Integer(objectType));
        }

        if (rightIDs == null) {
            // Known rights come from the first object of each type that is seen, and that list is
            // reused for every later object of the type.
            rightIDs = securityInfo.getKnownRights();
        } else {
            isFound = true;
        }

        // IDs are flattened to int[] for checkRights, and permissions[i] lines up with temp[i].
        int[] temp = new int[rightIDs.length];
        for (int i = 0; i < rightIDs.length; ++i) {
            temp[i] = rightIDs[i].getID();
        }

        boolean[] permissions = securityInfo.checkRights(temp, true);
           
        for (int i = 0; i < rightIDs.length; ++i) {
            byte isGranted;
            if (permissions[i] == true)
                isGranted = (byte)1;
            else 
                isGranted = (byte)0;
                
            // Each known right is stored as 1 if checkRights granted it, else 0.
            result.put(new Integer(temp[i]), new Byte(isGranted));
        }
        
        // Stores only after a miss, so an entry once cached is never replaced.
        if (!isFound) {
            synchronized (_rightCache) {
                _rightCache.put(new Integer(objectType), rightIDs);
            }
        }
    }


    public static int getMaxObjectLevelSecurity(IObjectPrincipal objectPrincipal) throws Exception {
        // A principal without a limits collection reports 0.
        ISecurityLimits limits = objectPrincipal.getLimits();
        if (limits == null)
          return 0;

      java.util.Iterator iter = limits.iterator();
      while (iter.hasNext()) {
          com.crystaldecisions.sdk.occa.infostore.ISecurityLimit limit = (com.crystaldecisions.sdk.occa.infostore.ISecurityLimit) iter.next();
          // 1555: id of the object level security limit
          if (limit.getID() != 1555)
              continue;
          
          // Returns the first matching limit; if none matches, the loop ends and 0 is returned.
          return limit.getValue();
    	  }
    	  return 0;
    }
    
    public static int getMaxObjectLevelSecurity(int ownerId, IInfoObject object) throws Exception {
      // Returns 0 when the object has no security info or ownerId has no principal on it.
      ISecurityInfo securityInfo = object.getSecurityInfo();
      if (securityInfo == null)
          return 0;

      IObjectPrincipal objectPrincipal = securityInfo.getAnyPrincipal(ownerId);
      if (objectPrincipal == null)
          return 0;

      return getMaxObjectLevelSecurity(objectPrincipal);
    }

    public IInfoObject getObjectWithWhereClause(String whereClause, int infoStoType) throws Exception {
        String additionalColumns = "";
        String table;
        // The type picks the table and columns: system objects add user and password columns, and
        // info objects add SI_PATH, SI_FILES and SI_SIZE. Any other value throws before a query
        // runs.
        switch (infoStoType) {
          case RepoProxyConstants.SystemObjectType :
          table = "CI_SYSTEMOBJECTS";
          additionalColumns =
              " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE," +
              " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME," +
              " SI_KIND, SI_PROGID, SI_USER_FLAGS, SI_NAMEDUSER, SI_PASSWORD, SI_CHANGEPASSWORD, SI_PASSWORDEXPIRE, SI_FAILEDLOGONCOUNT, SI_LASTLOGONTIME," +
              " SI_USERGROUPS, SI_SUBGROUPS, SI_IS_SCHEDULABLE, SI_SENDABLE";
      
          break;
              
          case RepoProxyConstants.ApplicationObjectType :
          table = "CI_APPOBJECTS";
          additionalColumns =
              " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE," +
              " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME," +
              " SI_KIND, SI_PROGID, SI_IS_SCHEDULABLE, SI_SENDABLE";
          break;
              
          case RepoProxyConstants.InfoObjectType :
          table = "CI_INFOOBJECTS";
          additionalColumns =
              " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE," +
              " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME," +
              " SI_KIND, SI_PROGID, SI_PATH, SI_FILES, SI_SIZE, SI_IS_SCHEDULABLE, SI_SENDABLE";
          break;
              
          default:
          throw new Exception("invalid object type");
        }
        
        StringBuffer query = new StringBuffer();
        query.append("SELECT " + additionalColumns);
        query.append(" FROM " + table);
        // whereClause is inserted as given; callers escape literals, as getObjectByCuid does.
        query.append(" WHERE " + whereClause);
        
        IInfoObjects objects = execute(query.toString());
        if (objects == null) {
        	throw new Exception("the query has failed");
        }

        // Zero and several matches both throw; the holder overload below returns false for zero
        // instead.
        if (objects.size() != 1) {
	          throw new Exception("the object has not been found");
        }

        return (IInfoObject)objects.get(0);
    }

    public boolean getObjectWithWhereClause(String whereClause, int infoStoType, InfoObjectHolder infoObject, InfoObjectsHolder objects) throws Exception {
        String additionalColumns = "";
        String table;
        switch (infoStoType) {
          case RepoProxyConstants.SystemObjectType :
          table = "CI_SYSTEMOBJECTS";
          additionalColumns =
              " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE," +
              " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME," +
              " SI_KIND, SI_PROGID, SI_USER_FLAGS, SI_NAMEDUSER, SI_PASSWORD, SI_CHANGEPASSWORD, SI_PASSWORDEXPIRE, SI_FAILEDLOGONCOUNT, SI_LASTLOGONTIME," +
              " SI_USERGROUPS, SI_IS_SCHEDULABLE, SI_SENDABLE";
          break;
              
          case RepoProxyConstants.ApplicationObjectType :
          table = "CI_APPOBJECTS";
          additionalColumns =
              " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE," +
              " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME," +
              " SI_KIND, SI_PROGID, SI_IS_SCHEDULABLE, SI_SENDABLE";
          break;
              
          case RepoProxyConstants.InfoObjectType :
          table = "CI_INFOOBJECTS";
          additionalColumns =
              " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE," +
              " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME," +
              " SI_KIND, SI_PROGID, SI_PATH, SI_FILES, SI_SIZE, SI_IS_SCHEDULABLE, SI_SENDABLE";
          break;
              
          default:
          throw new Exception("invalid object type");
        }
        
        StringBuffer query = new StringBuffer();
        query.append("SELECT " + additionalColumns);
        query.append(" FROM " + " " + table);
        query.append(" WHERE " + whereClause);
        
        // The holder gets the result set before any size check, so callers can see it even when
        // false is returned or an exception follows.
        objects.value = execute(query.toString());
        if (objects.value == null)
        	throw new Exception("request has failed");

    	  int len = objects.value.size();
	      // Zero matches returns false and leaves infoObject.value untouched; two or more throw.
	      if (len == 0)
	  	      return false;

        if (len != 1) 
	          throw new Exception("the object has not been found");

        infoObject.value = (IInfoObject)objects.value.get(0);
        return true;
    }

    /**
     * No size check: returns every match, possibly an empty collection or null, straight from
     * execute.
     */
    public IInfoObjects getObjectsWithWhereClause(String whereClause, int infoStoType) throws Exception {
        String additionalColumns = "";
        String table;
        switch (infoStoType) {
          case RepoProxyConstants.SystemObjectType :
          table = "CI_SYSTEMOBJECTS";
          additionalColumns =
              " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE," +
              " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, " +
              " SI_KIND, SI_PROGID, SI_USER_FLAGS, SI_NAMEDUSER, SI_PASSWORD, SI_CHANGEPASSWORD, SI_PASSWORDEXPIRE, SI_FAILEDLOGONCOUNT, SI_LASTLOGONTIME," +
              " SI_USERGROUPS, SI_SUBGROUPS, SI_IS_SCHEDULABLE, SI_SENDABLE";
          break;
              
          case RepoProxyConstants.ApplicationObjectType :
          table = "CI_APPOBJECTS";
          additionalColumns =
              " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE," +
              " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME," +
              " SI_KIND, SI_PROGID, SI_IS_SCHEDULABLE, SI_SENDABLE";
          break;
              
          case RepoProxyConstants.InfoObjectType :
          table = "CI_INFOOBJECTS";
          additionalColumns =
              " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE," +
              " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME," +
              " SI_KIND, SI_PROGID, SI_PATH, SI_FILES, SI_SIZE, SI_IS_SCHEDULABLE, SI_SENDABLE";
          break;
              
          default:
          throw new Exception("Invalid object type");
        }

        StringBuffer query = new StringBuffer();
        query.append("SELECT " + additionalColumns);
        query.append(" FROM " + table);
        query.append(" WHERE " + whereClause);

        return execute(query.toString());
    }

    public IInfoObject getObjectById(int objectId, int infoStoType) throws Exception {
        // The ObjectIdentifier supplies the where clause through whereClause().
        ObjectIdentifier objId = new ObjectIdentifier(objectId);
        return getObjectById(objId, infoStoType);
    }

    public IInfoObject getObjectById(ObjectIdentifier objId, int infoStoType) throws Exception {
        return getObjectWithWhereClause(objId.whereClause(), infoStoType);
    }

    public boolean getObjectById(int objectId, int infoStoType, InfoObjectHolder infoObject, InfoObjectsHolder objects) throws Exception {
        ObjectIdentifier objId = new ObjectIdentifier(objectId);
        return getObjectById(objId, infoStoType, infoObject, objects);
    }

    public boolean getObjectById(ObjectIdentifier objId, int infoStoType, InfoObjectHolder infoObject, InfoObjectsHolder objects) throws Exception {
        return getObjectWithWhereClause(objId.whereClause(), infoStoType, infoObject, objects);
    }

    public IInfoObject getObjectByCuid(String cuid, int infoStoType) throws Exception {
        StringBuffer whereClause = new StringBuffer();
        // The cuid is escaped and quoted, since it is a string literal in the query.
        whereClause.append("SI_CUID = '" + RepoProxyConstants.escape(cuid) + "'");
        return getObjectWithWhereClause(whereClause.toString(), infoStoType);
    }

    public String buildWhereClause(int[] objectIds) {
        // An empty array gives an empty string, so callers must check before putting it after
        // WHERE.
        if (objectIds.length == 0) 
            return "";

        if (objectIds.length == 1)
            return "SI_ID = " + objectIds[0];

        // Example: [5] gives "SI_ID = 5" above, and [5,7] gives "SI_ID IN (5, 7)"; duplicates are
        // kept.
        StringBuffer objIdList = new StringBuffer();
        objIdList.append("SI_ID IN (");

        boolean isFirst = true;
        for (int i = 0; i < objectIds.length; ++i) {
            if (isFirst) {
                isFirst = false;
            } else {
                objIdList.append(", ");
            }
            objIdList.append(Integer.toString(objectIds[i]));
        }
        objIdList.append(")");

        return objIdList.toString();        
    }

    public static boolean isCustomRight(int rightId, int classId) {
        // Compares the right ID's upper 16 bits with classId: 0x20005 >> 16 is 2, so it matches
        // classId 2. The shift is arithmetic, so negative IDs give a negative high part.
        return (rightId >> 16) == classId;
    }

    /**
     * 
     * @param infoStoType
     *            the kind of objects to look in
     * @param modelId
     *            the parent's ID
     * @param path
     *            the relative path of the object with regards the parent
     * @return the object found at the path
     * @throws Exception
     *             if the path is invalid or no object matches it
     */
    public IInfoObject getObjectByPath(
        int infoStoType,
        int modelId,
        String path
        ) throws Exception {
        // Null or empty paths are rejected before any query.
        if (path == null || path.equals("")) 
            throw new Exception("Invalid path");

        // Only the last segment is searched by name: "Folder/Report" queries SI_NAME 'Report'.
        int pos = path.lastIndexOf("/");
        String name = path;
        if (pos != -1) {
            name = path.substring(pos+1);
        }

        // Fetches every object with that name under modelId plus the model itself, so the model
        // row is matched against the path too.
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("(SI_ANCESTOR = ");
        whereClause.append(Integer.toString(modelId));
        whereClause.append(" AND SI_NAME = '");
        whereClause.append(RepoProxyConstants.escape(name));
        whereClause.append("') OR SI_ID = ");
        whereClause.append(Integer.toString(modelId));
            
        IInfoObjects objects = getObjectsWithWhereClause(whereClause.toString(), infoStoType);
        // A null result throws; an empty one skips the loop and reaches the final exception.
        if (objects == null)
            throw new Exception("ISInfoObject has not been found");

        int j;
        for (j = 0; j < objects.size(); ++j) {
            IInfoObject infoObject = (IInfoObject)objects.get(j);
            // Rebuilds the candidate's full chain and appends its own id and title, so the model
            // itself can appear in the chain.
            Query.Path myPath = extractPath(infoObject);
            int[] newIds = new int[myPath.parentIds.length + 1];
            System.arraycopy(myPath.parentIds, 0, newIds, 0, myPath.parentIds.length);
            newIds[myPath.parentIds.length] = infoObject.getID();
            myPath.parentIds = newIds;
            
            String[] newItems = new String[myPath.items.length + 1];
            System.arraycopy(myPath.items, 0, newItems, 0, myPath.items.length);
            newItems[myPath.items.length] = infoObject.getTitle();
            myPath.items = newItems;
            
            int idx = 0;
            boolean isFound = false;
            int k;
            // idx ends at modelId's position in the chain; a candidate whose chain lacks modelId
            // ends the whole search with "Invalid path".
            for (k = 0; k < myPath.parentIds.length; ++k) {
                if (myPath.parentIds[k] == modelId) {
                    isFound = true;  
                    break;
                }
                ++idx;
            }

            if (!isFound) 
                throw new Exception("Invalid path");

            StringBuffer modelIdRelPath = new StringBuffer();

            // Check if the path begins with the model item
            pos = path.indexOf("/");
            String firstPart = path;
            if (pos != -1) {
                firstPart = path.substring(0, pos);
            }
            // If it doesn't then just skip the model item
            if (!firstPart.equals(myPath.items[idx]))
                ++idx;

            boolean isFirst = true;
            // Example: model "M" with chain [M,X,R]. Path "M/X/R" starts at M and builds "M/X/R";
            // path "X/R" skips M and builds "X/R"; both match.
            for (int i = idx; i < myPath.items.length; ++i) {
                if (!isFirst)
                    modelIdRelPath.append("/");
                modelIdRelPath.append(myPath.items[i]);
                isFirst = false;
            }

            // Requires an exact string match, so trailing or doubled slashes in path never match.
            if (path.equals(modelIdRelPath.toString())) {
                return infoObject;
            }
        }

        // Reached when every candidate's rebuilt path differs from path.
        throw new Exception("No ISInfoObject found with path");
    }

}
