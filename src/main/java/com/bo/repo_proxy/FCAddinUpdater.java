package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObjectSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * Updates an existing add-in in place, and creation always throws.
 */
public class FCAddinUpdater extends ObjectExport {
        

/***************************************************************************************
 * 
 * P U B L I C   M E M B E R S 
 *
 **************************************************************************************/ 

        public FCAddinUpdater (IInfoStore infoStore) {
                /**
                 * Creates an updater instance that will update the selected FC Addin. It 
                 * does not need a PluginMgr as we don't need to create a default plugin info object
                 * @param infoStore the InfoStore that contains the metadata
                 */
                super (infoStore,
                       null,
                       RepoProxyConstants.progId (RepoProxyConstants.FCADDIN_DOCTYPE),
                       true);
        }

                /**
                 * Initialize the exporter
                 * @param exportable the exportable information
                 * @param objectType the repository table of the object
                 */
        public boolean init (IExportable exportable, int objectType) throws Exception {

                // Same string as FCAddinExport.init passes.
                return init (exportable,
                             objectType,
                             "FullClientAddin");
        }

/***************************************************************************************
 * 
 * I N T E R N A L   E N G I N E 
 *
 **************************************************************************************/

                /**
                 * Creation is not supported by the updater; always throws.
                 * @param objectsHolder unused
                 * @param objectHolder unused
                 */
        protected boolean createNewObject (InfoObjectsHolder objectsHolder,
                                           InfoObjectHolder objectHolder) throws Exception {
                throw new Exception ("(FCAddinUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new FCDocument");
        }

                /**
                 * Updates the metadata of the IInfoObject from the exportable.
                 * @param exportable the FCAbstractObjectSpec containing the metadata to export into this ObjectExport
                 * @returns whether the operation was successful or not
                 */
        protected boolean updateMetadata (IExportable exportable) throws Exception {

                // Requires an FCAbstractObjectSpec, not the FCAbstractObject used on export. Any
                // other type throws ClassCastException. The method always returns true.
                FCDocumentPluginWrapper wrapper  = new FCDocumentPluginWrapper (obj ());
                wrapper.updateMetadata ((FCAbstractObjectSpec)exportable);

                return true;
        }
};
