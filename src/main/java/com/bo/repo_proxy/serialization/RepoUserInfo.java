package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/**
 * Represents a user info
 * 
 */
public class RepoUserInfo 
{
	public int				id = -1;							// user id
	public String			name = "";							// user name		
	public String 			cuid = "";							// user cuid
	public String 			description = "";					// description
	/**
	 * No initializer, so it starts at 0. The rights object below is not given this type here.
	 */
	public int	 			repoObjectType;						// object type
	public ObjectRights 	rights = IResourceFactory.instance().createObjectRights();		// user rights
	/**
	 * An empty array rather than null when there are no parent groups.
	 */
	public int[]			parentGroupIds = new int[0];		// parent group ids
}
