/*
 * Serializable reference to a core universe, initialised with id and parentId set to -1 and empty
 * strings.
 */
package com.bo.repo_proxy.serialization;

/**
 * DataModel to support core universe serialization
 */
public class CoreUniverse{

	public CoreUniverse()
	{
		id = -1;
		cuid = "";
		name = "";
		relativePath = "";
		parentId = -1;
	}

	public int id;
	public String cuid;
	public String name;
	public String relativePath;
	public int parentId;
}
