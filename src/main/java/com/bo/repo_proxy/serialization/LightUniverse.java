package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Vector;

/**
 * Represents a universe - light version
 *
 */
public class LightUniverse {
	public int 			id = -1;					//	universe id
	public int			repoObjectType = 0;
	public String		cuid = "";
	public String 		unvKeyProp = "";
	public int			parentId = -1;
	public String		name = "";
	public String		description = "";
	public int			revision = -1;				//	universe revision
	public int			lockerId = -1;
	public String		lockerName = "";
	public String		owner = "";
	public int			ownerId = -1;
	public int			lastUpdateDate = -1;		// date of last object update
	public String		path = "";
	public int[]		connIds = new int[0];		//	connection ids
	public Collection	coreUniverses;				//	core universes if any
	public Collection	lovNames;					//	List of values names
	public ObjectRights unvRights = IResourceFactory.instance().createObjectRights();

	public LightUniverse()
	{
		this.coreUniverses = new Vector();
		this.lovNames = new Vector();
	}
}
