/*
 * Updates the metadata of an existing document of the FC document type in the InfoStore through
 * the document plugin wrapper. It passes no plugin manager, fixes the overwrite flag to true and
 * refuses to create objects, so only the metadata step does any work.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObjectSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class FCDocumentUpdater extends ObjectExport {
    public FCDocumentUpdater(IInfoStore infoStore) {
        // No plugin manager is passed, and overwrite is fixed to true; this class never calls
        // pluginMgr() itself because its createNewObject throws.
        super(infoStore, null, RepoProxyConstants.progId(RepoProxyConstants.FC_DOCTYPE), true);
    }

    public boolean init(IExportable rpObject, int objectType) throws Exception {
        return super.init(rpObject, objectType, "FullClient");
    }

    @Override
    protected boolean createNewObject(InfoObjectsHolder objectsHolder, InfoObjectHolder objectHolder) throws Exception {

        // Always fails, so any path that reaches object creation stops with this exception instead
        // of adding a new InfoObject.
        throw new Exception ("(FCDocumentUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new FCDocument");

    }

    @Override
	protected boolean updateMetadata(IExportable object) throws Exception {
        // Wraps the current InfoObject from obj(); the cast below throws ClassCastException if the
        // exportable is not an FCAbstractObjectSpec.
        FCDocumentPluginWrapper wrapper = new FCDocumentPluginWrapper(this.obj());
        wrapper.updateMetadata( (FCAbstractObjectSpec) object );
        return true;
     }
    
}
