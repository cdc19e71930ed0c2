package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/**
 * Represents an object principal (user or group)
 *
 */
public class Principal
{
	public int 			principalId = 0;
	public int			principalRole = 0;
	public String		principalName = "";
	/**
	 * Each principal gets its own rights map from the factory at construction.
	 */
	public MapIntByte	rights = IResourceFactory.instance().createMapIntByte();
}
