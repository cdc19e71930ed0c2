/*
 * Implements Document directly rather than through the abstract base, with the extension fixed to
 * "xls" and the type to XLS_DOCTYPE. Its accessors read the public fields.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.RepoProxyConstants;

public class XlsDocument implements Document {
  public int type() { return RepoProxyConstants.XLS_DOCTYPE; }  
  
  public int getId() {return docId;}
  
  public int getParentId() { return parentId; }
  
  public String getName() {return name;}
  
  public String getExt() { return "xls"; }

  public String getCuid() { return cuid; }

  public int docId = -1;
  public int parentId = -1;
  public int parentIds[] = new int[0];
  public String name = "";
  public String path = "";
  public String cuid = "";
  public int repoObjectType = 0;
  public boolean isInstance = false;
  public ObjectRights docRights = IResourceFactory.instance().createObjectRights();
  public String owner = "";
  public int ownerId = -1;
  // Basic info
  public String description = "";
  // Dates
  public int lastUpdateDate = -1;
  public int creationDate = -1;
}
