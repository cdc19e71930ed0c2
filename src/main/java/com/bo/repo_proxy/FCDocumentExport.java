package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * Exports a full-client document in the same way as FCAddinExport, but with FC_DOCTYPE and
 * "FullClient".
 */
public class FCDocumentExport extends ObjectExport {
        

        /***************************************************************************************
         * 
         * P U B L I C   M E M B E R S 
         *
         **************************************************************************************/

        public FCDocumentExport (IInfoStore infoStore,
                                 IPluginMgr pluginMgr,
                                 boolean overwrite) {
                /**
                 * Creates an export instance which will contact infoStore to retrieve an IPluginInfo 
                 * object and export an FCDocument in infoStore
                 * @param infoStore the InfoStore to retrieve the plugin info in and to which where to 
                 * export the report 
                 * @param pluginMgr the PluginMgr defining the plugin to use for export
                 * @param overwrite whether we should overwrite an existing document with same name and path
                 */
                super (infoStore,
                       pluginMgr,
                       RepoProxyConstants.progId (RepoProxyConstants.FC_DOCTYPE),
                       overwrite);
        }

        /**
         * FCAddinExport passes "FullClientAddin" here instead.
         */
        public boolean init (IExportable exportable, int objectType) throws Exception {
                /**
                 * Initialize the exporter
                 * @param exportable the exportable information
                 * @param objectType the repository table of the object
                 */
                return init (exportable,
                             objectType,
                             "FullClient");
        }
        

        /***************************************************************************************
         * 
         * I N T E R N A L   E N G I N E 
         *
         **************************************************************************************/

        /**
         * Creates a new empty FCDocument object for the specified progid. This is used when exporting a new object rather than overwriting an existing one.
         * @param objectsHolder the holder receiving the new info object collection
         * @param objectHolder the holder for the newly created object
         * @returns false if no new object was created, true otherwise  
         */
        protected boolean createNewObject (InfoObjectsHolder objectsHolder,
                                           InfoObjectHolder objectHolder) throws Exception {
                // Always returns true. pluginMgr must be non-null, since this is the only place
                // that uses it.
                IPluginInfo plugInfo = pluginMgr ().getPluginInfo (progId ());
                objectsHolder.value = infoStore ().newInfoObjectCollection ();
                objectHolder.value = objectsHolder.value.add (plugInfo);
                
                return true;
        }

        /**
         * Updates the metadata of the IInfoObject from the exportable.
         * @param exportable the FCAbstractObject containing the metadata to export into this ObjectExport
         * @returns whether the operation was successful or not
         */
        protected boolean updateMetadata (IExportable exportable) throws Exception {

                // exportable must be an FCAbstractObject, or the cast throws ClassCastException.
                // Errors come out of the wrapper as exceptions, so the result is always true.
                FCDocumentPluginWrapper wrapper  = new FCDocumentPluginWrapper (obj ());
                wrapper.updateMetadata ((FCAbstractObject)exportable);

                return true;                
        }

};
