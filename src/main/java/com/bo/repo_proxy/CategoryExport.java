/*
 * Creates or updates a category object through the shared ObjectExport flow and supplies its two
 * category-specific steps. createNewObject makes a fresh info object collection holding one new
 * object of the plugin type named by progId. updateMetadata then copies the parent id, title and
 * description from a CategorySpec onto obj().
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CategorySpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class CategoryExport extends ObjectExport { 
    //
    ///////////////////////////////////////////////////////////////////////
    // public interface
    public CategoryExport(
            IInfoStore infoStore, 
            IPluginMgr pluginMgr, 
            String progId, 
            boolean overwrite) {
        super(infoStore, pluginMgr, progId, overwrite);
    }
    
    //
    ///////////////////////////////////////////////////////////////////////
    // object creation methods
    @Override protected boolean createNewObject(
            InfoObjectsHolder infoObjects, 
            InfoObjectHolder infoObj)
    throws Exception {
        // The plugin is looked up by the progId given to the constructor, so the same exporter
        // makes public or personal categories.
        IPluginInfo  pi  = pluginMgr().getPluginInfo(progId());
        infoObjects.value = infoStore().newInfoObjectCollection();
        infoObj.value = infoObjects.value.add(pi);
        return true;
    }
    
    @Override protected boolean updateMetadata(IExportable aNewSpecs) throws Exception {
        // The cast requires the spec to be a CategorySpec; any other IExportable throws
        // ClassCastException.
        CategorySpec spec = (CategorySpec)aNewSpecs;
        obj().setParentID(spec.parentId);
        // A non-empty newName wins, so a spec with name "Old" and newName "Sales" is titled Sales;
        // a null or empty newName keeps "Old".
        obj().setTitle((spec.newName!=null && !spec.newName.equals("") ? spec.newName : spec.name));
        obj().setDescription(spec.description);
        return true;
    }
}
