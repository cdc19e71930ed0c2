/*
 * Exports a template of the FC template type to the InfoStore, creating a new InfoObject when
 * needed and then writing its metadata through the document plugin wrapper. Unlike the updaters,
 * it takes a plugin manager and an overwrite flag chosen by the caller, and creation needs that
 * manager to look up plugin info.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class FCTemplateExport extends ObjectExport {

    public FCTemplateExport(IInfoStore infoStore, IPluginMgr pluginMgr, boolean overwrite) {
        super(infoStore, pluginMgr, RepoProxyConstants.progId(RepoProxyConstants.FCTEMPLATE_DOCTYPE), overwrite);
    }

    public boolean init(IExportable rpObject, int objectType) throws Exception {
        // "FullClientTemplate" is the same third init argument that FCTemplateUpdater passes.
        return super.init(rpObject, objectType, "FullClientTemplate");
    }

    @Override
    protected boolean createNewObject(InfoObjectsHolder objectsHolder, InfoObjectHolder objectHolder) throws Exception {
        // Fills two out-parameters in order: a fresh empty collection, then one object added to it
        // from the plugin info for this exporter's progId, so the collection and its single member
        // come back together.
        IPluginInfo pluginInfo = this.pluginMgr().getPluginInfo(this.progId());
        objectsHolder.value = this.infoStore().newInfoObjectCollection();
        objectHolder.value = objectsHolder.value.add(pluginInfo);
        return true;

    }

    @Override
	protected boolean updateMetadata(IExportable object) throws Exception {
        FCDocumentPluginWrapper wrapper = new FCDocumentPluginWrapper(this.obj());
        // Casts to FCAbstractObject, not to the spec type the updaters use, and any other
        // IExportable fails with ClassCastException.
        wrapper.updateMetadata( (FCAbstractObject) object );
        return true;
     }
}
