package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
* 
* <p>A direct serializable list of categories.
* Used only as a wrapper of a collection
* <p>
*   
* @see Category
*/

public class CategoryList {

	 /**
	  * The list starts empty and is never null after construction.
	  */
	 public CategoryList(){
		  this.collection = new Vector();
	 }

	 public Collection collection;
	 
}
