/*
 * Edits the files of one existing repository object. Every constructor funnels into init, which
 * resolves the object from an id, a CUID, both, or a ready ObjectIdentifier, and fails if nothing
 * matches. updateFile and removeFile then delegate to ObjectFile on that object, and commit saves
 * the collection the object came from.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class ObjectFileUpdater 
{
	public ObjectFileUpdater(
			IInfoStore				infoStore,
			int							objectId,
			int							siFlags) throws Exception
	{
		init(infoStore, siFlags, new ObjectIdentifier(objectId));		
	}		
	
	public ObjectFileUpdater(
			IInfoStore				infoStore,
			String						cuid,
			int							siFlags) throws Exception
	{
		init(infoStore, siFlags, new ObjectIdentifier(cuid));			
	}	
	
	public ObjectFileUpdater(
			IInfoStore				infoStore,
			int							objectId,
			String						cuid,		
			int							siFlags) throws Exception
	{
		init(infoStore, siFlags, new ObjectIdentifier(objectId, cuid));				
	}	
	
	public ObjectFileUpdater(
			IInfoStore				infoStore,
			ObjectIdentifier	id,		
			int							siFlags) throws Exception
	{
		init(infoStore, siFlags, id);				
	}	
		
	private void init(
		IInfoStore				infoStore,
		int							siFlags,
		ObjectIdentifier	id) throws Exception
	{
		_infoStore = infoStore;	
		
		InfoObjectHolder objectHolder = new InfoObjectHolder();
		InfoObjectsHolder objectsHolder = new InfoObjectsHolder();
		boolean ok = false;
		Query query = new Query(infoStore);
		
		// The identifier supplies the where clause, so the same lookup serves id, CUID or combined
		// identification.
		ok = query.getObjectWithWhereClause(
			id.whereClause(), 
			siFlags,
			objectHolder,
			objectsHolder);
		
		// A failed lookup keeps nothing except the info store.
		if (!ok) throw new Exception("IInfoObject has not been found");	
				
		_iObj = objectHolder.value;	
		_iObjs = objectsHolder.value;			
	}		
	
	public boolean updateFile(
		ObjectFile			file,
		boolean				overwrite) throws Exception
	{
		// Index -1 selects the file by name and extension rather than by position.
		return updateFile(-1, file, overwrite);			
	}
	
	public boolean updateFile(
		int					index,
		ObjectFile			file,
		boolean				overwrite) throws Exception
	{
		return file.updateObject(index, this._iObj, overwrite);
	}
	
	public boolean removeFile(
		ObjectFile			file) throws Exception
	{	
		return removeFile(-1, file);
	}

	public boolean removeFile(
		int					index,
		ObjectFile			file) throws Exception
	{	
		return file.removeObject(index, this._iObj);
	}	
	
	public boolean commit() throws Exception
	{
		// Call this after the file edits; it commits the collection from the lookup, which holds
		// _iObj.
		_infoStore.commit(_iObjs);
		return true;
	}	
			
	private IInfoObject					_iObj = null;
	private IInfoObjects				_iObjs = null;
	private IInfoStore					_infoStore = null;
}
