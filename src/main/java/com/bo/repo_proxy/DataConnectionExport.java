package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DataConnection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;

/**
 * Exports a DataConnection as a new or overwritten repository object. Its settings are stored as
 * property-bag XML built by DataConnectionAttributes.
 */
public class DataConnectionExport extends ObjectExport {
        

        /***************************************************************************************
         * 
         * P U B L I C   M E M B E R S 
         *
         **************************************************************************************/ 

        public DataConnectionExport (IInfoStore infoStore,
                                     IPluginMgr pluginMgr,
                                     boolean overwrite) {
                /**
                 * Creates an export instance which will contact infoStore to retrieve an IPluginInfo 
                 * object and export an DataConnection in infoStore
                 * @param infoStore the InfoStore to retrieve the plugin info in and export the connection in
                 * @param pluginMgr the PluginMgr defining the plugin to use for export
                 * @param overwrite whether we should overwrite an existing connection with same name and path
                 */
                super (infoStore,
                       pluginMgr,
                       RepoProxyConstants.progId (RepoProxyConstants.DATACONNECTION_TYPE),
                       overwrite);
        }

        /***************************************************************************************
         * 
         * I N T E R N A L   E N G I N E 
         *
         **************************************************************************************/

                /**
                 * Creates a new empty DataConnection object for the specified progid. This is used when exporting a new object rather than overwriting an existing one.
                 * @param objectsHolder the holder receiving the new info object collection
                 * @param objectHolder the holder for the newly created object
                 * @returns false if no new object was created, true otherwise  
                 */
        protected boolean createNewObject (InfoObjectsHolder objectsHolder,
                                           InfoObjectHolder objectHolder) throws Exception {

                // Builds the object from the plugin info for this class's progId and always
                // returns true. pluginMgr must be non-null here.
                IPluginInfo plugInfo = pluginMgr ().getPluginInfo (progId ());
                objectsHolder.value = infoStore ().newInfoObjectCollection ();
                objectHolder.value = objectsHolder.value.add (plugInfo);
                
                return true;
                
        }

                /**
                 * Updates the metadata of the IInfoObject from the exportable.
                 * @param exportable the IExportable object containing the metadata to export into this ObjectExport
                 * @returns whether the operation was successful 
                 */
        protected boolean updateMetadata (IExportable exportable) throws Exception {

                DataConnection lobj = (DataConnection)exportable;

                // -1 marks an unset parent, and the connection then goes to the "Connections"
                // folder. If that folder is not found, -1 is still passed to setParentID.
                if (lobj.parentId == -1)
                        lobj.parentId = getParentFolderId ();

                IInfoObject infoObject = obj ();
                infoObject.setParentID (lobj.parentId);
                
                // Update document's properties 
                IProperties props = infoObject.properties ();

                Query.putProperty (props, "SI_NAME", lobj.name);
                Query.putProperty (props, "SI_OWNER", lobj.ownerName);
                Query.putProperty (props, "SI_OWNERID", lobj.ownerId);
                Query.putProperty (props, "SI_METADATA_AUTHOR", lobj.author);
                Query.putProperty (props, "SI_DESCRIPTION", lobj.description);

                // A null or empty parentCuid leaves any SI_PARENT_CUID already on the object
                // untouched.
                if (lobj.parentCuid != null && !lobj.parentCuid.equals (""))
                        Query.putProperty (props, "SI_PARENT_CUID", lobj.parentCuid);

                // All five attributes are copied as they are, so a null string in lobj is stored
                // as the text "null" in the XML.
                DataConnectionAttributes attributes = new DataConnectionAttributes ();
                attributes.connect = lobj.connect; 
                attributes.param = lobj.param;
                attributes.rdbmsName = lobj.rdbmsName;
                attributes.networkLayer = lobj.networkLayer;
                attributes.useSso = lobj.useSso;

                String xmlProperties = attributes.toString ();

                // DataConnectionUpdater writes the three sub-properties below with the same
                // values.
                IProperties subprops = (IProperties)Query.addPropertyBag (props, "SI_METADATA_PROPERTIES").getValue ();

                // The user name is always blanked on export.
                Query.putProperty (subprops, "SI_METADATA_BVCONN_USERNAME", "");
                Query.putProperty (subprops, "SI_METADATA_BVCONN_ATTRIBUTES", xmlProperties);
                Query.putProperty (subprops, "SI_METADATA_BVCONN_KIND", 0x07);

                return true;
        }


        /***************************************************************************************
         * 
         * U T I L I T Y     M E T H O D S 
         *
         **************************************************************************************/

                /**
                 * Gets the id of the folder where the connection should be exported
                 * @returns the id of the "Connections" folder, or -1 if it is not found
                 */
        protected int getParentFolderId () throws Exception {

                // Builds, for example, SI_PARENT_FOLDER='<id>' AND SI_NAME='Connections', where
                // <id> is DATA_CONNECTION_ROOT_FOLDER_PARENT_ID. The name must match exactly.
                StringBuffer whereClause = new StringBuffer ();
                whereClause.append ("SI_PARENT_FOLDER=");
                whereClause.append ("'");
                whereClause.append (Integer.toString (RepoProxyConstants.DATA_CONNECTION_ROOT_FOLDER_PARENT_ID));
                whereClause.append ("'");
                whereClause.append (" AND SI_NAME=");
                whereClause.append ("'");
                whereClause.append ("Connections");
                whereClause.append ("'");

                Query q = new Query (infoStore ());
                IInfoObject folder = q.getObjectWithWhereClause (whereClause.toString (), RepoProxyConstants.ApplicationObjectType);
                // Returns -1 when no folder matches. With several matches,
                // Query.getObjectWithWhereClause decides which one comes back.
                return folder == null ? -1 : folder.getID ();
        }
};
