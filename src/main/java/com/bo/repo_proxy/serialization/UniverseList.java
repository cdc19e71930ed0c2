package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * Wraps a universe list
 * 
 */
public class UniverseList
{
	public Collection collection = null;			//	collection of universes
	
	public UniverseList()
	{
		// Starts as an empty Vector, so collection is non-null after construction.
		this.collection = new Vector();
	}
}
