package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.WIAbstractObjectSpec;
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
* Update/Create webi object metada from the Business Object
* repository.
*
*/


public class WIDocumentUpdater extends ObjectExport {


	/**
	* Constructor. Prepares the update object thanks to
	* the parent constructor
	*
	* @see com.bo.repo_proxy.ObjectExport#ObjectExport
	*/


	public WIDocumentUpdater(IInfoStore infoStore) {
		// No plug-in manager is given, because this class never creates objects; the overwrite
		// flag is always true.
		super(
			infoStore,
			null,
			RepoProxyConstants.progId(RepoProxyConstants.WI_DOCTYPE),
			true
		);
	}



	/**
	* Creation is not supported here; new documents are
	* created with [exportDocument].
	* 
	* @see com.bo.repo_proxy.ObjectExport#createNewObject
	*/	
	
	protected boolean createNewObject(InfoObjectsHolder collection, InfoObjectHolder holder)
	throws Exception{
		// Always throws, so this class can only update objects that already exist.
		throw new Exception("(WIDocumentUpdater::createNewObject) No creation allowed here." +
				    " Please use the exportDocument API to create a new FCDocument");
	}//createNewObject
	
	
	
	
	/**
	* This method is used to update the metadata of a new or existing document/connection
	* with the transmitted metadata.
	* 
	* @see com.bo.repo_proxy.ObjectExport#updateMetadata
	*/		
	
    	protected boolean updateMetadata(IExportable serializableDoc) 
	throws Exception{
		// A ClassCastException here rejects input that is not a WIDocumentSpec before any change
		// is made.
		WIDocumentSpec docSpec = (WIDocumentSpec) serializableDoc;
		WIDocumentPluginWrapper iWebi = new WIDocumentPluginWrapper(obj());
		// Which attributes change depends entirely on the updateAction bits in the spec.
		iWebi.updateMetadata((WIAbstractObjectSpec)serializableDoc);
		return true;
	}//updateMetadata
	
}//WIDocumentUpdater
