/*
 * Streams the content of one file attached to a repository object. init queries the object's files
 * and id by identifier, in the table selected by the flags, and insists on exactly one match.
 * extractContent then picks a file by position, by name and extension, or by extension alone, and
 * wraps its streaming download, its size and the object id in a BlobChunks. init must run first,
 * because extractContent reads the files it stored.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;

import java.util.Iterator;

public class ObjectImport 
{
	public ObjectImport(
		IInfoStore							infoStore)
	{
		_infoStore = infoStore;
	}
	
	public void init(
		int										objectId,
		int										siFlags) throws Exception
	{
		init(new ObjectIdentifier(objectId), siFlags);	
	}	
	
	public void init(
		ObjectIdentifier					id,
		int										siFlags) throws Exception
	{
		Query query = new Query(_infoStore);
		IInfoObjects iobjs = null;
		IInfoObject iobj = null;		
		String tableName = "";
		
		// pick the repository table matching the object flags
		switch (siFlags)
		{
			case 1:
				tableName = "CI_SYSTEMOBJECTS";
				break;
			case 2:
				tableName = "CI_APPOBJECTS";
				break;
			case 3:
				tableName = "CI_INFOOBJECTS";
				break;
			default:
				break;
		}
	
		query.append("SELECT SI_FILES, SI_ID FROM ");
		query.append(tableName);
		query.append(" WHERE ");
		query.append(id.whereClause());
		
		// Zero matches and several matches are both treated as not found.
		iobjs = query.execute();
		if (iobjs == null)
		{
			throw new Exception("IInfoObject has not been found");
		}
		else if (iobjs.size() != 1)
		{
			throw new Exception("IInfoObject has not been found");
		}	
		
		iobj = (IInfoObject)iobjs.get(0);
		
		_files = iobj.getFiles();
		
		if (_files == null)
			throw new Exception("IFiles object is invalid");
			
		// Read from the SI_ID column selected above; each BlobChunks returned carries it.
		_objId = Query.getIntValue(iobj, "SI_ID");
	}
	
	BlobChunks extractContent(
		ObjectFileSpec							filespec) throws Exception
	{
		int								size = _files.size();
		
		Object obj = null;		
		String filename = "";		
		
		// An index in range wins; an index past the end falls through to name matching instead of
		// failing.
		if (filespec.index() != -1)
		{
			if (filespec.index() < size)
			{
				obj = _files.get(filespec.index());
				if (obj == null)
				{
					throw new Exception("Invalid IFile object");
				}
				// The file must also be an IRemoteFile, or this cast throws a ClassCastException.
				return new BlobChunks(((IRemoteFile)((IFile)obj)).getStreamingDownloadFile(0), ((IFile)obj).getSize(), _objId);
			}
		}
		
		if ((filespec.ext() != null && !filespec.ext().equals("")) ||
			(filespec.name() != null && !filespec.name().equals("")))
		{
			filename = filespec.name();
			if ((filespec.ext() != null && !filespec.ext().equals("")))
			{
				filename += "." + filespec.ext();
			}
			
			// Lower-casing plus equalsIgnoreCase makes the match case-insensitive: name Report
			// with ext PDF matches a stored Report.pdf.
			filename = filename.toLowerCase();
			
			for (Iterator iter = _files.iterator(); iter.hasNext(); obj = null)
			{
				obj = iter.next();
				if (obj == null)
				{
					throw new Exception("Invalid IFile object");
				}
				
				if (((IFile)obj).getName().toLowerCase().equalsIgnoreCase(filename))
				{
					return new BlobChunks(((IRemoteFile)((IFile)obj)).getStreamingDownloadFile(0), ((IFile)obj).getSize(), _objId);
				}
			}
			
			// no exact match: fall back to the first file with the requested extension
			if ((filespec.ext() != null && !filespec.ext().equals("")))
			{
				for (Iterator iter = _files.iterator(); iter.hasNext(); obj = null)
				{
					obj = iter.next();
					if (obj == null)						
						throw new Exception("Invalid IFile object");					
					
					if (((IFile)obj).getName().toLowerCase().
						endsWith(("." + filespec.ext()).toLowerCase()))
					{
						return new BlobChunks(((IRemoteFile)((IFile)obj)).getStreamingDownloadFile(0), ((IFile)obj).getSize(), _objId);
					}
				}		
				throw new Exception("IFile not found in the IInfoObject");		
			}	
			
			// Only a name was given, and no file matched it.
			throw new Exception("IFile not found in the IInfoObject");		
		}
		
		// Reached when neither an in-range index nor a name or extension was supplied.
		throw new Exception("Invalid File Spec");
	}
	
	private IInfoStore					_infoStore = null;
	private IFiles						_files = null;
	private int							_objId = -1;
	private static final int				chunkSize = 0;
}
