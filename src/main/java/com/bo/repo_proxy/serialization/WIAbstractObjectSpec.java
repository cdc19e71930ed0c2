/*
 * Describes an update to a document: public fields carry the new values, and bit-flag constants
 * name which groups of attributes an update touches. Extension and object type come from the
 * subclass constructor and are returned by getExt and type. The action value is kept in a
 * DocumentAction and read and written through the two action methods.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.DocumentAction;

import java.util.Collection;
import java.util.Vector;

public class WIAbstractObjectSpec implements DocumentSpec {
  /**
   * Each flag is a distinct power of two, so several can be ORed together; e.g. UPDATE_NAME_ACTION
   * | UPDATE_DATES_ACTION gives 96.
   */
  public static final int UPDATE_BASIC_ATTRS_ACTION = 1;
  public static final int UPDATE_PUBLIC_CATEGORIES_ACTION = 2;
  public static final int UPDATE_FAVORITE_CATEGORIES_ACTION = 4;
  public static final int UPDATE_PROMPTS_ACTION = 8;
  public static final int UPDATE_DATA_PROVIDERS_ACTION = 16;

  public static final int UPDATE_DATES_ACTION = 32;
  public static final int UPDATE_NAME_ACTION = 64;
  public static final int UPDATE_PARENT_FOLDER_ACTION = 128;
  public static final int UPDATE_PRECACHE_ACTION = 256;
  public static final int UPDATE_PROMPT_USER_VIEWING_ACTION = 512;
    
  public static final int UPDATE_PROCESSING_INFO_ACTION = 1024;
  
  /**
   * All 32 bits set, which as an int is -1, so it contains every flag above.
   */
  public static final int UPDATE_ALL_ACTION = (int)0xFFFFFFFF;
  
  protected DocumentAction _action = new DocumentAction();
  public int action() { return _action.action(); }
  public void action(int action) { _action.action(action); }
    
  protected String _ext = "";
  protected int _fcObjType = -1;
  
  public WIAbstractObjectSpec(String ext, int objType) { 
    _ext = ext;
    _fcObjType = objType;
  }
  
  
  public int getId() {return docId; }
  
  public int getParentId() { return parentId; }
  
  /**
   * Returns newName when it is non-null and non-empty, otherwise name; e.g. name "a" with newName
   * "" gives "a".
   */
  public String getName() {
    return ((newName != null) && (!newName.equals(""))) ? newName : name; 
  }
  
  public String getExt() { return _ext; }

  public int type() { return _fcObjType; }  

  /**
   * Always returns an empty string, unlike the cuid held by document objects.
   */
  public String getCuid() { return ""; }

  public int updateAction = 0;
      
  public int docId = -1;
  public int parentId = -1;
  public String name = "";
  public String newName = "";
  // Basic info
  public String ownerName = "";
  public int ownerId = -1;
  public String comments = "";
  public String subject = "";
  public String description = "";
  public String keywords = "";
  // Dates
  public int lastAccessDate = 0;
  public int lastUpdateDate = 0;
  public int lastPrintDate = 0;
  public boolean refreshOnOpen = false;
  public boolean hasVbaInside = false;
  public int revision = 0;
  
  // Category IDs info
  public int corpCategIds[] = new int [0];
  public int favCategIds[] = new int [0];
  public Collection dps = new Vector();
  public Collection prompts = new Vector();
  
  public boolean isPreCacheHtml = false;
  public boolean isPreCacheXls = false;
  public boolean isPreCachePdf = false;
  public boolean isPromptUserViewing = false; 
  
  public boolean hasPrompts = false;
  public int unvIds[] = new int [0]; 
  public String author = "";
}
