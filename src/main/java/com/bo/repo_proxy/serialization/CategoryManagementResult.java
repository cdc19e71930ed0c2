package com.bo.repo_proxy.serialization;

/** 
* The serializable status container object for any category management action.
*  
*/

public class CategoryManagementResult {
	 /**
	  * Until init is called, both fields stay 0.
	  */
	 public void init(int categId, int status) {
		  this.categId = categId;
		  this.status = status;
	 }

	 public int status;
	 public int categId;

	 public CategoryManagementResult(){
		status = 0;
		categId = 0;
	 }
}
