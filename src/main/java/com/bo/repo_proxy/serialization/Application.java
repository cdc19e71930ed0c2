package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/**
 * Represents an application object of the repository
 *
 */
public class Application {
	public int 			id = -1;					//	application id
	public String		name = "";
	public String		description = "";
	public String		cuid = "";
	public int			repoObjectType = 0;
	public ObjectRights rights = IResourceFactory.instance().createObjectRights();
	public boolean		hasRights = false;			//	View right on the application
	public boolean		hasLicenses = false;
	public MapStringSerializable extraProperties = new MapStringSerializable();	//	property name -> ObjectPropertyValue

	public Application() {
	}

	public void setHasRights(boolean hasRights) {
		this.hasRights = hasRights;
	}
}
