/*
 * Describes one PDF document through the Document interface. The getters read public fields that
 * callers fill in directly, while the type and the "pdf" extension are fixed.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Represents a Pdf Document
 */
public class PdfDocument implements Document {
	
	@Override
	public int type() { return RepoProxyConstants.PDF_DOCTYPE; }
		
	@Override
	public int getId() { return docId; }
	
	@Override
	public int getParentId() { return parentId; }
		
	@Override
	public String getName() { return name; }
	
	@Override
	public String getExt() { return "pdf"; }
	
	@Override
	public String getCuid() { return cuid; }
		
	
	/**
	 * Ids default to -1 until a caller assigns them.
	 */
	public int docId = -1;
	public int parentId = -1;
	public int [] parentIds = new int[0];
	public String name = "";
	public String cuid = "";
	public String path = "";
	public int repoObjectType = 0;
	public boolean isInstance = false;
	/**
	 * Each instance gets its own ObjectRights from the factory singleton, so
	 * IResourceFactory.instance() must work before any PdfDocument is built.
	 */
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights();
	public String owner = "";
	public int ownerId = -1;
	public String description = "";
	public int lastUpdateDate = -1;
	public int creationDate = -1;
	
}
