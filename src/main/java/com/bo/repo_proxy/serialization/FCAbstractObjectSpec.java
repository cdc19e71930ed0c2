/*
 * Describes a requested change to a repository object. Public fields carry the new values, and an
 * action value held in a DocumentAction tells what to do. Subclasses supply the extension and type
 * code. The UPDATE_* constants are single-bit flags that can be ORed together to name which groups
 * of attributes an update touches.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.DocumentAction;

import java.util.Collection;
import java.util.Vector;

// Base specification for documents, add-ins and templates.
public class FCAbstractObjectSpec implements DocumentSpec {

	public static final int UPDATE_BASIC_ATTRS_ACTION = 0x01;           // subject, description, keywords and comments
	public static final int UPDATE_PUBLIC_CATEGORIES_ACTION = 0x02;
    public static final int UPDATE_FAVORITE_CATEGORIES_ACTION = 0x04;
	public static final int UPDATE_PROMPTS_ACTION = 0x08;
	public static final int UPDATE_DATA_PROVIDERS_ACTION = 0x10;
	public static final int UPDATE_DATES_ACTION = 0x20;
    public static final int UPDATE_NAME_ACTION = 0x40;                    // the document would have an effective new name
	public static final int UPDATE_PARENT_FOLDER_ACTION = 0x80;
	public static final int UPDATE_PRECACHE_ACTION = 0x100;
	public static final int UPDATE_PROMPT_USER_VIEWING_ACTION = 0x200;
	public static final int UPDATE_UNIVERSES_ACTION = 0x400;
	public static final int UPDATE_CONVERSION_STATUS_ACTION = 0x800;
	/**
	 * 0xFFFFFFFF is -1 as an int, with every bit set, so it includes every flag above.
	 */
	public static final int UPDATE_ALL_ACTION = 0xFFFFFFFF;

	protected DocumentAction _action = new DocumentAction();
    protected String _ext = "";
    protected int _fcObjType = -1;

	// action accessors
	public int action() { return _action.action(); }
	/**
	 * Both accessors delegate to the DocumentAction instance, which holds the value.
	 */
	public void action( int v ) { _action.action( v ); }

    // IExportable implementation
    public String getExt() { return _ext; }
    public int type() { return _fcObjType; }
    /**
     * Specs always report an empty cuid.
     */
    public String getCuid() { return ""; }
    
    public int getId() { return docId; }
    public int getParentId() {return parentId;}
    /**
     * Returns newName when it is non-null and non-empty, else name: name Sales with newName Q1
     * gives Q1, and with newName empty gives Sales.
     */
    public String getName() {
    	if( newName != null && !newName.equals("") )
    			return newName;
	    return name;
    }
    
    public FCAbstractObjectSpec( String ext, int objType ) {
        _ext = ext; 
        _fcObjType = objType;
    }
	public int updateAction = 0;
	public int docId = -1;
	public int parentId = -1;
	public String name = "";
    public String newName = "";
	public String comments = "";
	public String subject = "";
	public String description = "";
	public String keywords = "";
	public int lastAccessDate = 0;
	public int lastUpdateDate = 0;
	public int lastPrintDate = 0;
	public boolean refreshOnOpen = false;
	public boolean hasVbaInside = false;
	public int revision = 0;
	public int[] corpCategIds = new int[0];
	public int[] favCategIds = new int[0];
 	public Collection dps = new Vector();
	public Collection prompts = new Vector();
	public boolean isPreCacheHtml = false;
	public boolean isPreCacheXls = false;
	public boolean isPreCachePdf = false;
	public boolean isPromptUserViewing = false;
	public int[] unvIds = new int[0];
	public int conversionStatus = -1; // unknown status
	public int getConversionStatus() { return conversionStatus; }
}
