package com.bo.repo_proxy.serialization;

/**
 * Represents the rights associated to a source object to another object
 * source object can be a principal or an object
 */
public class ObjectPrincipalRight {

	
	/**
	 * Declared here, but nothing in this class reads it.
	 */
	private static final long	serialVersionUID	= -5514513962308050744L;
	/**
	 * Holds whichever id setter ran last: setObjectId and setPrincipalId both write it, so the
	 * later call decides what getId returns.
	 */
	private int					id;																				// either object or principalId depending on which is the main object
	/**
	 * Holds whichever name setter ran last, as with id.
	 */
	private String				name;																			// either object or principalName depending on which is the main object
	private int					principalId;																	// principal id
	private String				principalName		= null;														// principal name if the source object (main object) is an object
	private int					objectId;																		// object id
	private String				objectName			= null;														// object name if the source object (main object) is a principal
	private SecurityRight		effectiveRight		= null;														// effective right value for this principal on this object
	private SecurityRight		explicitRight		= null;														// explicit right value after right to the principal on this object has been assigned
	private Object[]			subGroups			= null;														// sub groups

	/**
	 * @return effective right value
	 */
	public SecurityRight getEffectiveRight() {
		return effectiveRight;
	}

	/**
	 * Sets effective right value
	 * @param effectiveRight
	 */
	public void setEffectiveRight(SecurityRight effectiveRight) {
		this.effectiveRight = effectiveRight;
	}

	/**
	 * @return right value
	 */
	public SecurityRight getExplicitRight() {
		return explicitRight;
	}

	/**
	 * Sets explicit right value 
	 * @param explicitRight
	 */
	public void setExplicitRight(SecurityRight explicitRight) {
		this.explicitRight = explicitRight;
	}	

	/**
	 * @return object id
	 */
	public int getObjectId() {
		return objectId;
	}

	/**
	 * Sets object id
	 * @param objectId
	 */
	public void setObjectId(int objectId) {
		// Also overwrites id. Calling setPrincipalId afterwards replaces it again.
		setId(objectId);
		this.objectId = objectId;
	}

	/**
	 * @return Principal Id
	 */
	public int getPrincipalId() {
		return principalId;
	}

	/**
	 * Sets PrincipalId
	 * @param principalId
	 */
	public void setPrincipalId(int principalId) {
		setId(principalId);
		this.principalId = principalId;
	}

	/**
	 * @return PrincipalName
	 */
	public String getPrincipalName() {
		return principalName;
	}

	/**
	 * Sets PrincipalName
	 * @param principalName
	 */
	public void setPrincipalName(String principalName) {
		// Also overwrites name. A later setObjectName replaces it, but principalName itself is
		// kept.
		setName(principalName);
		this.principalName = principalName;
	}

	/**
	 * @return ObjectName
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * Sets ObjectName
	 * @param objectName
	 */
	public void setObjectName(String objectName) {
		setName(objectName);
		this.objectName = objectName;
	}

	/**
	 * Returns true if parent object is a principal
	 * @return true if the principal is the parent object
	 */
	public boolean isPrinciapal() {
		// Decided only by principalName being non-null. setObjectName does not clear it, so an
		// instance with both names set still reports true.
		if (principalName != null)
			return true;
		return false;
	}

	/**
	 * Sets the sub groups
	 * @param subGroups
	 */
	public void setSibling(Object[] subGroups) {
		// The array is stored and returned as given, without copying, so later changes by the
		// caller show through.
		this.subGroups = subGroups;
	}

	/**
	 * @return sub groups
	 */
	public Object[] getSibling() {
		return subGroups;
	}

	/**
	 * @return id (prinicipalId or objectId depending on which is the parent object)
	 */
	public int getId() {
		// 0 until setObjectId or setPrincipalId is called.
		return this.id;
	}

	/**
	 * @return name (principalName or objectName depending on which is the parent object)
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets id value
	 * @param id
	 */
	protected void setId(int id) {
		this.id = id;
	}

	/**
	 * Sets name value
	 * @param name
	 */
	protected void setName(String name) {
		this.name = name;
	}

}
