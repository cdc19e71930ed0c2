package com.bo.repo_proxy.serialization;

/**
 * Specifies a universe resource to import
 *
 */
public class UniverseImportSpec extends ImportSpec
{
	/**
	 * Both start as empty strings. The extension is held apart from the name.
	 */
	public String	unvName = "";			// universe name
	public String	unvExt = "";			// universe extension
}
