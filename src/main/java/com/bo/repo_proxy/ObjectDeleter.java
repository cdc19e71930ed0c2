/*
 * Deletes one repository object in two steps. init finds the object by identifier and flags and
 * marks it deleted in the collection the query returned; commit then sends that collection to the
 * info store.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class ObjectDeleter 
{
	public ObjectDeleter(
		IInfoStore				infoStore)
	{
		_infoStore = infoStore;		
	}
	
	public void init(
		int							objectId,
		int							siFlags) throws Exception
	{
		init(new ObjectIdentifier(objectId), siFlags);	
	}
	
	public void init(
		ObjectIdentifier		id,
		int							siFlags) throws Exception
	{
		InfoObjectHolder objectHolder = new InfoObjectHolder();
		InfoObjectsHolder objectsHolder = new InfoObjectsHolder();
		boolean ok = false;
		Query query = new Query(_infoStore);
		
		ok = query.getObjectById(
			id,
			siFlags,
			objectHolder,
			objectsHolder);
			
		// A missing object aborts here, before any state is stored.
		if (!ok)
			throw new Exception("Object to be deleted has not been found");
			
		_iObjs = objectsHolder.value;
		// commit depends on the _iObjs set here, so init must run first.
		_iObjs.delete(objectHolder.value);
	}
	
	public void commit()
		throws Exception
	{
		_infoStore.commit(_iObjs);
	}
	
	private IInfoStore			_infoStore = null;
	private IInfoObjects			_iObjs = null;
}
