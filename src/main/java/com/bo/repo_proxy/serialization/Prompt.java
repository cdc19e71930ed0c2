package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * Represents a prompt
 *
 */
public class Prompt
{
	public String		name = "";				//	prompt name
	public String		className = "";			// class name
	/**
	 * Each prompt gets its own empty Vectors. dps holds data provider ids.
	 */
	public Collection	values = new Vector();	//	Prompt values
	public Collection	dps = new Vector();		//	Data provider ids
}
