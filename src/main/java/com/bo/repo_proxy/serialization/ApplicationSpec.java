/*
 * Parameters for creating or changing an application, defaulting to no ACL, empty names, parent -1
 * and an empty property collection.
 */
package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
* <p>
* Application creation/modification
*
*/

public class ApplicationSpec {

	public boolean withACL = false;
	public String appName = "";
	public String licenseProperty = "";
	public int parentId = -1;
	
	public Collection extraProperties = new Vector();

}
