/*
 * Serializable category description. Parent ids are gathered through addParentId into a private
 * collection, and parentIds() turns that collection into the public parentIds array, rebuilding
 * the array on each call.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
* <p>
* The object for representing a category
*
* @see Document
* 
*/

public class Category {
	public Category() {
		categId = -1;
		cuid = "";
		parentId = -1;
		name = "";
		path = "";
		parentIds = new int[0];
		ownerName = "";
		ownerId = -1;
		lastUpdateDate = -1;
		creationDate = -1;
		description = "";
		keywords = "";
		ceLocale = "";
		docIds = new int[0];
		hasChildItems = false;
		categRights = IResourceFactory.instance().createObjectRights();
		repoObjectType = 0;
		parentIds = new int[0];
		collection = new Vector();
	}

	/**
	 * Overwrites the public parentIds field with a fresh array in insertion order, so a value set
	 * directly on the field beforehand is discarded. Example: after addParentId(3) and then
	 * addParentId(7), this returns {3, 7}.
	 */
	public int[] parentIds() {
		parentIds = new int[collection.size()];

		int i = 0;

		for( Iterator iterator = collection.iterator(); iterator.hasNext(); ){
			parentIds[i++] = ((Integer) iterator.next()).intValue();
		}

		return parentIds;
	}

	public void addParentId(int i) {
		collection.add(new Integer(i));
	}

	/**
	 * A null Integer is accepted here but makes parentIds() throw NullPointerException when it is
	 * unboxed.
	 */
	public void addParentId(Integer integer) {
		collection.add(integer);
	}

	public int categId;
	public String cuid;
	public int parentId;
	public String name;
	public String path;
	public int parentIds[];
	public String ownerName;
	public int ownerId;
	public int lastUpdateDate;
	public int creationDate;
	public String description;
	public String keywords;
	public String ceLocale;
	public int docIds[];
	public boolean hasChildItems;
	public ObjectRights categRights;
	public int repoObjectType;
	private Collection collection;
}
