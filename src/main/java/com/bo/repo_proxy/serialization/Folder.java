/*
 * Holds a repository folder's attributes as public fields, plus its parent ids. The ids are added
 * one at a time and turned into an int array by parentIds(). A rights object comes from the
 * resource factory for each instance.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

// this class describes a folder as in the CMS
public class Folder
{
	public int folderId = -1;
	public String cuid = "";
	public int parentId = -1;
	public String folderName = "";
	public String folderPath = "";
	public int[] parentIds = new int[0];
    public String ownerName = "";
    public int ownerId = -1;
	public int lastUpdateDate = 0;
	public int creationDate = 0;
	public boolean hasChildItems = false;
	public ObjectRights folderRights = IResourceFactory.instance().createObjectRights();
	public String description = "";
	public int repoObjectType = -1;

    public Folder() {
        parentIds = new int[0];
        collection = new Vector();
    }

	/**
	 * Replaces the parentIds field with a fresh array of the added ids, in insertion order, on
	 * every call.
	 */
	public int[] parentIds() {
			parentIds = new int[collection.size()];
			int i=0;
			Iterator iter=collection.iterator();
			while(iter.hasNext())
					parentIds[i++] = ((Integer)iter.next()).intValue();
			return parentIds;
			}
	public void addParentId(int v) { collection.add(new Integer(v)); }
	public void addParentId(Integer v) { collection.add(v); }

	private Collection collection = null;
}
