/*
 * Serializable description of a data connection, exposed through IExportable. The constructor
 * gives every field a default (-1 for ids and dates, empty strings, SSO off) and gets the rights
 * object from the shared resource factory. toString returns the name.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.IResourceFactory;

/**
* <p>
* Serializable Data Connection
*
*/

public class DataConnection
 implements IExportable
{

			public int getParentId()
			{
				return parentId;
			}

			public int getId()
			{
				return id;
			}

			public String getName()
			{
				return name;
			}

			public String getExt()
			{
				return "";
			}

			public String getCuid()
			{
				return cuid;
			}

			public ObjectRights getConnRights()
			{
				return connRights;
			}

			/**
			 * Stores the given reference as is, so later changes to the argument object show
			 * through this connection.
			 */
			public void setConnRights(ObjectRights connRights)
			{
				this.connRights = connRights;
			}
			
			public String toString()
			{
				return name;
			}

			public DataConnection(){
				creationDate = -1;
				lastUpdateDate = -1;
				cuid = "";
				id = -1;
				name = "";
				ownerName = "";
				ownerId = -1;
				author = "";
				description = "";
				parentId = -1;
				connect = "";
				networkLayer = "";
				rdbmsName = "";
				param = "";
				useSso = false;
				connRights = IResourceFactory.instance().createObjectRights();
				repoObjectType = 0;
				parentCuid = "";
			}

		public int creationDate;
		public int lastUpdateDate;
		public String cuid;
		public int id;
		public String name;
		public String ownerName;
		public int ownerId;
		public String author;
		public String description;
		public int parentId;
		public String connect;
		public String networkLayer;
		public String rdbmsName;
		public String param;
		public boolean useSso;
		public ObjectRights connRights;
		public int repoObjectType;
		public String parentCuid;
}
