/*
 * Holds one property value tagged as boolean, int or string. Each setValue overload stores the
 * boxed value with its type code and returns the same instance for chaining; each typed getter
 * checks that code before casting and throws on mismatch.
 */
package com.bo.repo_proxy.serialization;

/**
 * Represents a property value
 *
 */
public class ObjectPropertyValue 
{


public ObjectPropertyValue setValue(boolean value)
{
	_type = BOOL_TYPE;
	_val = new Boolean(value);
	return this;
}

public ObjectPropertyValue setValue(int value)
{
	_type = INT_TYPE;
	_val = new Integer(value);
	return this;
}

public ObjectPropertyValue setValue(String value)
{
	_type = UTF8STRING_TYPE;
	_val = value;
	return this;
}

public int getType()
{
	return _type;
}

public int getInt() throws Exception
{
	// A fresh instance has type 0, which matches no type constant, so every getter throws until
	// some setValue has been called.
	if (_type != INT_TYPE)
		throw new Exception ("ObjectPropertyValue::getInt : type mismatch");
	return ((Integer) _val).intValue();
}

public boolean getBool() throws Exception
{
	if (_type != BOOL_TYPE)
		throw new Exception ("ObjectPropertyValue::getBool : type mismatch");
	return ((Boolean) _val).booleanValue();
}

public String getUTF8String() throws Exception
{
	if (_type != UTF8STRING_TYPE)
		throw new Exception ("ObjectPropertyValue::getUTF8String : type mismatch");
	return (String) _val;
}

/**
 * 0 is the unset type; getType returns it before any setValue.
 */
protected int _type = 0;
protected Object _val = new Object();
public static final int BOOL_TYPE = 1;
public static final int INT_TYPE = 2;
public static final int UTF8STRING_TYPE = 3;
}
