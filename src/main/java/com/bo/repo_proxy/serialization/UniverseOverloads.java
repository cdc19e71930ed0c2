package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Vector;

/**
 * Represents the overloads set on a universe
 *
 */
public class UniverseOverloads
{
	public int		overloadId = -1;
	/**
	 * Boolean fields are paired: each bOver field is followed by a field of the same name without
	 * "Over". All of them default to false.
	 */
	public boolean 	bOverCnx = false;
	public int 		nCnxId = -1;
	public boolean 	bOverHelp = false;
	public String	help = "";
	/**
	 * These limits have no initializer, so they start at 0, not the -1 used for ids in this class.
	 */
	public int		nMaxLine;
	public int		nMaxTime;
	public int		nWarnTime;
	public int		nItemLength;
	public boolean	bOverSubQuery = false;  
	public boolean	bSubQuery = false; 
	public boolean	bOverUnionInterMin = false;  				// Management of IN to EXISTS/UNION 
	public boolean	bUnionInterMin = false; 
	public boolean	bOverDefCondOnMeas = false;  				// Add default conditions on measure objects 
	public boolean 	bDefCondOnMeas = false; 
	public boolean	bOverMultiSQLContext = false;				// Allow multiple SQL contexts per query 
	public boolean	bMultiSQLContext = false; 
	public boolean	bOverCumulContext = false;					// Prevent derived objects prompt in cumulative context 
	public boolean	bCumulContext = false; 
	public boolean	bOverPreventCartProd = false;				// Prevent Cartesian Products 
	public boolean	bPreventCartProd = false; 
	public boolean	bOverVolLimit = false;						// Limit volume of retrieved data  
	public boolean	bVolLimit = false;
	public boolean	bOverTimeLimit = false;						// Limit query execution time  
	public boolean	bTimeLimit = false;
	public boolean	bOverWarnLimit = false;						// Warn when query execution time is too long  
	public boolean	bWarnLimit = false;
	public boolean	bOverLargeItemLength = false;  				// Allow of large string
	public boolean	bLargeItemLength = false; 
	public boolean	bOverMultiSqlMeasure = false;				// Allow multiple condition aggregation WHERE and HAVING
	public boolean	bMultiSqlMeasure = false; 
	/**
	 * Empty arrays rather than null when nothing is restricted.
	 */
	public int[]	ObjRestById = new int[0];		  			// List of objects/folders Ids to be removed from context
	public String[]	ObjRestByName = new String[0];				// List of objects/folders paths to be removed from context
	public Collection	rowOverloads = new Vector();							// Row level security
	/**
	 * Each instance gets its own maps and rights object from the factory, created at construction.
	 */
	public MapIntInt	TmapRestById = IResourceFactory.instance().createMapIntInt();  				// Objects/folders to be removed from context
	public MapStringString TmapRestByName = IResourceFactory.instance().createMapStringString(); 	// Objects/folders paths to be removed from context
	public ObjectRights overloadsRights = IResourceFactory.instance().createObjectRights();
	/**
	 * The space makes this -1, the unset id used elsewhere.
	 */
	public int unvId = - 1;
	public String cuid = "";
	public int repoObjectType = 0;
	public boolean bAndOrOption = false;
}
