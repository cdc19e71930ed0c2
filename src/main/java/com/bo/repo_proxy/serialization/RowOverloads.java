package com.bo.repo_proxy.serialization;

/**
 * Represents the row level overloads associated to a universe
 * 
 */
public class RowOverloads
{
	public int 		rowId = -1;						// row id
	public String	rowName = "";					// row name
	public String	whereClause = "";				// where clause
	/**
	 * An empty array rather than null when there are no branches.
	 */
	public int[]		branchIds = new int[0];		// branch ids
}
