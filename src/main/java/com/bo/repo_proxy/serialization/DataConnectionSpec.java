/*
 * Request data for updating or deleting a data connection. The action field chooses the operation
 * and its error code, while updateAction is a separate bit mask that selects which attribute
 * groups to change.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.RepoAccessErrors;

/**
* Data model to use for connection creation and modification
*/


public class DataConnectionSpec implements IExportable{

	public DataConnectionSpec(){

		action = 0;
		updateAction = 0;
		lastUpdateDate = -1;
		id = -1;
		name = "";
		newName = "";
		description = "";
		parentId = -1;
		connect = "";
		networkLayer = "";
		rdbmsName = "";
		param = "";
		useSso = false;
		parentCuid = "";

	}
	/**
	 * UPDATE_ACTION and DELETE_ACTION are values for action, while the UPDATE_*_ACTION constants
	 * below are bits for updateAction. They reuse the same numbers, so the two sets must not be
	 * mixed.
	 */
	public static final int UPDATE_ACTION = 1;
	public static final int DELETE_ACTION = 2;
	public static final int UPDATE_NAME_ACTION = 1;
	public static final int UPDATE_DESCRIPTION_ACTION = 2;
	public static final int UPDATE_CONNECTION_ATTRS_ACTION = 4;
	public static final int UPDATE_PARENT_CUID_ACTION = 8;
	/**
	 * -1 has every bit set, so it selects all update groups.
	 */
	public static final int UPDATE_ALL = -1;


	public int getParentId(){
		return parentId;
	}
	public int getId(){
		return id;
	}

	public String getName(){
		return name;
	}
	
	public String getExt(){
		return "";
	}
 
	/**
	 * Returns an empty string, because this spec has no cuid field.
	 */
	public String getCuid(){
		return "";
	}
	
	/**
	 * Only an exact UPDATE_ACTION or DELETE_ACTION gets a specific code; any other value gets the
	 * general error.
	 */
	public int errorCode() {
		switch(action) {
		case UPDATE_ACTION:
			return RepoAccessErrors.DataConnectionUpdateError;

		case DELETE_ACTION:
			return RepoAccessErrors.DataConnectionDeletionError;
		}
		return RepoAccessErrors.DataConnectionManagementError;
	}

	public int action;
	public int updateAction;
	public int lastUpdateDate;
	public int id;
	public String name;
	public String newName;
	public String description;
	public int parentId;
	public String connect;
	public String networkLayer;
	public String rdbmsName;
	public String param;
	public boolean useSso;
	public String parentCuid;
}
