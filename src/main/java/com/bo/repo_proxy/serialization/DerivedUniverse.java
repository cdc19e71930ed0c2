/*
 * Serializable reference to a derived universe, with the same fields and defaults as CoreUniverse.
 */
package com.bo.repo_proxy.serialization;

/**
* Basic/generic derived universe data model
*
*/

public class  DerivedUniverse{

    public DerivedUniverse()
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
