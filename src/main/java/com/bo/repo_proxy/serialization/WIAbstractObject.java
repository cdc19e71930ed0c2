/*
 * Base data holder for documents: public fields carry identity, owner, dates, flags, data
 * providers, prompts and rights, and the Document accessors read them. A subclass passes its file
 * extension and object type to the constructor, and getExt and type return them. Parent ids are
 * gathered through addParentId into a private collection. parentIds() copies that collection into
 * the public parentIds array in insertion order.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is an abstract base class for all webi type of documents.
 */
abstract public class WIAbstractObject implements Document {
  public int docId = -1;
  public String cuid = "";
  public int parentId;
  // Parent and category IDs info
  public int[] parentIds;
  public int[] corpCategIds;
  public int[] favCategIds;
  public int size = 0;
  public String path = "";
  public String name = "";
  // Security info
  public String ownerName = "";
  public int ownerId = -1;
  // Basic info
  public String comments = "";
  public String subject = "";
  public String description = "";
  public String keywords = "";
  // Dates
  public int lastAccessDate = 0;
  public int lastUpdateDate = 0;
  public int creationDate = 0;
  public int lastPrintDate = 0;
  public boolean isInstance = false;
  public boolean isSchedulable = false;
  public boolean refreshOnOpen = false;
  public boolean hasVbaInside = false;
  // Data provider infos
  public Collection dpInfos;
  public int revision = 0;
  
  public Collection prompts;
  public ObjectRights docRights = IResourceFactory.instance().createObjectRights();
  public int repoObjectType = 0;
  
  private String _ext = "";
  private int _fcObjType = -1; // it is set in constructor of derived class
  // ---------- Extra properties ---------------
  // Special document properties
  public boolean isPreCacheHtml = false;
  public boolean isPreCacheXls = false;
  public boolean isPreCachePdf = false;
  public boolean isPromptUserViewing = false;
  
  // Universe Ids
  public int[] unvIds = new int[0];
  
  
  // ----------- HELPERS -----------------------
  private Collection parentIdCollection = null;
  
  /**
   * Starts the arrays empty and the collections as fresh Vectors, so the add methods and
   * parentIds() never meet null.
   */
  public WIAbstractObject(String ext, int objType) {
    corpCategIds = new int[0];
    favCategIds = new int[0];
    parentIds = new int[0];
    parentIdCollection = new Vector();
    dpInfos = new Vector();
    prompts = new Vector();
    _ext = ext;
    _fcObjType = objType;
  }
  
  
  public int getId() { return docId; }
  
  public int getParentId() { return parentId; }
  
  public String getName() { return name; }
  
  public String getExt() { return _ext; }

  public int type() { return _fcObjType; }
  
  public String getCuid() { return this.cuid; }

  /**
   * Rebuilds the public parentIds array from the collection on every call, so values written
   * straight into the field are replaced; e.g. after addParentId(4) and addParentId(7) it returns
   * {4, 7}.
   */
  public int[] parentIds() {    
    parentIds = new int[parentIdCollection.size()];
    int index = 0;
    for(Iterator i = parentIdCollection.iterator(); i.hasNext();) {
      int id = ((Integer)i.next()).intValue();
      parentIds[index++] = id;
    }
    return parentIds;
  }
  
  /**
   * Duplicates are kept, since the collection is a Vector, and show up twice in parentIds().
   */
  public void addParentId(int id) {
    parentIdCollection.add(new Integer(id));
  }
  
  public void addParentId(Integer id) {
    parentIdCollection.add(id);
  }

  public void addDataProvider(DataProvider dp) {
    dpInfos.add(dp);
  }
  
  public void addPrompt(Prompt prompt) {
    prompts.add(prompt);
  }
}
