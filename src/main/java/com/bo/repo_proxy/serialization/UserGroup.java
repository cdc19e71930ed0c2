/*
 * Plain user group record; subGroups stays null until a caller assigns it.
 */
package com.bo.repo_proxy.serialization;

import java.util.List;

/**
 * Represents a user group
 * 
 */
public class UserGroup
{
	public int		groupId = 0;
	public String	groupName = "";
	public int[]	parentGroupIds = new int[0];
	public List		subGroups;
}
