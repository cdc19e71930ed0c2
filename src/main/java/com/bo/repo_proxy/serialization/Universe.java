/*
 * Describes a universe record exported through IExportable. Callers fill the public fields
 * directly and the interface getters read them back, with getId mapping to unvId and a fixed "unw"
 * extension. The constructor gives each of the four collections an empty Vector, so callers can
 * add to them without null checks.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Vector;

/**
 * Represents a universe
 *
 */
public class Universe implements IExportable {
	public int 			unvId = -1;					//	universe id
	public String		cuid = "";
	public int			parentId = -1;
	public int[]		parentIds = new int[0];
	public String		name = "";
	public String		description = "";
	public int			revision = -1;				//	universe revision
	public int			lockerId = -1;
	public String		lockerName = "";
	public String		ownerName = "";
	public int			ownerId = -1;
	public int			creationDate = -1;
	public int			lastUpdateDate = -1;		// date of last object update
	public String		path = "";
	public String		physicalPath = "";
	/**
	 * These four collections have no initializer and rely on the constructor to assign them.
	 */
	public Collection	connections;				//	connection info instances
	public Collection	coreUniverses;				//	core universes if any
	public Collection	derivedUniverses;			//	derived universes if any
	public Collection	lovNames;					//	List of values names
	/**
	 * Each instance asks the factory singleton for its own ObjectRights at construction.
	 */
	public ObjectRights unvRights = IResourceFactory.instance().createObjectRights();
	public int			repoObjectType = 0;
	public String 		unvKeyProp = "";
	public int objLevelSecurity = 0;    			

	public Universe()
	{
		this.coreUniverses = new Vector();
		this.derivedUniverses = new Vector();
		this.connections = new Vector();
		this.lovNames = new Vector();
	}

	@Override
	public int getParentId() { return parentId; }

	@Override
	public int getId() { return unvId; }

	@Override
	public String getName() { return name; }

	/**
	 * The extension is fixed and does not depend on name or path.
	 */
	@Override
	public String getExt() { return "unw"; }

	@Override
	public String getCuid() { return cuid; }
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Writes the same field that getName returns.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
