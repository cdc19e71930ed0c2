/*
 * Creates or updates a repository object of one program id and writes its files. init looks for an
 * existing object with a where clause built from the exportable's id, or its parent and name, plus
 * an optional kind. When nothing matches, the subclass creates one through createNewObject; an
 * existing match is accepted only when overwrite was set. The subclass then fills metadata through
 * updateMetadata, the file methods delegate to ObjectFile on the held object, and commit saves the
 * collection that holds it.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public abstract class ObjectExport 
{
	public ObjectExport(
			IInfoStore			infoStore,			
			IPluginMgr			pluginMgr,
			String					progId,
			boolean				overwrite)
	{
		_infoStore = infoStore;
		_pluginMgr = pluginMgr;
		_overwrite = overwrite;
		_progId = progId;
	}
	
	public boolean init(
		IExportable					expObject,
		int							objectType) throws Exception
	{
		return init(expObject, objectType, "");
	}
	
	public boolean init(
		IExportable					expObject,
		int							objectType,
		String						kind) throws Exception
	{
		Query query = new Query(infoStore());	
		boolean ok = false;
		InfoObjectHolder objectHolder = new InfoObjectHolder();
		InfoObjectsHolder objectsHolder = new InfoObjectsHolder();
		// With this class's buildWhereClause the clause is never empty, because it always starts
		// with the SI_PROGID test.
		String whereClause = buildWhereClause(expObject, objectType, _overwrite, kind);
		
		if (whereClause != null && !whereClause.equals(""))
		{
			ok = query.getObjectWithWhereClause(
				whereClause, 
				objectType, 
				objectHolder,
				objectsHolder);
		}
				
		if (!ok)
		{
			// When nothing matches, the subclass must fill both holders with the new object and
			// its collection, because they are read right after.
			createNewObject(objectsHolder, objectHolder);
		}
		else
		{
			if (!_overwrite)
			{
				throw new Exception("the object already exists");	
			}
		}	
		
		_iObj = objectHolder.value;
		_iObjs = objectsHolder.value;
		// Runs for new and overwritten objects alike; a false result becomes an exception.
		ok = updateMetadata(expObject);
		if (!ok) throw new Exception("Object metadata update has failed");

		return true;
	}
	
	public boolean updateFile(
		ObjectFile			file,
		boolean				overwrite) throws Exception
	{
		// Index -1 makes ObjectFile look the file up by its name and extension instead of by
		// position.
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
		// Commits the collection that came from the lookup or from createNewObject, which holds
		// _iObj, so call it after the metadata and file updates.
		_infoStore.commit(_iObjs);
		return true;
	}	

	public int getId()
		throws Exception
	{
		if (_iObj == null)
			throw new Exception("Object to export is null");
		return _iObj.getID();
	}
	
	public String getCuid()
		throws Exception
	{
		if (_iObj == null)
			throw new Exception("Object to export is null");
		return _iObj.getCUID();
	}
	
	protected String buildWhereClause(
		IExportable				expObject,
		int							siFlags,
		boolean					overwrite) throws Exception
	{
		return buildWhereClause(expObject, siFlags, overwrite, "");
	}
	
	protected String buildWhereClause(
		IExportable				expObject,
		int							siFlags,
		boolean					overwrite,
		String					kind) throws Exception
	{
		String clause = "";
		clause += "SI_PROGID = '" +
			this.progId() + "'";
			
		// Matching prefers the object id. Without one, it needs both a parent id and a non-empty
		// name; with neither, only program id and kind restrict the search. Example: id -1, parent
		// 12, name a and an empty kind give SI_PROGID = 'P' AND SI_PARENTID = 12 AND SI_NAME = 'a'
		// for program id P.
		if (expObject.getId() != -1)
		{
			clause += " AND SI_ID = " +
				expObject.getId();
		}
		else if (expObject.getParentId() != -1 &&
			!expObject.getName().equals(""))
		{
			clause += " AND SI_PARENTID = " +
				expObject.getParentId();	
				
			clause += " AND SI_NAME = '" +
					RepoProxyConstants.escape(expObject.getName()) + "'";
		}
				
		if (kind != null && !kind.equals(""))
		{
			if (clause != null && !clause.equals(""))
			{
				clause += " AND ";
			}
			clause += "SI_KIND = '" +
				RepoProxyConstants.escape(kind) + "'";
		}
				
		return clause;
	}
	
	protected abstract boolean createNewObject(
		InfoObjectsHolder			objectsHolder,
		InfoObjectHolder			objectHolder) throws Exception;	
		
	protected abstract boolean updateMetadata(IExportable expObject) throws Exception;
	
	protected IInfoStore infoStore()
	{
		return _infoStore;
	}
	
	protected IPluginMgr pluginMgr()
	{
		return _pluginMgr;	
	}
	
	protected IInfoObject obj()
	{
		return _iObj;	
	}
	
	protected String progId()
	{
		return _progId;		
	}
		
	private IInfoStore			_infoStore = null;
	private IPluginMgr			_pluginMgr = null;
	private IInfoObject			_iObj = null;
	private IInfoObjects			_iObjs = null;
	private boolean				_overwrite = false;
	private String					_progId = "";	
}
