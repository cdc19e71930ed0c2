/*
 * Exports a folder to the InfoStore. createNewObject adds one object built from the plugin info
 * for the folder type, and updateMetadata copies parent, title and description from a FolderSpec
 * onto the current object.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FolderSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class FolderExport extends ObjectExport {

    public FolderExport(IInfoStore infoStore, IPluginMgr pluginMgr, String folderType, boolean overwrite) {
        // folderType goes in the place where the other exporters pass a progId, and
        // createNewObject looks up plugin info with this.progId().
        super(infoStore, pluginMgr, folderType, overwrite);
    }

    @Override
    protected boolean createNewObject(InfoObjectsHolder io, InfoObjectHolder ioh) throws Exception {
        IPluginInfo pluginInfo = this.pluginMgr().getPluginInfo(this.progId());
        io.value = this.infoStore().newInfoObjectCollection();
        ioh.value = io.value.add(pluginInfo);
        return true;
    }

    @Override
	protected boolean updateMetadata(IExportable object) throws Exception {
        FolderSpec spec = (FolderSpec)object;
        // Setting the parent ID places the object under spec.parentId.
        this.obj().setParentID(spec.parentId);
        // A rename wins only when newName is non-null and non-empty: with newName "Sales" and name
        // "Tmp" the title is "Sales", and with newName "" it falls back to "Tmp".
        this.obj().setTitle(spec.newName != null && !spec.newName.equals("") ? spec.newName : spec.name);
        this.obj().setDescription(spec.description);
        return true;
    }
}
