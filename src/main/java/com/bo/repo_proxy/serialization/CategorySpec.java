/*
 * Describes one category create, update or delete request; the action field decides both the error
 * code and the overwrite mode reported through IExportable.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.RepoAccessErrors;

/**
* Data model to support category creation/update/deletion
*/

public class CategorySpec implements IExportable{
	
	public static final int UPDATE_ACTION = 1;
	public static final int DELETE_ACTION = 2;
	public static final int CREATE_ACTION = 4;

	public CategorySpec() {
		action = 0;
		type = 0;
		parentId = -1;
		categId = -1;
		name = "";
		newName = "";
		description = "";
	}

	public String getExt() {
		return "";
	}

	public String getName() {
		return name;
	}

	public String getCuid() {
		return "";
	}

	public int getParentId() {
		return parentId;
	}

	public int getId() {
		return categId;
	}

	/**
	 * Maps the action to its specific error code. Any value other than exactly one of the three
	 * constants, including 0 or combined bits such as 3, gets the general management error.
	 */
	public int errorCode() {
		switch(action) {
		case UPDATE_ACTION:
			return RepoAccessErrors.CategoryUpdateError;

		case DELETE_ACTION:
			return RepoAccessErrors.CategoryDeletionError;

		case CREATE_ACTION:
			return RepoAccessErrors.CategoryCreationError;
		}
		return RepoAccessErrors.CategoryManagementError;
	}

	/**
	 * Only CREATE_ACTION turns overwrite off; update, delete and any other value, including the
	 * default 0, allow it.
	 */
	public boolean overwrite() {
		switch(action) {
		case UPDATE_ACTION:
		case DELETE_ACTION:
		default:
			return true;

		case CREATE_ACTION:
			return false;
		}
	}

	public int action;
	public int type;
	public int parentId;
	public int categId;
	public String name;
	public String newName;
	public String description;
}
