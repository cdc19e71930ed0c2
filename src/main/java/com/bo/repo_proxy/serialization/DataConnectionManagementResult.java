package com.bo.repo_proxy.serialization;

/**
* The serializable status container object for any data connection 
* management action (creation, modification, deletion).
*  
*/

public class DataConnectionManagementResult{

	 public void init(int connId, int status) {
		  this.connId = connId;
		  this.status = status;
	 }

	 public int status;
	 public int connId;

	 /**
	  * Both fields stay 0 until init sets the connection id and the status.
	  */
	 public DataConnectionManagementResult()
	 {
		  status = 0;
		  connId = 0;
	 }
}
