package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * Represents a schedule info list
 */

public class SchedulInfoList
{
	public Collection collection = null;		//	collection of schedulInfo

	public SchedulInfoList()
	{
		// Starts as an empty Vector, so collection is non-null after construction.
		this.collection = new Vector();
	}
}
