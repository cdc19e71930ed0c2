/*
 * Describes a folder operation: action selects update, delete or create, and the other fields name
 * the folder, its parent and new values. overwrite() and errorCode() derive their results from
 * action by exact value.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.RepoAccessErrors;

public class FolderSpec implements IExportable {
	public static final int UPDATE_ACTION = 0x01;
	public static final int DELETE_ACTION = 0x02;
	public static final int CREATE_ACTION = 0x04;

	public int action = 0;
	public int type = 0;
	public int parentId = -1;
	public int folderId = -1;
	public String name = "";
	public String newName = "";
	public String description = "";

	public String getExt() { return ""; }

	public String getName() {
		return name;
	}

	public int getParentId() {
		return parentId;
	}

	public int getId() {
		return folderId;
	}

	public String getCuid() {
		return "";
	}

	public void setName(String name_) {
		name = name_;
	}

	public void setParentId(int parentId_) {
		parentId = parentId_;
	}

	public void setId(int folderId_) {
		folderId = folderId_;
	}

	public int getType() {
		return type;
	}

	public void setType(int type_) {
		type = type_;
	}

	// a flag to indicate if it should force the overwriting of objects of same name or not.
	public boolean overwrite()
	{
		// Only an action of exactly CREATE_ACTION turns overwriting off; every other value,
		// including 0 or combined flags such as 0x05, returns true.
		switch(action)
		{
		case CREATE_ACTION:
			return false;
		}
		return true;
	}

	public int errorCode()
	{
		// Combined or unknown actions fall through to the generic FolderManagementError; for
		// example 0x06 does not match any case.
		switch(action)
		{
		case UPDATE_ACTION:
			return RepoAccessErrors.FolderUpdateError;
		case DELETE_ACTION:
			return RepoAccessErrors.FolderDeletionError;
		case CREATE_ACTION:
			return RepoAccessErrors.FolderCreationError;
		default:
			break;
		}
		return RepoAccessErrors.FolderManagementError;
	}
}
