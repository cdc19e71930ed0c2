package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * Wraps the principal list for a business object
 *
 */
public class PrincipalList
{
	public Collection collection = null;						//	principal info instances
	public int objId = -1;										// business object id on which are set the principals

	public PrincipalList()
	{
		// Starts as an empty Vector, so collection is non-null after construction.
		this.collection = new Vector();
	}
}
