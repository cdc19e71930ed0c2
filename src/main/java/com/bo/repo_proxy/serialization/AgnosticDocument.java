/*
 * Serializable description of a repository document with no specific kind, reporting
 * RepoProxyConstants.AGNOSTIC_DOCTYPE as its type. The constructor first sets defaults (-1 ids and
 * dates, empty strings, an empty parent list and a rights object from the factory) and then takes
 * the name from its argument.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.RepoProxyConstants;

/**
* <p>
* General document serialization object.
*
* @see Document
* 
*/

public class AgnosticDocument
 implements Document
{
			public AgnosticDocument(String s)
			{
				  docId = -1;
				  parentId = -1;
				  parentIds = new int[0];
				  name = "";
				  cuid = "";
				  path = "";
				  repoObjectType = 0;
				  isInstance = false;
				  docRights = IResourceFactory.instance().createObjectRights();
				  owner = "";
				  ownerId = -1;
				  description = "";
				  lastUpdateDate = -1;
				  creationDate = -1;
				  kind = "";
				  // Assigned after the empty-string default, so the argument wins; a null argument
				  // leaves name null.
				  name = s;
			}

			public int type()
			{
				  return RepoProxyConstants.AGNOSTIC_DOCTYPE;
			}

			public int getId()
			{
				  return docId;
			}

			public int getParentId()
			{
				  return parentId;
			}

			public String getName()
			{
				  return name;
			}

			/**
			 * This kind of document reports no file extension.
			 */
			public String getExt()
			{
				  return "";
			}

			public String getCuid()
			{
				  return cuid;
			}

			public String getKind()
			{
				  return kind;
			}

			public int docId;
			public int parentId;
			public int parentIds[];
			public String name;
			public String cuid;
			public String path;
			public int repoObjectType;
			public boolean isInstance;
			public ObjectRights docRights;
			public String owner;
			public int ownerId;
			public String description;
			public int lastUpdateDate;
			public int creationDate;
			public String kind;
}
