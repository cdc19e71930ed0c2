package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/**
 * Represents a user group
 *
 */
public class RepoGroupInfo 
{
	public int				id = -1;							// group id
	public String			name = "";							// group name
	public String 			cuid = "";							// cuid
	public String 			description = "";					// description
	/**
	 * No initializer, so it starts at 0. The rights object below is not given this type here.
	 */
	public int	 			repoObjectType;						// object type
	public ObjectRights 	rights = IResourceFactory.instance().createObjectRights();	// group rights
	/**
	 * An empty array rather than null when there are no parent groups.
	 */
	public int[]			parentGroupIds = new int[0];		// parent group ids
}
