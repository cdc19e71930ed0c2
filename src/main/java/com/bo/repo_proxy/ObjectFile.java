/*
 * Describes one file to upload to or remove from a repository object, set through chained setters,
 * and applies it to the object's file list. updateObject locates an existing file by position or
 * by name.ext, then either replaces it (only when overwrite is allowed) or adds a new streaming
 * file. It then copies exactly blobSize bytes from the input stream in chunks. removeObject
 * locates a file the same way and drops it from the list.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

import java.io.InputStream;

public class ObjectFile 
{
	public ObjectFile stream(
			InputStream			is)
	{
		_is = is;
		return this;
	}
		
	public ObjectFile blobSize(
		int						size)
	{
		_blobSize = size;
		return this;
	}
	
	public ObjectFile name(
		String						name)
	{
		_name = name;
		return this;
	}
	
	public ObjectFile ext(
		String						ext)
	{
		_ext = ext;
		return this;
	}
	
	public ObjectFile remotePath(
		String						path)
	{
		_remotePath = path;
		return this;		
	}
	
	public String name()
	{
		return _name;
	}
	
	public String ext()
	{
		return _ext;
	}
	
	public String remotePath()
	{
		return _remotePath;
	}
	
	public InputStream stream()
	{
		return _is;	
	}
	
	public int blobSize()
	{
		return _blobSize;
	}
	
	public boolean updateObject(
		IInfoObject			iobj,
		boolean				overwrite) throws Exception
	{
		return updateObject(-1, iobj, overwrite);	
	}
	
	public boolean updateObject(
		int						index,
		IInfoObject			iobj,
		boolean				overwrite) throws Exception
	{
		IFiles 			ifiles = null;
		IFile				ifile = null;
		boolean			found = false;
		String 			filename;
		IStreamingUploadFile siFile = null;
		
		// Both the stream and a blob size must be set first; -1 is the unset size.
		if (_is == null)
			throw new Exception("invalid inputstream");
		
		if (_blobSize == -1)
			throw new Exception("invalid blob size");
		
		filename = _name + "." + _ext;
		
		ifiles = iobj.getFiles();
		// Without overwrite, an explicit index that points at an existing slot is refused
		// outright, before any lookup.
		if (index != -1 && index < ifiles.size() && !overwrite)
		{
			return false;
		}
		
		// Index -1 means a search by exact, case-sensitive file name. A given index is used
		// directly when the list is non-empty; with an empty list, the file is added as new.
		if (index == -1)
		{
			for (int i = 0; i < ifiles.size(); ++i)
			{
				if (((IFile)ifiles.get(i)).getName().equals(filename))
				{
					found = true;
					index = i;
					break;	
				}
			}			
		}
		else if (ifiles.size() != 0)
		{
			ifile = (IFile)ifiles.get(index);
			if (ifile != null)
			{
				found = true;
			}
		}
	
		if (found)
		{
			if (!overwrite)
			{
				System.out.println("unable to put the file in the FRS : the file already exists");
				return false;
			}
			System.out.println("index = " + index);
			ifiles.replaceWithStreamingFile(index, _blobSize, null, _ext, _name, _remotePath);
			Object temp = ifiles.get(index);
			System.out.println("obj class = '" + temp.getClass().getName() + "'");
			// The entry at the replaced index may be a remote file that wraps the upload target,
			// or the upload target itself.
			if (temp instanceof IRemoteFile)
				siFile = ((IRemoteFile)temp).getStreamingUploadFile();
			else
				siFile = (IStreamingUploadFile)temp;
		}
		else
		{
			siFile = ifiles.addStreamingFile(_blobSize, null, _ext, _name, _remotePath);
		}
		
		return uploadByChunks(siFile);
	}
	
	public boolean removeObject(
			IInfoObject			iobj) throws Exception
	{
		return removeObject(-1, iobj);
	}
	
	public boolean removeObject(
			int						index,
			IInfoObject			iobj) throws Exception
	{
		boolean			found = false;
		IFiles 			ifiles = null;
		IFile				ifile = null;
		String 			filename;
		
		ifiles = iobj.getFiles();	
		filename = _name + "." + _ext;	
		
		if (index != -1)
		{
			if (ifiles.size() != 0)
			{
				ifile = (IFile)ifiles.get(index);
				if (ifile != null)
				{
					found = true;
				}
			}
		}
		else
		{
			for (int i = 0; i < ifiles.size(); ++i)
			{
				ifile = (IFile)ifiles.get(i);
				if (ifile.getName().equals(filename))
				{
					found = true;
					index = i;
					break;	
				}
				else
				{
					// Clearing ifile on each miss keeps it null when no name matches.
					ifile = null;	
				}
			}			
		}
		
		if (found && ifile != null)
		{
			ifiles.remove(ifile);	
			return true;
		}
		else
		{
			return false;	
		}
	}
	
	private boolean uploadByChunks(
		IStreamingUploadFile		file) throws Exception
	{
		int cur = 0;
		int read = 0;
		byte[] buf = new byte[131072];
		
		// Each read asks for at most one 128 KiB buffer or what remains of the blob: for 300000
		// bytes the reads request 131072, 131072 and 37856.
		while(cur < _blobSize)
		{
			read = _is.read(buf, 0, Math.min(buf.length, _blobSize - cur));
			if (read != -1)
			{
				System.out.println("uploading " + read + " bytes...");
				// Short reads, including the final partial chunk, are copied to an exact-length
				// array so putContent never receives stale bytes past read.
				if (read < buf.length)
				{
					byte[] cut = new byte[read];
					System.arraycopy(buf, 0, cut, 0, read);
					file.putContent(cut);
					cut = null;
				}
				else
				{
					file.putContent(buf);
				}
				
				cur += read;
			}
			else
			{
				// Reaching the end of the stream before blobSize bytes aborts the upload with an
				// exception.
				throw new Exception("the stream ended before the blob size");
			}
		}
		buf = null;
		return true;
	}
	
	private String					_name = "";
	private String					_ext = "";
	private String					_remotePath = null;
	private InputStream				_is = null;
	private int						_blobSize = -1;
}
