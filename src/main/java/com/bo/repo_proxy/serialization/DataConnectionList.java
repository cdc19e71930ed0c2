package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/** 
* 
* <p>A direct serializable list of data connections.
* Used only as a wrapper of a collection
* <p>
*   
* @see DataConnection
*/

public class DataConnectionList
{

	 public Collection collection;

	 /**
	  * The list starts empty and is never null after construction.
	  */
	 public DataConnectionList(){
		 collection = new Vector();
	 }
}
