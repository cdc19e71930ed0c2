package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.WIDocument;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/** 
* Creates a webi document this time!.
* 
* @see				com.bo.repo_proxy.ObjectExport
*
*/
    	
public class WIDocumentExport extends ObjectExport{
	

	/**
	* Constructor. Prepares the update object thanks to
	* the parent constructor
	*
	* @see com.bo.repo_proxy.ObjectExport#ObjectExport
	*/

	public WIDocumentExport(IInfoStore infoStore, IPluginMgr pluginMgr, boolean overwrite){
		// The plug-in manager passed here is the one createNewObject asks for the Webi plug-in
		// info, so it must not be null for this class.
		super(
			infoStore,
			pluginMgr,
			RepoProxyConstants.progId(RepoProxyConstants.WI_DOCTYPE),
			overwrite
		);
	}



	/**
	* This method is used to create a new document with the transmitted 
	* metadata.
	* 
	* @param collectionHolder	an object holding a new collection for the new object
	* @param infoObjectHolder		an object holding a new empty object
	* @return							true if the new object is ready to be populated
	*/

	protected boolean createNewObject
		(InfoObjectsHolder collectionHolder, InfoObjectHolder infoObjectHolder)
		throws Exception
	{
		
		// The plug-in info for the Webi prog id decides the kind of object that add() creates in
		// the collection.
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		// The collection must exist first, because adding the plug-in info to it is what returns
		// the new empty object.
		collectionHolder.value = infoStore().newInfoObjectCollection();
		infoObjectHolder.value = collectionHolder.value.add(pluginInfo);

		return true;
	}


	/**
	* This method is used to update the metadata of a new or existing document/connection
	* with the transmitted metadata.
	* 
	* @param metadata	an object holding metadata for the object
	* @return						true if the transmitted metadata are OK and confirmed
	*/
	
   	protected boolean updateMetadata(IExportable metadata)
	throws Exception
	{
		// Throws ClassCastException if the metadata is not a WIDocument.
		WIDocument wdoc = (WIDocument)metadata;
		WIDocumentPluginWrapper iwebi = new WIDocumentPluginWrapper(obj());

		// Only the title and the parent folder are set here.
		iwebi.get().setTitle(wdoc.name);
		iwebi.get().setParentID(wdoc.parentId);

		return true;
	}
	
	
}
