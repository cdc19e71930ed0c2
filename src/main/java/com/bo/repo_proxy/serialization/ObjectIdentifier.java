/*
 * Identifies a repository object in one of three ways, chosen by constructor: by id, by cuid, or
 * by parent id plus name. The no-argument constructor leaves the type undefined. Getters check the
 * type and throw on a mismatch. whereClause and parentWhereClause turn the identifier into query
 * conditions.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class ObjectIdentifier {
	public static final int UNDEFINED_TYPE = 0;
	public static final int ID_TYPE = 1;
	public static final int CUID_TYPE = 2;
	public static final int NAME_TYPE = 3;

	protected int _id = -1;
	protected String _cuid = "";
	protected int _parentId = -1;
	protected String _name = "";
	protected int _type = UNDEFINED_TYPE;

	public ObjectIdentifier() {
	}

	public ObjectIdentifier(int id) {
		_id = id;
		_parentId = -1;
		_type = ID_TYPE;
	}

	public ObjectIdentifier(String cuid) {
		_cuid = cuid;
		_id = -1;
		_parentId = -1;
		_type = CUID_TYPE;
	}
	
	public ObjectIdentifier(int parentId, String name) {
		_parentId = parentId;
		_name = name;
		_id = -1;
		_type = NAME_TYPE;
	}
	
	/**
	 * Each getter throws unless the identifier was built the matching way, so check getType first;
	 * getParentId and getName both need NAME_TYPE.
	 */
	public int getId() throws Exception {
		if(_type != ID_TYPE) throw new Exception("ObjectIdentifier::getId : type mismatch");
		return _id;
	}
	
	public String getCuid() throws Exception {
		if(_type != CUID_TYPE) throw new Exception("ObjectIdentifier::getCuid : type mismatch");
		return _cuid;
	}
	
	public int getParentId() throws Exception {
		if(_type != NAME_TYPE) throw new Exception("ObjectIdentifier::getParentId : type mismatch");
		return _parentId;
	}
	
	public String getName() throws Exception {
		if(_type != NAME_TYPE) throw new Exception("ObjectIdentifier::getName : type mismatch");
		return _name;
	}
	
	public int getType() { return _type; }
	
	/**
	 * Example: new ObjectIdentifier(12) gives SI_ID=12, and new ObjectIdentifier(5, name) gives
	 * SI_PARENTID=5 AND SI_NAME='name' with the name escaped. An undefined type gives an empty
	 * string.
	 */
	public String whereClause() {
		switch(_type) {
			case ID_TYPE : return "SI_ID=" + Integer.toString(_id);
			case CUID_TYPE : return "SI_CUID='" + RepoProxyConstants.escape(_cuid) + "'";
		    case NAME_TYPE : return "SI_PARENTID=" + Integer.toString(_parentId) 
		    		+ " AND SI_NAME='" + RepoProxyConstants.escape(_name) + "'";
		}
		return "";
	}
		
	/**
	 * Matches children of the identified object: id 12 gives SI_PARENTID=12, while name and
	 * undefined types give an empty string.
	 */
	public String parentWhereClause() {
		switch(_type) {
			case ID_TYPE : return "SI_PARENTID=" + Integer.toString(_id);
			case CUID_TYPE : return "SI_PARENT_CUID='" + RepoProxyConstants.escape(_cuid) + "'";
		}
		return "";
	}
}
