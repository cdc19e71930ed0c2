package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.Query;

import java.util.Map;

/**
 * Represents the rights associated to a business object
 *
 */
public class ObjectRights extends MapIntByte
{

	private String				objectKind			= null;		// object kind

	/**
	 * Needed before custom-right checks. The offset in isCustomRightGranted uses this value.
	 */
	public void setRepoObjectType(int objectType) {
		_repoObjectType = objectType;
	}

	public boolean isSystemRightGranted(int rightId) {
		return isRightGranted(rightId);
	}

	public boolean isCustomRightGranted(int rightId) {
		// custom right ids are offset by the repository object type
		if (!Query.isCustomRight(rightId, _repoObjectType)) {
			// Example: type 3 and right id 5 give 5 + (3 << 16) = 5 + 196608 = 196613. With the
			// default type 0 the id is left unchanged.
			rightId += _repoObjectType << 16;
		}
		return isRightGranted(rightId);
	}

	public void setObjectId(int objId) {
		_objId = objId;
	}

	public int getObjectId() {
		return _objId;
	}

	/**
	 * Only a stored byte of exactly 1 counts as granted. A missing key or any other byte value
	 * gives false.
	 */
	private boolean isRightGranted(int rightId) {
		Object obj;
		if ((obj = items.get(new Integer(rightId))) == null) {
			return false;
		}

		// Entries are cast to Byte, so a value of another type in items throws ClassCastException.
		Byte val = (Byte) obj;
		if (val.byteValue() == 1) {
			return true;
		}

		return false;

	}

	protected int	_repoObjectType = 0;
	/**
	 * -1 means no object id has been set.
	 */
	protected int	_objId			= -1;

	private Object[] knownRights = null;		// array of known rights

	/**
	 * Returns the list of known rights instances
	 * @return list of known rights
	 */
	public Object[] getKnownRights() {
		return knownRights;
	}

	public void setKnownRights(Object[] knownRights) {
		this.knownRights = knownRights;
	}

	/**
	 * Returns the right value for given rightId
	 * @param rightId
	 * @return Right value for rightId (true if the right is granted, false if the right is not granted,
	 * and null if the right is not set)
	 */
	public Boolean getRight(int rightId) {
		// Looks the id up as given, with no custom-right offset.
		Object obj;
		if ((obj = items.get(new Integer(rightId))) == null)
			return null;
		if (((Byte) obj).byteValue() == 1)
			return new Boolean(true);
		return new Boolean(false);
	}

	/**
	 * @return repo object type
	 */
	public int getRepoObjectType() {
		return _repoObjectType;
	}

	/**
	 * @return object kind
	 */
	public String getObjectKind() {
		return objectKind;
	}

	/**
	 * Sets object kind
	 * @param objectKind
	 */
	public void setObjectKind(String objectKind) {
		this.objectKind = objectKind;
	}


	private Map rightCategory = null;

	/**
	 * @return Right category if found or null
	 * @param rightId right ID
	 */

	public String getCategory(int rightId){
		// Null both when no category map is bound and when the map has no entry for this id.
		String category = null;
		if ( rightCategory != null){
			category = (String)rightCategory.get(new Integer(rightId));
		}
		return category;
	}

	/**
	 * The map is kept by reference. Keys are looked up as Integer, and values are cast to String.
	 */
	public void bindRightCategory(Map category){
		this.rightCategory = category;
	}




}
