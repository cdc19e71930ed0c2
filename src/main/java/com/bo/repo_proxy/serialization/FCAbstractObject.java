/*
 * Base data holder for repository objects, whose file extension and type code are passed to the
 * constructor by subclasses. Most state lives in public fields that callers fill in. Parent ids
 * are gathered through addParentId into a private collection, and parentIds() turns it into the
 * public int array on demand. Data providers and prompts are appended to their own collections.
 * Every instance gets its own rights object from the resource factory.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

// This class is the base class for all document objects serialized from
// the repository.
public abstract class FCAbstractObject implements Document {
	public int docId=-1;
    public String cuid="";
    public int parentId;
    public int[] parentIds;
    public int[] corpCategIds;
    public int[] favCategIds;
	public int size=0;
	public String path="";
    public String name="";
	public String ownerName = "";
    public int ownerId = -1;
    public String comments="";
    public String subject="";
    public String description="";
    public String keywords="";
	public int lastAccessDate = 0;
	public int lastUpdateDate = 0;
	public int creationDate = 0;
	public int lastPrintDate = 0;
	public boolean isInstance = false;
	public boolean isSchedulable = false;
	public boolean refreshOnOpen = false;
	public boolean hasVbaInside = false;
	public Collection dpInfos;
	public int revision = 0;
	public Collection prompts;
	/**
	 * Each new instance asks the resource factory singleton for a rights object during field
	 * initialization.
	 */
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights();
	public int repoObjectType = 0;
    
    private String _ext = "";
    private int _fcObjType = -1;

	public boolean isPreCacheHtml = false;
	public boolean isPreCacheXls = false;
	public boolean isPreCachePdf = false;
   
    public boolean isPromptUserViewing = false;
	public boolean hasPrompts = false;

	public int scheduleStatus = 0;
	public int childCount = 0;
	
	public int legacyId = -1;
	public String legacyCuid = "";
	
	public int[] unvIds = new int[0];
	
    public FCAbstractObject(String ext, int objType) {
		corpCategIds = new int[0];
		favCategIds = new int[0];
        parentIds = new int[0];
        parentIdCollection = new Vector();
		dpInfos = new Vector();
		prompts = new Vector();
        _ext = ext;
        _fcObjType = objType;
	}

    // IExportable implementation
    public int getId() { return docId; }
    public int getParentId() {return parentId;}
    public String getName() {return name;}
    public String getExt() { return _ext; }
    public int type() { return _fcObjType; }
    public String getCuid() { return cuid; }

    /**
     * Rebuilds and reassigns the parentIds field from the collection on every call, in insertion
     * order: addParentId(4) then addParentId(9) gives [4, 9]. Any array assigned directly to
     * parentIds is replaced.
     */
    public int[] parentIds() {
        parentIds = new int[parentIdCollection.size()];
        int i=0;
        Iterator iter = parentIdCollection.iterator();
        while(iter.hasNext()) {
            parentIds[i++] = ((Integer)iter.next()).intValue();
        }
        return parentIds;
    }
    public void addParentId(int v) { parentIdCollection.add(new Integer(v)); }
    public void addParentId(Integer v) { parentIdCollection.add(v); }
	public void addDataProvider(DataProvider dp) { dpInfos.add(dp); }
	public void addPrompt(Prompt p) { prompts.add(p); }
    /**
     * Declared last, but this null initializer runs before the constructor body, which then sets
     * an empty Vector, so the add methods and parentIds() can use it at once.
     */
    private Collection parentIdCollection = null;
}
