package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * Wraps the list of users and the list of their associated groups
 * 
 */
public class RepoUserAndGroupInfo
{
	public Collection	userList = null;
	public Collection	groupList = null;
	
	public RepoUserAndGroupInfo()
	{
		// Both lists start empty, so neither is null after construction.
		this.userList = new Vector();
		this.groupList = new Vector();
	}
}
