package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

/**
* Base interface to comply for all objects we want to serialize 
* to reach the external world
*
*/

public interface Document extends IExportable{ 

	/**
	 * Returns the document-type constant; for example, AgnosticDocument returns AGNOSTIC_DOCTYPE.
	 */
	public int type();
}
