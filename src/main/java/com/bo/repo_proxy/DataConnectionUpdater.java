package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;

/**
 * Changes chosen fields of an existing data connection and never creates one.
 */
public class DataConnectionUpdater extends ObjectExport {
        

        /***************************************************************************************
         * 
         * P U B L I C   M E M B E R S 
         *
         **************************************************************************************/ 

        public DataConnectionUpdater (IInfoStore infoStore) {
                /**
                 * Creates an updater instance for an existing connection by contacting infoStore
                 * @param infoStore the InfoStore to update the connection in
                 */
                super (infoStore,
                       null,
                       RepoProxyConstants.progId (RepoProxyConstants.DATACONNECTION_TYPE),
                       true);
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
                
                // Because this always throws, the null PluginMgr passed to super is never needed.
                throw new Exception ("(DataConnectionUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new DataConnection");
                
        }

                /**
                 * Updates the metadata of the IInfoObject from the exportable, according to the
                 * flags set in its updateAction.
                 * @param exportable the IExportable object containing the metadata to export into this ObjectExport
                 * @returns whether the operation was successful 
                 */
        protected boolean updateMetadata (IExportable exportable) throws Exception {

                // Each flag in updateAction is tested on its own, so flags combine freely.
                // Example: UPDATE_NAME_ACTION | UPDATE_DESCRIPTION_ACTION writes SI_NAME and
                // SI_DESCRIPTION and nothing else. The parent id is never changed here.
                DataConnectionSpec lobj = (DataConnectionSpec)exportable;

                IInfoObject infoObject = obj ();
                
                // Update document's properties 
                IProperties props = infoObject.properties ();

                if ((lobj.updateAction & DataConnectionSpec.UPDATE_NAME_ACTION) != 0)
                        Query.putProperty (props, "SI_NAME", lobj.newName);

                if ((lobj.updateAction & DataConnectionSpec.UPDATE_DESCRIPTION_ACTION) != 0)
                        Query.putProperty (props, "SI_DESCRIPTION", lobj.description);

                // If the flag is set but parentCuid is null or empty, nothing is written.
                if ((lobj.updateAction & DataConnectionSpec.UPDATE_PARENT_CUID_ACTION) != 0)
                        if (lobj.parentCuid != null && !lobj.parentCuid.equals (""))
                                Query.putProperty (props, "SI_PARENT_CUID", lobj.parentCuid);

                // This flag rewrites all five settings at once. Fields left unset in lobj replace
                // the stored ones rather than keeping them.
                if ((lobj.updateAction & DataConnectionSpec.UPDATE_CONNECTION_ATTRS_ACTION) != 0){

                        DataConnectionAttributes attributes = new DataConnectionAttributes ();
                        attributes.connect = lobj.connect; 
                        attributes.param = lobj.param;
                        attributes.rdbmsName = lobj.rdbmsName;
                        attributes.networkLayer = lobj.networkLayer;
                        attributes.useSso = lobj.useSso;

                        String xmlProperties = attributes.toString ();

                        IProperties subprops = (IProperties)Query.addPropertyBag (props, "SI_METADATA_PROPERTIES").getValue ();

                        // Same values as DataConnectionExport writes, including the blanked user
                        // name.
                        Query.putProperty (subprops, "SI_METADATA_BVCONN_USERNAME", "");
                        Query.putProperty (subprops, "SI_METADATA_BVCONN_ATTRIBUTES", xmlProperties);
                        Query.putProperty (subprops, "SI_METADATA_BVCONN_KIND", 0x07);
                }

                return true;
        }
};
