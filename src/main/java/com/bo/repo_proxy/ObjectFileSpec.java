/*
 * Package-private fluent selector that ObjectImport uses to pick a file: an index of -1 means no
 * position, and a null name or extension means unset.
 */
package com.bo.repo_proxy;

public class ObjectFileSpec 
{
	ObjectFileSpec index(
		int					index)
	{
		_index = index;
		return this;	
	}
	
	ObjectFileSpec ext(
		String				ext)
	{
		_ext = ext;
		return this;	
	}
	
	ObjectFileSpec name(
		String				name)
	{
		_name = name;
		return this;	
	}
	
	int index()
	{
		return _index;		
	}
	
	String name()
	{
		return _name;	
	}
	
	String ext()
	{
		return _ext;		
	}
	
	private int				_index = -1;
	private String			_ext = null;
	private String			_name = null;	
}
