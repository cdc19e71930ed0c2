/*
 * Reads universes, data connections and per-user universe overloads from the repository info
 * store, and passes uploads, deletions and file transfers to export, updater, deleter and import
 * helpers. Most read paths build a select string with Query, run it, and turn each returned info
 * object into a serialization object made by IResourceFactory, through extractUniverse,
 * extractLightUniverse or extractDataConnection. Those helpers run further queries for core
 * universes, derived universes, connections and folder paths. Public entry points pass
 * RepoAccessException through unchanged and wrap SDKException or any other Throwable into
 * RepoAccessException with a method label and an error code. The only instance state is the
 * RepositoryProxy.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.DataConnectionList;
import com.bo.repo_proxy.serialization.DataConnectionManagementResult;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.LightUniverseList;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.RowOverloads;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.UniverseImportSpec;
import com.bo.repo_proxy.serialization.UniverseList;
import com.bo.repo_proxy.serialization.UniverseManagementResult;
import com.bo.repo_proxy.serialization.UniverseOverloads;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.compression.WSTKUncompressedData;
import com.businessobjects.sdk.plugin.desktop.overload.IObjectOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IObjectsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingsOverload;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class UniverseFacade {
	/**
	 * Set once by the constructor; in this class it is read only by getAllUniverseSkelWithRight,
	 * to reach the session facade for per-principal rights.
	 */
	private RepositoryProxy _proxy = null;
	
	/**
	 * Pairs a folder info object with its slash-separated path, built on demand; path stays null
	 * until computePath runs, and getAllLightUniverseList treats that null as "not computed yet".
	 */
	class UniverseFolderInfo {
		UniverseFolderInfo(IInfoObject iObj) {
			this.iObj = iObj;
		}
		
		/**
		 * Builds the path from the SI_PATH property bag: SI_NUM_FOLDERS ancestor names are read
		 * from the highest index down to 1, then the folder's own title is added last. For
		 * example, SI_NUM_FOLDERS = 2, SI_FOLDER_NAME2 = "A", SI_FOLDER_NAME1 = "B" and title "C"
		 * give "A/B/C".
		 */
		void computePath() {
			IProperties fullPath = (IProperties) iObj.properties().getProperty("SI_PATH").getValue();
				
			// bFirst records whether anything has been written yet, so "/" is placed only between
			// elements and never at the start.
			boolean bFirst = true;
			int nbFolders = 0;
			
			// Reset to empty so a second call rebuilds the path instead of appending to the old
			// one.
			path = "";
			
			// A missing SI_PATH bag or a folder count of 0 skips the loop, and the path is then
			// just the title.
			if (fullPath !=	null) {
				nbFolders = Query.getIntValue(fullPath, "SI_NUM_FOLDERS");
				if (nbFolders != 0) {
					for (long i=nbFolders;i>=1;i--) {
						String name = "SI_FOLDER_NAME" + i;

						if (! bFirst) path += "/";
						path += Query.getStringValue(fullPath,	name);
						
						bFirst = false;
					}
				}
			}
			
			// A separator goes before the title only when at least one ancestor name was written;
			// otherwise the path is the bare title, such as "C".
			if (! bFirst) path += "/";

			path += iObj.getTitle();
		}
		
		IInfoObject iObj = null; 
		String path = null; 
	}


	/**
	 * The proxy is stored as given and is not used until getAllUniverseSkelWithRight runs.
	 */
	public UniverseFacade(RepositoryProxy proxy) {
		_proxy = proxy;
	}

	/**
	 * Fills relativePath for every derived and core universe already held by universe, expressing
	 * each one's parent folder path relative to universe.path. It relies on universe.path and both
	 * collections being populated first, as extractUniverse does. Each entry costs one folder
	 * lookup.
	 */
	public void extractRelativePath(
		InternalSessionInfo iSession, 
		Universe universe) throws Exception {
			
		// Derived
		for (DerivedUniverse derivedUniverse : (Collection<DerivedUniverse>) universe.derivedUniverses) {
			// A fresh Query per entry, because getAbsolutePath walks the folder tree for that
			// single parent id.
			Query appObjects = new Query(iSession.infoStore);
			Query.Path path = appObjects.getAbsolutePath(derivedUniverse.parentId, "CI_APPOBJECTS", "CrystalEnterprise.Folder");
				
			// The base is the owning universe's folder path, so two universes in the same folder
			// get a relative path that getRelativePath derives from identical inputs.
			derivedUniverse.relativePath = appObjects.getRelativePath(universe.path, path.path);
		}
		
		// Core
		for (CoreUniverse coreUniverse : (Collection<CoreUniverse>) universe.coreUniverses) {
			Query appObjects = new Query(iSession.infoStore);
			Query.Path path = appObjects.getAbsolutePath(coreUniverse.parentId, "CI_APPOBJECTS", "CrystalEnterprise.Folder");
			
			coreUniverse.relativePath = appObjects.getRelativePath(universe.path, path.path);
		}
	}
		
	/** 
	 * Extract all core Universes defined on the specified document
	*/
	public void	extractCoreUniverses(
			InternalSessionInfo	iSession, 
			IInfoObject iUniverse, 
			Collection unvs) throws Exception {
		// Get core universes
		unvs.clear();
		
		// Reads the id list held in the SI_COREUNIVERSE property; unvs has already been cleared,
		// so a universe with no core universes leaves the caller with an empty collection.
		int ids[] = new LongCollectionExtractor(iUniverse, "SI_COREUNIVERSE").get();
		
		// Both a null and an empty id list mean there is nothing to query.
		if ((ids == null) || (ids.length == 0)) return;
				
		Query appObjects = new Query(iSession.infoStore);
		// Only these four columns are selected, and they are the only fields copied onto each
		// CoreUniverse below.
		appObjects.append("SELECT SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER"); 
		appObjects.append(
				" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");
			
		// Add object constraints
		if (ids.length == 1) {
			// One id uses an equality test; several use an IN list, so ids {12, 40, 7} produce "
			// AND SI_ID IN (12, 40, 7)".
			appObjects.append(" AND SI_ID = "); appObjects.append(Integer.toString(ids[0]));
		} else {
			appObjects.append(" AND SI_ID IN (");
			// firstElem places ", " before every id except the first, so the list has no leading
			// or trailing comma.
			boolean firstElem = true;
			for (int i=0;i<ids.length;i++) {
				if (firstElem) {
	                firstElem = false;
				} else {
					appObjects.append(", "); 
				}
				appObjects.append(Integer.toString(ids[i]));
			}
			appObjects.append(")");
		}		
		
		// Execute request
		IInfoObjects list = appObjects.execute();
		// A null result leaves unvs empty, because it was cleared at entry.
		if (list == null) return;
			
		for (int i=0; i<list.size(); i++) {
			// create the new iUniverse reference
			IInfoObject iObj = (IInfoObject) list.get(i);
			
			// Each row becomes a new CoreUniverse; rows arrive in the order the query returns
			// them, which need not match the order of ids.
			CoreUniverse unv = IResourceFactory.instance().createCoreUniverse();
			
			unv.id = Query.getIntValue(iObj, "SI_ID");
			unv.cuid = Query.getStringValue(iObj, "SI_CUID");
			unv.name = Query.getStringValue(iObj, "SI_NAME");
			// parentId is kept so extractRelativePath can later resolve this universe's folder.
			unv.parentId = Query.getIntValue(iObj, "SI_PARENT_FOLDER");
			
			// add the new universe in the collection
			unvs.add(unv);
		}
	}
	
	/** 
	 * Extract all derived Universes defined on the specified document
	*/
	public void	extractDerivedUniverses(
			InternalSessionInfo	iSession, 
			IInfoObject iUniverse, 
			Universe iunv) throws Exception {
		// Get derived universes
		
		int ids[] = new LongCollectionExtractor(iUniverse, "SI_DERIVEDUNIVERSE").get();
		
		// Unlike extractCoreUniverses, nothing is cleared beforehand: results are appended to
		// iunv.derivedUniverses, so calling this twice on one Universe duplicates entries.
		if ((ids == null) || (ids.length == 0)) return;
				
		Query appObjects = new Query(iSession.infoStore);
		// Same four columns as the core query; the WHERE clause is built the same way from the
		// SI_DERIVEDUNIVERSE ids.
		appObjects.append("SELECT SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER"); 
		appObjects.append(
				" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");
			
		// Add object constraints
		if (ids.length == 1) {
			appObjects.append(" AND SI_ID = "); appObjects.append(Integer.toString(ids[0]));
		} else {
			appObjects.append(" AND SI_ID IN (");
			boolean firstElem = true;
			for (int i=0;i<ids.length;i++) {
				if (firstElem) {
	                firstElem = false;
				} else {
					appObjects.append(", "); 
				}
				appObjects.append(Integer.toString(ids[i]));
			}
			appObjects.append(")");
		}		
		
		// Execute request
		IInfoObjects list = appObjects.execute();
		// A null result adds nothing and is not treated as an error.
		if (list == null) return;
			
		for (int i=0; i<list.size(); i++) {
			// create the new iUniverse reference
			DerivedUniverse unv = IResourceFactory.instance().createDerivedUniverse();
			
			IInfoObject iObj = (IInfoObject) list.get(i);			
			unv.id = Query.getIntValue(iObj, "SI_ID");
			unv.cuid = Query.getStringValue(iObj, "SI_CUID");
			unv.name = Query.getStringValue(iObj, "SI_NAME");
			unv.parentId = Query.getIntValue(iObj, "SI_PARENT_FOLDER");
	
			// Appended straight onto the universe passed in, not onto a separate collection.
			iunv.derivedUniverses.add(unv);
		}
	}
	
	
	/** 
	 * Extract the data connection
	*/
	public DataConnection extractDataConnection(InternalSessionInfo iSession, IInfoObject iObj, boolean bFull) throws Exception {
		// Copies identity, owner, dates and folder fields from the info object. The database
		// attributes are added only when SI_METADATA_PROPERTIES is present, and the user's rights
		// only when bFull is true. The caller's query must have selected every property read here.
		DataConnection dataConn = IResourceFactory.instance().createDataConnection();
		
		// Both timestamps are converted to seconds by Query.getDateInSeconds.
		dataConn.lastUpdateDate = Query.getDateInSeconds(iObj.properties(), "SI_UPDATE_TS");
		dataConn.creationDate = Query.getDateInSeconds(iObj.properties(), "SI_CREATION_TIME");
		dataConn.cuid = Query.getStringValue(iObj, "SI_CUID");
		dataConn.parentCuid = Query.getStringValue(iObj, "SI_PARENT_CUID");
		dataConn.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
		dataConn.id = Query.getIntValue(iObj, "SI_ID");
		dataConn.name = Query.getStringValue(iObj, "SI_NAME");
		dataConn.ownerName = Query.getStringValue(iObj, "SI_OWNER");
		dataConn.ownerId = Query.getIntValue(iObj, "SI_OWNERID");
		dataConn.author = Query.getStringValue(iObj, "SI_METADATA_AUTHOR");
		dataConn.description = Query.getStringValue(iObj, "SI_DESCRIPTION");
		dataConn.parentId = Query.getIntValue(iObj, "SI_PARENT_FOLDER");
		
		// Extract database specific attributes
		IProperty bvConn = iObj.properties().getProperty("SI_METADATA_PROPERTIES");
		// Without SI_METADATA_PROPERTIES the connect, network layer, param, rdbms name and SSO
		// fields keep the values the factory gave them.
		if (bvConn != null) {
			// The bag's SI_METADATA_BVCONN_ATTRIBUTES string is parsed by
			// DataConnectionAttributes, and the five parsed fields are copied across.
			String metaData = Query.getStringValue((IProperties) bvConn.getValue(), "SI_METADATA_BVCONN_ATTRIBUTES");
			DataConnectionAttributes attributes = new DataConnectionAttributes(metaData);
			
			dataConn.connect = attributes.connect;
			dataConn.networkLayer = attributes.networkLayer;
			dataConn.param = attributes.param;
			dataConn.rdbmsName = attributes.rdbmsName;
			dataConn.useSso = attributes.useSso;
		}
		
		// Extract rights
		if (bFull) {
			// Fills the rights map for the session's user; the object id and type are then set on
			// the same ObjectRights so the rights can be matched to this connection.
			Query.extractRights(iSession.getUserId(), iObj, dataConn.connRights.items);
	
			// dataConn.id and repoObjectType were set above, so they are valid here.
			dataConn.connRights.setObjectId(dataConn.id);
			dataConn.connRights.setRepoObjectType(dataConn.repoObjectType);
		}
		
		return dataConn;
	}

	
/**
 * Builds a minimal DataConnection (cuid, type, id, name) plus one principal's effective rights,
 * computed from owned and inherited rights. An empty pRightIds asks for the full effective-rights
 * map. Otherwise each requested right id maps to the byte 1 or 0; for example, pRightIds {3, 8}
 * with only 8 granted gives {3 -> 0, 8 -> 1}.
 */
public DataConnection extractDataConnectionSkel(
		InternalSessionInfo iSession, 
		IInfoObject iObj,
		int principalId,
		int pRightIds[] 
		) throws Exception {
	DataConnection dataConn = IResourceFactory.instance().createDataConnection();
	
	dataConn.cuid = Query.getStringValue(iObj, "SI_CUID");
	dataConn.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
	dataConn.id = Query.getIntValue(iObj, "SI_ID");
	dataConn.name = Query.getStringValue(iObj, "SI_NAME");

	// The security info supplies both the known-rights list and the principal lookup used below.
	ISecurityInfo securityInfo = iObj.getSecurityInfo();
	
	// get the known rights
	{
		ObjectRights objRights = IResourceFactory.instance().createObjectRights();
		// The known rights describe which rights exist for this object, separately from the
		// per-right values placed in items.
		objRights.setKnownRights(securityInfo.getKnownRights()); // put the list of rights (IKnownRigth[]) to the object
		objRights.setRepoObjectType(dataConn.repoObjectType);
		objRights.setObjectId(dataConn.id);
		
		{
		    // get a particular objetPrincipal on the objectPrincipal array
			IObjectPrincipal objPrincipal = securityInfo.getAnyPrincipal(principalId);
			
			// Rights are filled only when the returned principal has the requested id; otherwise
			// objRights keeps whatever items the factory gave it.
			if (objPrincipal.getID() == principalId) {

				ISecurityRights inheritedRights = null;
				ISecurityRights ownedRights = null;
				
				inheritedRights = objPrincipal.getInheritedRights();
				ownedRights = objPrincipal.getRights();

				// An empty array means "all rights": the whole map from computeEffectiveRights
				// replaces items instead of adding to it.
				if (pRightIds.length == 0) {
					objRights.items = (HashMap) RightsHelper.computeEffectiveRights(ownedRights, inheritedRights);
				}
				else {
					for (int i=0;i<pRightIds.length;i++) {
						boolean hasRight = RightsHelper.computeEffectiveRights(ownedRights, inheritedRights, pRightIds[i]);
						// One entry per requested right id, with the granted state stored as the
						// byte 1 or 0.
						objRights.items.put(new Integer(pRightIds[i]), new Byte((byte)(hasRight?1:0)));
					}
				}
			}
		}
		// Attached whether or not the principal matched, so every returned connection carries an
		// ObjectRights tagged with its id and type.
		dataConn.setConnRights(objRights);
	}
	return dataConn;
}
	

	
	/**
	 * Returns the SI_DATACONNECTION ids without querying the connections themselves; a null list
	 * becomes an empty array, so callers can iterate without a null check.
	 */
	public int[] extractDataConnectionIds(InternalSessionInfo iSession, IInfoObject iUniverse) {
		int ids[] = new LongCollectionExtractor(iUniverse, "SI_DATACONNECTION").get();
		
		if (ids == null) {
			ids = new int[0];
		}
		
		return ids;
	}
		
	/** 
	 * Extract all data connections used by the specified universe
	*/
	public void	extractDataConnections(
			InternalSessionInfo	iSession, 
			IInfoObject iUniverse, 
			Universe iunv,
			boolean bFull) throws Exception {
		// Get data connections
		int ids[] = new LongCollectionExtractor(iUniverse, "SI_DATACONNECTION").get();
		
		// A universe with no connection ids leaves iunv.connections unchanged.
		if ((ids == null) || (ids.length == 0)) return;
				
		Query appObjects = new Query(iSession.infoStore);
		appObjects.append("SELECT");
		// These columns are exactly what extractDataConnection reads; SI_METADATA_PROPERTIES
		// carries the database attribute string.
		appObjects.append(" SI_DESCRIPTION, SI_ID, SI_NAME, SI_OBTYPE, SI_OWNER, SI_CUID, SI_OWNERID, SI_PARENT_FOLDER, SI_PARENT_CUID,");
		appObjects.append(" SI_UPDATE_TS, SI_CREATION_TIME, SI_METADATA_AUTHOR, SI_METADATA_PROPERTIES");
		appObjects.append(" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Metadata.DataConnection'");
			
		// Add object constraints
		if (ids.length == 1) {
			appObjects.append(" AND SI_ID = "); appObjects.append(Integer.toString(ids[0]));
		} else {
			appObjects.append(" AND SI_ID IN (");
			boolean firstElem = true;
			for (int i=0;i<ids.length;i++) {
				if (firstElem) {
	                firstElem = false;
				} else {
					appObjects.append(", "); 
				}
				appObjects.append(Integer.toString(ids[i]));
			}
			appObjects.append(")");
		}		
		
		// Execute request
		IInfoObjects list = appObjects.execute();
		// If the query returns null, one placeholder DataConnection is added per id, holding only
		// that id, so the universe still lists every referenced connection.
		if (list == null) {
			for (int i=0; i<ids.length; i++) {
				DataConnection connection = IResourceFactory.instance().createDataConnection();
				connection.id = ids[i];
				iunv.connections.add(connection);
			}			
		} else {
			for (int i=0; i<list.size(); i++) {
				// Each connection is extracted in its own try, so a failure prints a message and
				// skips that connection while the others still load; the result can therefore be
				// shorter than ids.
				try {
					// create the new data connection reference
					IInfoObject iObj = (IInfoObject) list.get(i);
					
					DataConnection dataConn = extractDataConnection(iSession, iObj, bFull);
					
					// add the new connection in the collection
					iunv.connections.add(dataConn);		
				} catch (Throwable e) {
					System.out.println("error : corrupted data connection : " + e.toString());
					System.out.println("skipping the connection");
				}
			}
		}
	}
	
	/** 
	 * Build the physical path from pseudo path
	*/
	public void buildPhysicalPath(InternalSessionInfo iSession, Universe unv) throws Exception {
		// init pseudo path tokenizer
		StringTokenizer pathElem  = new StringTokenizer(unv.path, "/");
		
		// Finds the position of the root universe folder id in parentIds. If it is absent, the
		// universe lies outside that tree and physicalPath is left as it was.
		boolean bFound = false;
		int nikname = 0;
		for (nikname=0;nikname<unv.parentIds.length;nikname++) {
			// The index where the match is found, kept in nikname after the break, decides how
			// many leading path tokens are dropped.
			if (unv.parentIds[nikname] == RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID) {
				bFound = true;
				break;
			}
		}

		// check if universe is in the nikname
		if (!bFound) return;
		
		// Drops the first nikname-1 tokens; at index 0 or 1 nothing is dropped. For example, a
		// match at index 2 with path "a/b/c/d" skips "a" and appends "/b/c/d".
		for (int i=0;i<nikname-1;i++) {
			// Stops early if the path has fewer tokens than the skip count, which leaves nothing
			// to append.
			if(!(pathElem.hasMoreTokens())) break;
			
			pathElem.nextToken();
		}
		
		while(pathElem.hasMoreTokens()) {
		    // Each remaining token is appended with a leading "/", onto whatever physicalPath
		    // already held from the factory.
		    unv.physicalPath += ("/" + pathElem.nextToken());
		}
	}
	
	/** 
	 * Extract a light universe reference - with minimal details
	*/
	public LightUniverse extractLightUniverse(
			InternalSessionInfo iSession, 
			IInfoObject iObj, 
			boolean bFull) throws Exception {
		// create the new iUniverse reference
		LightUniverse unv = IResourceFactory.instance().createLightUniverse();
		
		// The light variant records only connection ids, through extractDataConnectionIds, instead
		// of loading each connection, and it reads neither derived universes nor folder paths. The
		// caller's query must select SI_COREUNIVERSE, SI_FILES and SI_DATACONNECTION along with
		// the scalar columns read here.
		unv.id = Query.getIntValue(iObj, "SI_ID");
		unv.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
		unv.cuid = Query.getStringValue(iObj, "SI_CUID");
		unv.unvKeyProp = Query.getStringValue(iObj, "SI_SHORTNAME");
		unv.parentId = Query.getIntValue(iObj, "SI_PARENT_FOLDER");
		unv.name = Query.getStringValue(iObj, "SI_NAME");
		unv.description = Query.getStringValue(iObj, "SI_DESCRIPTION");
		unv.revision = Query.getIntValue(iObj, "SI_REVISIONNUM");
		unv.lockerId = Query.getIntValue(iObj, "SI_LOCKER_ID");
		unv.lockerName = Query.getStringValue(iObj, "SI_LOCKER_NAME");
		unv.owner = Query.getStringValue(iObj, "SI_OWNER");
		unv.ownerId = Query.getIntValue(iObj, "SI_OWNERID");
		unv.lastUpdateDate = Query.getDateInSeconds(iObj.properties(), "SI_UPDATE_TS");
		
		// retrieve all core universes
		extractCoreUniverses(iSession, iObj, unv.coreUniverses);
		
		// retrieve all connections
		unv.connIds = extractDataConnectionIds(iSession, iObj);
		
		// extract lov 
		IFiles files = iObj.getFiles();
		
		// Only attached file names whose extension, as returned by extractExt, equals ".lov"
		// exactly are recorded. "cities.lov" matches, while "CITIES.LOV" and "cities" do not,
		// because the test is case-sensitive.
		String fileName = null;
		for (int i=0;i<files.size();i++) {
			IRemoteFile file = (IRemoteFile) files.get(i);
			fileName = file.getName();
			if (extractExt(fileName).equals(".lov")) {
				unv.lovNames.add(fileName);
			}
		}			
		
		// Without bFull, unvRights stays as created by the factory, with no object id or type set.
		if (bFull) {
			Query.extractRights(iSession.getUserId(), iObj, unv.unvRights.items);

			unv.unvRights.setObjectId(unv.id);
			unv.unvRights.setRepoObjectType(unv.repoObjectType);
		}			
	
		return unv; 
	}

	/** 
	 * Extract a universe reference - with full details
	*/
	public Universe	extractUniverse(
			InternalSessionInfo iSession, 
			IInfoObject iObj, 
			boolean bFull) throws Exception {
		// create the new iUniverse reference
		Universe unv = IResourceFactory.instance().createUniverse();
		
		// Besides copying scalar fields, this runs follow-up queries for core universes, derived
		// universes, data connections and the parent folder path, so one call issues several
		// repository requests.
		unv.unvId = Query.getIntValue(iObj, "SI_ID");
		unv.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
		unv.cuid = Query.getStringValue(iObj, "SI_CUID");
		unv.unvKeyProp = Query.getStringValue(iObj, "SI_SHORTNAME");
		unv.parentId = Query.getIntValue(iObj, "SI_PARENT_FOLDER");
		unv.name = Query.getStringValue(iObj, "SI_NAME");
		unv.description = Query.getStringValue(iObj, "SI_DESCRIPTION");
		unv.revision = Query.getIntValue(iObj, "SI_REVISIONNUM");
		unv.lockerId = Query.getIntValue(iObj, "SI_LOCKER_ID");
		unv.lockerName = Query.getStringValue(iObj, "SI_LOCKER_NAME");
		unv.ownerName = Query.getStringValue(iObj, "SI_OWNER");
		unv.ownerId = Query.getIntValue(iObj, "SI_OWNERID");
		unv.lastUpdateDate = Query.getDateInSeconds(iObj.properties(), "SI_UPDATE_TS");
		unv.creationDate = Query.getDateInSeconds(iObj.properties(), "SI_CREATION_TIME");
		
		// retrieve all core universes
		extractCoreUniverses(iSession, iObj, unv.coreUniverses);

		// retrieve all derived universes
		extractDerivedUniverses(iSession, iObj, unv);
		
		// retrieve all data connections
		extractDataConnections(iSession, iObj, unv, bFull);
		
		// get object path (minimal)
		Query appObjects = new Query(iSession.infoStore);
		// getAbsolutePath resolves the parent folder chain within the app-object folders,
		// returning both the path text and the list of ancestor ids.
		Query.Path path = appObjects.getAbsolutePath(unv.parentId, "CI_APPOBJECTS", "CrystalEnterprise.Folder");
		unv.path = path.path;
		// parentIds must be set before buildPhysicalPath runs, because that method searches these
		// ids for the root universe folder.
		unv.parentIds = path.parentIds;
		
		// build physical path (only the part below the root universe folder)
		buildPhysicalPath(iSession, unv);
		
		// extract lov files
		IFiles files = iObj.getFiles();
		
		String fileName = null;
		for (int i=0;i<files.size();i++)
		{
			IRemoteFile file = (IRemoteFile) files.get(i);
			fileName = file.getName();
			// The same exact, case-sensitive ".lov" test as in extractLightUniverse.
			if (extractExt(fileName).equals(".lov"))
			{
				unv.lovNames.add(fileName);
			}
		}
		
		// extract security info
		if (bFull) {
			// Rights depend on bFull, but objLevelSecurity below is computed for the session user
			// in every case.
			Query.extractRights(iSession.getUserId(), iObj, unv.unvRights.items);

			unv.unvRights.setObjectId(unv.unvId);
			unv.unvRights.setRepoObjectType(unv.repoObjectType);
		}
		
		// get the most restrictive per object admin mode
		unv.objLevelSecurity = Query.getMaxObjectLevelSecurity(iSession.getUserId(), iObj);
		
		return unv; 
	}

	/** 
	 * Get a list of light universes from a folder specified using it's id
	*/
	public LightUniverseList getLightUniverseList(
			InternalSessionInfo iSession,
			int folderId, 
			boolean bFull) throws RepoAccessException {
		// Wraps the folder id in an ObjectIdentifier so both overloads share one query path.
		return getLightUniverseList(iSession, new ObjectIdentifier(folderId), bFull);
	}

	/** 
	 * Get a list of light universes from a folder specified from the ObjectIdentifier
	*/
	public LightUniverseList getLightUniverseList(
			InternalSessionInfo iSession,
			ObjectIdentifier objId, 
			boolean bFull) throws RepoAccessException {
		try
		{
			Query appObjects = new Query(iSession.infoStore);
			// Rows beyond RepoProxyConstants.TOP_SELECTED_VALUE are not returned, so a very large
			// folder yields a truncated list.
			appObjects.append("SELECT TOP ");
			appObjects.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
			// These columns cover every property extractLightUniverse reads, including the id
			// lists and files it walks.
			appObjects.append(" SI_ID, SI_OBTYPE, SI_CUID, SI_NAME, SI_SHORTNAME, SI_DESCRIPTION, SI_REVISIONNUM,");
			appObjects.append(" SI_PARENT_FOLDER, SI_PARENTID, SI_LOCKER_ID, SI_LOCKER_NAME, SI_OWNER, SI_OWNERID,");
			appObjects.append(" SI_UPDATE_TS, SI_COREUNIVERSE, SI_FILES, SI_DATACONNECTION");
			// When parentWhereClause is empty, no folder filter is added and every universe up to
			// the cap is listed.
			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");
				
			// Add object constraints
			if (! objId.parentWhereClause().equalsIgnoreCase("")) {appObjects.append(" AND "); appObjects.append(objId.parentWhereClause());}			
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			// A null result is an error here, unlike in the extract helpers, while an empty list
			// returns an empty collection.
			if (list == null) throw new Exception("IInfoObject has not been found");
		
			// Get the universes list
			LightUniverseList unvList = IResourceFactory.instance().createLightUniverseList();
			
			for (int i=0; i<list.size(); i++)
			{
				// create the new iUniverse reference
				IInfoObject iObj = (IInfoObject) list.get(i);
				
				LightUniverse unv = extractLightUniverse(iSession, iObj, bFull);
				
				// add the new universe in the collection
				unvList.collection.add(unv);
			}
			return unvList;
		}
		catch(RepoAccessException re)
		{
			// RepoAccessException is rethrown as is, so codes set deeper down survive.
			// SDKException is wrapped with UniverseInfoError, and any other Throwable becomes the
			// same code with its toString as detail. The other public methods follow this pattern
			// with their own codes.
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getLightUniverseList", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::getLightUniverseList", 
				e.toString());
		}
	}
	
	/** 
	 * Get a list of universes from a folder specified using it's id
	*/
	public UniverseList getUniverseList(
			InternalSessionInfo iSession,
			int folderId, 
			boolean bFull) throws RepoAccessException {
		return getUniverseList(iSession, new ObjectIdentifier(folderId), bFull);
	}

	/** 
	 * Get a list of universes from a folder specified from the ObjectIdentifier
	*/
	public UniverseList getUniverseList(
			InternalSessionInfo iSession,
			ObjectIdentifier objId, 
			boolean bFull) throws RepoAccessException {
		try {
			// Unlike getLightUniverseList, the parent clause is appended after " AND " without
			// checking whether it is empty.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT TOP ");
			appObjects.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
			appObjects.append(" SI_ID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_CUID, SI_GUID, SI_SHORTNAME, SI_PARENT_FOLDER, SI_PARENTID,");
			appObjects.append(" SI_REVISIONNUM, SI_DESCRIPTION, SI_LOCKER_ID, SI_LOCKER_NAME, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,");
			appObjects.append(" SI_DATACONNECTION, SI_DERIVEDUNIVERSE, SI_COREUNIVERSE, SI_FILES, SI_USERGROUPS_ORDER");

			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe' AND ");
			appObjects.append(objId.parentWhereClause());
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			if (list == null) throw new Exception("IInfoObject has not been found");
		
			// Get the universes list
			UniverseList unvList = IResourceFactory.instance().createUniverseList();
			
			for (int i=0; i<list.size(); i++) {
				// create the new iUniverse reference
				IInfoObject iObj = (IInfoObject) list.get(i);
				// Each row goes through extractUniverse and its follow-up queries, so the number
				// of repository requests grows with the number of universes listed.
				unvList.collection.add(extractUniverse(iSession, iObj, bFull));
			}
			return unvList;
		} catch(RepoAccessException re) {
			throw re;
		} catch(SDKException sd) {
			throw new RepoAccessException(sd, "UniverseFacade::getUniverseList", RepoAccessErrors.UniverseInfoError);
		} catch(Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError, "UniverseFacade::getUniverseList", e.toString());
		}
	}

	/** 
	 * Get a list of all light universes, with their folder path
	*/
	public LightUniverseList getAllLightUniverseList(
			InternalSessionInfo iSession,
			boolean bFull) throws RepoAccessException {
		
		try
		{
			// Works in two phases: first it loads the root universe folder and its non-empty
			// descendant folders into a map keyed by id, then it lists every universe and takes
			// each one's path from its parent folder's entry.
			Query folderList = new Query(iSession.infoStore);
			java.util.HashMap folders = new java.util.HashMap();
			
			folderList.append("SELECT TOP ");
			folderList.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
			folderList.append(" SI_ID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_CUID, SI_PATH, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER");
			folderList.append(" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Folder'");
			folderList.append(" AND (SI_ID = ");
			folderList.append(Integer.toString(RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID));
			folderList.append(" OR SI_ANCESTOR = ");
			folderList.append(Integer.toString(RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID));
			// SI_CHILDREN != 0 drops empty folders, which cannot be the parent of any universe.
			folderList.append(") AND SI_CHILDREN != 0");
			
			IInfoObjects listFolders = folderList.execute();

			for (int i=0; i<listFolders.size(); i++)
			{
				IInfoObject iObj = (IInfoObject) listFolders.get(i);
				int objId = iObj.getID();
				UniverseFolderInfo ufi = new UniverseFolderInfo(iObj);
				// Keyed by the boxed folder id, so the lookup below must use an Integer built from
				// the universe's parentId.
				folders.put(new Integer(objId), ufi);
			}
			
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT TOP ");
			appObjects.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
			appObjects.append(" SI_ID, SI_OBTYPE, SI_CUID, SI_NAME, SI_SHORTNAME, SI_DESCRIPTION, SI_REVISIONNUM,");
			appObjects.append(" SI_PARENT_FOLDER, SI_PARENTID, SI_LOCKER_ID, SI_LOCKER_NAME, SI_OWNER, SI_OWNERID,");
			appObjects.append(" SI_UPDATE_TS, SI_COREUNIVERSE, SI_FILES, SI_DATACONNECTION");
			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			if (list == null) throw new Exception("IInfoObject has not been found");
		
			// Get the universes list
			LightUniverseList unvList = IResourceFactory.instance().createLightUniverseList();
			
			for (int i=0; i<list.size(); i++)
			{
				// create the new iUniverse reference
				IInfoObject iObj = (IInfoObject) list.get(i);
				LightUniverse unv = extractLightUniverse(iSession, iObj, bFull);
				// A universe whose parent folder is not in the map, such as one outside the root
				// tree or beyond the TOP cap, keeps the path value it was created with.
				UniverseFolderInfo ufi = (UniverseFolderInfo) folders.get(new Integer(unv.parentId));
				
				if (ufi != null) {
					// Paths are computed once per folder and reused, so three universes in folder
					// 42 trigger a single computePath.
					if (ufi.path == null) ufi.computePath();
					unv.path = ufi.path;	
				}
					
				// add the new universe in the collection
				unvList.collection.add(unv);
			}
			return unvList;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getAllLightUniverseList", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::getAllLightUniverseList", 
				e.toString());
		}
	}
	
	/** 
	 * Get a list of all universes
	*/
	public UniverseList getAllUniverseList(
			InternalSessionInfo iSession,
			boolean bFull) throws RepoAccessException {
		
		try
		{
			// No folder filter: every universe up to the TOP cap is fully extracted, with all of
			// extractUniverse's follow-up queries.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT TOP ");
			appObjects.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
			appObjects.append(" SI_ID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_CUID, SI_GUID, SI_SHORTNAME, SI_PARENT_FOLDER, SI_PARENTID,");
			appObjects.append(" SI_REVISIONNUM, SI_DESCRIPTION, SI_LOCKER_ID, SI_LOCKER_NAME, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,");
			appObjects.append(" SI_DATACONNECTION, SI_DERIVEDUNIVERSE, SI_COREUNIVERSE, SI_FILES, SI_USERGROUPS_ORDER");

			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			if (list == null) throw new Exception("IInfoObject has not been found");
		
			// Get the universes list
			UniverseList unvList = IResourceFactory.instance().createUniverseList();
			
			for (int i=0; i<list.size(); i++)
			{
				// create the new iUniverse reference
				IInfoObject iObj = (IInfoObject) list.get(i);
				unvList.collection.add(extractUniverse(iSession, iObj, bFull));
			}
			return unvList;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getAllUniverseList", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::getAllUniverseList", 
				e.toString());
		}
	}

	/** 
	 * Get a list of all universes skeletons
	*/
	public LightUniverseList getAllUniverseSkel(
			InternalSessionInfo iSession,
			ObjectIdentifier objId, 
			boolean bFull) throws RepoAccessException {
		
		try
		{		
			// A skeleton holds only id, type, cuid, parent folder, name and description; no
			// follow-up queries run and no rights are read.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT TOP ");
			appObjects.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
			appObjects.append(" SI_ID, SI_OBTYPE, SI_CUID, SI_NAME, SI_DESCRIPTION, ");
			appObjects.append(" SI_PARENT_FOLDER, SI_PARENTID");
			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");
				
			// Add object constraints
			if (! objId.parentWhereClause().equalsIgnoreCase("")) {appObjects.append(" AND "); appObjects.append(objId.parentWhereClause());}			
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			if (list == null) throw new Exception("IInfoObject has not been found");
		
			// Get the universes list
			LightUniverseList unvList = IResourceFactory.instance().createLightUniverseList();
			
			for (int i=0; i<list.size(); i++)
			{
				// create the new iUniverse reference
				IInfoObject iObj = (IInfoObject) list.get(i);
				LightUniverse unv = IResourceFactory.instance().createLightUniverse();
				
				unv.id = Query.getIntValue(iObj, "SI_ID");
				unv.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
				unv.cuid = Query.getStringValue(iObj, "SI_CUID");
				unv.parentId = Query.getIntValue(iObj, "SI_PARENT_FOLDER");
				unv.name = Query.getStringValue(iObj, "SI_NAME");
				unv.description = Query.getStringValue(iObj, "SI_DESCRIPTION");
					
				// add the new universe in the collection
				unvList.collection.add(unv);
			}
			return unvList;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::iObj", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::iObj", 
				e.toString());
		}
	}
	
	/** 
	 * Get a list of all universes skeletons with rights
	*/
	public LightUniverseList getAllUniverseSkelWithRight(
				InternalSessionInfo iSession,
				ObjectIdentifier objId,
				int principalId) throws RepoAccessException {
		
		try
		{		
			// SI_SECURITY_INFO is selected because the session facade reads each object's security
			// data to compute a principal's rights.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT TOP ");
			appObjects.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
			appObjects.append(" SI_ID, SI_OBTYPE, SI_CUID, SI_NAME, SI_DESCRIPTION, ");
			appObjects.append(" SI_PARENT_FOLDER, SI_PARENTID, SI_SECURITY_INFO");
			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");
				
			// Add object constraints
			if (! objId.parentWhereClause().equalsIgnoreCase("")) {appObjects.append(" AND "); appObjects.append(objId.parentWhereClause());}			
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			if (list == null) throw new Exception("IInfoObject has not been found");
		
			// Get the universes list
			LightUniverseList unvList = IResourceFactory.instance().createLightUniverseList();
		
			for (int i=0; i<list.size(); i++)
			{
				// create the new iUniverse reference
				IInfoObject iObj = (IInfoObject) list.get(i);
		
				// we ask for objects's rights by a specific principal (principal mode)
				ObjectRights objRights = _proxy.getSessionFacade().getObjectRightsByPrincipal(iObj, principalId, -1);
		
				// unvRights is replaced wholesale by the object obtained just above from the
				// session facade for principalId.
				LightUniverse unv = IResourceFactory.instance().createLightUniverse();
				
				unv.id = Query.getIntValue(iObj, "SI_ID");
				unv.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
				unv.cuid = Query.getStringValue(iObj, "SI_CUID");
				unv.parentId = Query.getIntValue(iObj, "SI_PARENT_FOLDER");
				unv.name = Query.getStringValue(iObj, "SI_NAME");
				unv.description = Query.getStringValue(iObj, "SI_DESCRIPTION");
				unv.unvRights = objRights;
					
				// add the new universe in the collection
				unvList.collection.add(unv);
			}
			return unvList;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::iObj", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::iObj", 
				e.toString());
		}
	}

	/** 
	 * Get the details of a light universe using it's Id
	*/
	public LightUniverse getLightUniverseInfo(
			InternalSessionInfo iSession,
			int unvId, 
			boolean bFull) throws RepoAccessException {
		return getLightUniverseInfo(iSession, new ObjectIdentifier(unvId), bFull);
	}
				
	/** 
	 * Get the details of a light universe from the ObjectIdentifier
	*/
	public LightUniverse getLightUniverseInfo(
			InternalSessionInfo iSession,
			ObjectIdentifier objId, 
			boolean bFull) throws RepoAccessException {
		try
		{
			// No TOP limit; whereClause identifies the universe itself, unlike parentWhereClause
			// in the list methods.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT");
			appObjects.append(" SI_ID, SI_OBTYPE, SI_CUID, SI_NAME, SI_SHORTNAME, SI_DESCRIPTION, SI_REVISIONNUM,");
			appObjects.append(" SI_PARENT_FOLDER, SI_PARENTID, SI_LOCKER_ID, SI_LOCKER_NAME, SI_OWNER, SI_OWNERID,");
			appObjects.append(" SI_UPDATE_TS, SI_COREUNIVERSE, SI_FILES, SI_DATACONNECTION");
			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe' AND ");
			appObjects.append(objId.whereClause());
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			// Exactly one row is required: zero or several both raise "not found", which is then
			// wrapped as UniverseInfoError.
			if ((list == null) || (list.size() != 1)) throw new Exception("IInfoObject has not been found");
		
			// Get the universe reference
			IInfoObject iObj = (IInfoObject) list.get(0);
				
			return extractLightUniverse(iSession, iObj, bFull);
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getLightUniverseInfo", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::getLightUniverseInfo", 
				e.toString());
		}
	}

	/** 
	 * Get the details of a universe using it's Id
	*/
	public Universe getUniverseInfo(
			InternalSessionInfo iSession,
			int unvId, boolean bFull) throws RepoAccessException {
		return getUniverseInfo(iSession, new ObjectIdentifier(unvId), bFull);
	}
				
	/** 
	 * Get the details of a universe from the ObjectIdentifier
	*/
	public Universe getUniverseInfo(
			InternalSessionInfo iSession,
			ObjectIdentifier objId, 
			boolean bFull) throws RepoAccessException {
		try {
			// Same single-object lookup as getLightUniverseInfo, but the result goes through the
			// full extractUniverse.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT");
			appObjects.append(" SI_ID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_CUID, SI_GUID, SI_SHORTNAME, SI_PARENT_FOLDER, SI_PARENTID,");
			appObjects.append(" SI_REVISIONNUM, SI_DESCRIPTION, SI_LOCKER_ID, SI_LOCKER_NAME, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,");
			appObjects.append(" SI_DATACONNECTION, SI_DERIVEDUNIVERSE, SI_COREUNIVERSE, SI_FILES, SI_USERGROUPS_ORDER");
			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe' AND ");
			appObjects.append(objId.whereClause());
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			if ((list == null) || (list.size() != 1)) throw new Exception("IInfoObject has not been found");
		
			// Get the universe reference
			IInfoObject iObj = (IInfoObject) list.get(0);
				
			return extractUniverse(iSession, iObj, bFull);
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getUniverseInfo", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::getUniverseInfo", 
				e.toString());
		}
	}

	/** 
	 * Get the details of a universe using its name and parent folder
	*/
	public Universe getUniverseInfoFromName(
			InternalSessionInfo iSession,
			int parentId,
			String unvName, 
			boolean bFull) throws RepoAccessException {
		try
		{
			// Looks a universe up by name inside one parent folder; the name is passed through
			// RepoProxyConstants.escape before it is placed between the quotes.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT");
			appObjects.append(" SI_ID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_CUID, SI_GUID, SI_SHORTNAME, SI_PARENT_FOLDER, SI_PARENTID,");
			appObjects.append(" SI_REVISIONNUM, SI_DESCRIPTION, SI_LOCKER_ID, SI_LOCKER_NAME, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,");
			appObjects.append(" SI_DATACONNECTION, SI_DERIVEDUNIVERSE, SI_COREUNIVERSE, SI_FILES, SI_USERGROUPS_ORDER");
			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe' AND SI_PARENT_FOLDER = ");
			appObjects.append(Integer.toString(parentId));
			appObjects.append(" AND SI_NAME = '");
			appObjects.append(RepoProxyConstants.escape(unvName));
			appObjects.append("'");
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			// Two universes with the same name in the folder make the row count differ from 1,
			// which is reported as not found.
			if ((list == null) || (list.size() != 1)) throw new Exception("IInfoObject has not been found");
		
			// Get the universe reference
			IInfoObject iObj = (IInfoObject) list.get(0);
				
			return extractUniverse(iSession, iObj, bFull);
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getUniverseInfoFromName", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::getUniverseInfoFromName", 
				e.toString());
		}
	}
	
	/** 
	 * Get the details of a universe using it's CUID
	*/
	public Universe getUniverseInfoFromCuid(
			InternalSessionInfo iSession,
			String universeCuid, 
			boolean bFull) throws RepoAccessException {
		try
		{
			// The CUID is escaped before quoting, the same way the name is in
			// getUniverseInfoFromName.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT");
			appObjects.append(" SI_ID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_CUID, SI_GUID, SI_SHORTNAME, SI_PARENT_FOLDER, SI_PARENTID,");
			appObjects.append(" SI_REVISIONNUM, SI_DESCRIPTION, SI_LOCKER_ID, SI_LOCKER_NAME, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,");
			appObjects.append(" SI_DATACONNECTION, SI_DERIVEDUNIVERSE, SI_COREUNIVERSE, SI_FILES, SI_USERGROUPS_ORDER");
			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe' AND SI_CUID = '");
			appObjects.append(RepoProxyConstants.escape(universeCuid));
			appObjects.append("'");
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			if ((list == null) || (list.size() != 1)) throw new Exception("IInfoObject has not been found");
		
			// Get the universe reference
			IInfoObject iObj = (IInfoObject) list.get(0);
				
			return extractUniverse(iSession, iObj, bFull);
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getUniverseInfoFromName", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::getUniverseInfoFromName", 
				e.toString());
		}
	}
	
	/** 
	 * Get the details of a universe from a request 
	 * Expecting to get a unique result
	*/
	public Universe getUniversesInfo(
			InternalSessionInfo iSession,
			byte[] objInfos, 
			boolean bFull) throws RepoAccessException {
		try
		{
			// objInfos is a compressed buffer: it is uncompressed, read as a LongCollection of
			// ids, and turned into an SI_ID filter. The caller must supply ids that match exactly
			// one universe.
			Query appObjects = new Query(iSession.infoStore);

			// Uncompress and convert to universe id list
			WSTKUncompressedData uncompressData = new WSTKUncompressedData(objInfos);
			WSTKDataInputStream in = new WSTKDataInputStream(uncompressData.getData());
			// readStruct decodes the uncompressed bytes into the LongCollection type given.
			LongCollection unvIdList = (LongCollection) 
					in.readStruct(LongCollection.class);

			// ====== Build first the query
			if ((unvIdList.collection.length == 0))
			{
				// An empty id list is rejected before any query is built.
				throw new Exception("Invalid folder ids list");
			}
			
			appObjects.append("SELECT");
			appObjects.append(" SI_ID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_CUID, SI_GUID, SI_SHORTNAME, SI_PARENT_FOLDER, SI_PARENTID,");
			appObjects.append(" SI_REVISIONNUM, SI_DESCRIPTION, SI_LOCKER_ID, SI_LOCKER_NAME, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,");
			appObjects.append(" SI_DATACONNECTION, SI_DERIVEDUNIVERSE, SI_COREUNIVERSE, SI_FILES, SI_USERGROUPS_ORDER");
			appObjects.append(
					" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");

			// Query the request
			if ((unvIdList.collection.length == 1))
			{
				// One id uses equality and several use an IN list, built the same way as in
				// extractCoreUniverses.
				appObjects.append(" AND SI_ID = ");
				appObjects.append(Integer.toString(unvIdList.collection[0]));
			} else {
				appObjects.append(" AND SI_ID IN (");
				boolean firstElem = true;
				for (int i=0;i<unvIdList.collection.length;i++) {
					if (firstElem) {
						firstElem = false;
					} else {
						appObjects.append(", "); 
					}
					appObjects.append(Integer.toString(unvIdList.collection[i]));
				}
				appObjects.append(")");
			}
			
			// Extract Single Universe
			{
				IInfoObjects list = appObjects.execute();
	
				// More than one match is treated as a failure, so a list such as {5, 9} that finds
				// two universes raises "not found".
				if ((list == null) || (list.size() != 1)) throw new Exception("IInfoObject has not been found"); // make verification of the unicity		
	
				// Get the universe reference
				IInfoObject iObj = (IInfoObject) list.get(0);
				return extractUniverse(iSession, iObj, bFull);
			}
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getUniversesInfo", RepoAccessErrors.UniverseInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseInfoError, 
				"UniverseFacade::getUniversesInfo", 
				e.toString());
		}
	}

	/**
	 * Returns the text from the last dot onward, dot included, or "" when there is no dot:
	 * "a.b.lov" gives ".lov" and "readme" gives "".
	 */
	private String extractExt(String fileName) {
		int pos = fileName.lastIndexOf(".");
		if (pos == -1) return "";
		
		return fileName.substring(pos);
	}
	
	/**
	 * Deprecated: always fails, use the UniverseImportSpec overload instead.
	**/
	public BlobChunks importUniverse(InternalSessionInfo iSession, int unvId) throws RepoAccessException {
		throw new RepoAccessException(
				RepoAccessErrors.UniverseImportError, 
				"UniverseFacade::importUniverse",
				"deprecated API : use the UniverseImportSpec parameter instead of the unvId");
	}
			
	/**
	 * Import a universe with the UniverseImportSpec parameters.
	**/
	public BlobChunks importUniverse(InternalSessionInfo iSession, UniverseImportSpec importUniverse) throws RepoAccessException {
		
		// ObjectImport is bound to the item id and application object type; the name and extension
		// in the file spec choose which attached file's content comes back as BlobChunks.
		try
		{
			// Get data of "Data File"
			ObjectImport appObjects = new ObjectImport(iSession.infoStore);
			appObjects.init(importUniverse.itemId, RepoProxyConstants.ApplicationObjectType);
			
			ObjectFileSpec fileSpec = new ObjectFileSpec();
			fileSpec.name(importUniverse.unvName);
			fileSpec.ext(importUniverse.unvExt);
			
			return appObjects.extractContent(fileSpec);
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::importUniverse", RepoAccessErrors.UniverseImportError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseImportError, 
				"UniverseFacade::importUniverse", 
				e.toString());
		}
	}

	/** 
	 * Import a LOV file
	**/
	public BlobChunks importLov(InternalSessionInfo iSession, int unvId, String lovName) throws RepoAccessException {
		return importLov(iSession, new ObjectIdentifier(unvId), lovName);
	}

	/** 
	 * Import a LOV file
	**/
	public BlobChunks importLov(InternalSessionInfo iSession, ObjectIdentifier objId, String lovName) throws RepoAccessException {
		// Only the file name is set on the spec, so the LOV is selected by name alone.
		try
		{
			// Get data of "Data File"
			ObjectImport appObjects = new ObjectImport(iSession.infoStore);
			appObjects.init(objId, RepoProxyConstants.ApplicationObjectType);
			
			ObjectFileSpec fileSpec = new ObjectFileSpec();
			fileSpec.name(lovName);
			
			return appObjects.extractContent(fileSpec);
		}
		catch(RepoAccessException re)
		{
			// Each catch prints the stack trace before rethrowing or wrapping, so import failures
			// also reach standard error.
			re.printStackTrace();
			throw re;
		}
		catch(SDKException sd)
		{
			sd.printStackTrace();
			throw new RepoAccessException(sd, "UniverseFacade::importLov", RepoAccessErrors.LovImportError);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			throw new RepoAccessException(
				RepoAccessErrors.LovImportError, 
				"UniverseFacade::importLov", 
				e.toString());
		}
	}
	
	/**
	 * Returns the raw IUniverse rather than a serialization object; SI_ANDOR_OPTION is selected
	 * because extractUniverseOverloads reads getAndOrOption from it.
	 */
	private IUniverse getUniverse(InternalSessionInfo iSession, String universeCuid) throws Exception {
		Query appObjects = new Query(iSession.infoStore);
		appObjects.append("SELECT");
		appObjects.append(" SI_ID, SI_NAME, SI_CUID, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_REVISIONNUM, SI_USERGROUPS_ORDER, SI_FILES, SI_PARENT_FOLDER, SI_PARENTID, SI_ANDOR_OPTION");
		appObjects.append(" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");
		appObjects.append(" AND SI_CUID = '"); appObjects.append(RepoProxyConstants.escape(universeCuid)); appObjects.append("'");

		// Execute request
		IInfoObjects list = appObjects.execute();
		// The cast to IUniverse relies on the SI_PROGID filter returning universe objects; exactly
		// one row is required.
		if ((list == null) || (list.size() != 1)) throw new Exception("IInfoObject has not been found");

		// Get the universe reference
		return (IUniverse) list.get(0);
	}
	
	/**
	 * Same lookup as the CUID variant, keyed by the identifier's whereClause instead.
	 */
	private IUniverse getUniverse(InternalSessionInfo iSession, ObjectIdentifier objId) throws Exception {
		Query appObjects = new Query(iSession.infoStore);
		appObjects.append("SELECT");
		appObjects.append(" SI_ID, SI_NAME, SI_CUID, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_REVISIONNUM, SI_USERGROUPS_ORDER, SI_FILES, SI_PARENT_FOLDER, SI_PARENTID, SI_ANDOR_OPTION");
		appObjects.append(" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'");
		appObjects.append(" AND ");
		appObjects.append(objId.whereClause());

		// Execute request
		IInfoObjects list = appObjects.execute();
		if ((list == null) || (list.size() != 1)) throw new Exception("IInfoObject has not been found");

		// Get the universe reference
		return (IUniverse) list.get(0);
	}
	
	/**
	 * Asks the universe for the overload aggregated for the session user, which feeds
	 * extractUniverseOverloads.
	 */
	private IOverload getUniverseOverloads(InternalSessionInfo iSession, IUniverse iUniverse) throws Exception {
		return iUniverse.getAggregatedOverload(iSession.getUserId());
	}
	
	/**
	 * Copies ids and the and/or option, then collects row restrictions, object restrictions, table
	 * mappings, the connection override, the parameter flags and, when bFull is set, the rights.
	 */
	private UniverseOverloads extractUniverseOverloads(InternalSessionInfo iSession, IOverload ovData, IUniverse iUniverse, boolean bFull) throws Exception {
		UniverseOverloads unvOverload = IResourceFactory.instance().createUniverseOverloads();

		unvOverload.unvId = iUniverse.getID();
		unvOverload.bAndOrOption = iUniverse.getAndOrOption();
		unvOverload.overloadId = ovData.getID();
		unvOverload.repoObjectType = Query.getIntValue(ovData, "SI_OBTYPE");
		
		// Every override flag starts false, so a flag that the steps below do not set reads as
		// "not overloaded".
		unvOverload.bOverCnx = false;
		unvOverload.bOverHelp = false;
		unvOverload.bOverSubQuery = false;
		unvOverload.bOverUnionInterMin = false;
		unvOverload.bOverDefCondOnMeas = false;
		unvOverload.bOverMultiSQLContext = false;
		unvOverload.bOverCumulContext = false;
		unvOverload.bOverPreventCartProd = false;
		unvOverload.bOverVolLimit = false;
		unvOverload.bOverTimeLimit = false;
		unvOverload.bOverWarnLimit = false;
		unvOverload.bOverLargeItemLength = false;
		unvOverload.bOverMultiSqlMeasure = false;
		
		if (ovData == null) return null;

		// set restricted objects
		IRowsOverload rows = ovData.getRestrictedRows();
		setRestrictedRows(rows, unvOverload);

		IObjectsOverload objects = ovData.getRestrictedObjects();	
		setRestrictedObjects(objects, unvOverload);

		ITableMappingsOverload tableMappings = ovData.getTableMappings();		
		setTableMappings(tableMappings, unvOverload);			
		
		// set connection id
		int connId = ovData.getConnection();
		// A positive connection id marks the connection as overridden; zero or a negative value
		// records no override and stores 0.
		if (connId > 0) {
			unvOverload.bOverCnx = true;
			unvOverload.nCnxId = connId;
		}
		else {
			unvOverload.bOverCnx = false;
			unvOverload.nCnxId = 0;
		}
		
		// set all boolean parameters
		setParameters(ovData, unvOverload);
		
		// extract rights
		if (bFull) {
			// Overload rights are tagged with the overload's own id and type, not the universe's.
			Query.extractRights(iSession.getUserId(), ovData, unvOverload.overloadsRights.items);

			unvOverload.overloadsRights.setObjectId(unvOverload.overloadId);
			unvOverload.overloadsRights.setRepoObjectType(unvOverload.repoObjectType);
		}
	
		return unvOverload;
	}

	/**
	 * Adds one RowOverloads per restricted row. rowId is set only for a positive table id and
	 * otherwise keeps its factory value, and null table names or where clauses become "".
	 */
	private void setRestrictedRows(IRowsOverload rows, UniverseOverloads unvOverload) throws Exception {
		Iterator rowIterator      = rows.iterator();	
		while (rowIterator.hasNext())
		{
			IRowOverload row          = (IRowOverload) rowIterator.next();	
					
			RowOverloads r = IResourceFactory.instance().createRowOverloads();

			long tableId = row.getRestrictedTableID();
			// The long id is narrowed to int when stored.
			if (tableId > 0) r.rowId = (int) tableId;
			String str = row.getRestrictedTableName();
			r.rowName = (str==null?"":str);
			str = row.getWhereClause();
			r.whereClause = (str==null?"":str);
				
			Collection branchNumbers  = row.getBranchNumbers();	
			Iterator branchIterator   = branchNumbers.iterator();	
			Integer   branchNumber;
			
			// branchIds is sized from the collection and filled in iteration order, so branch
			// numbers {2, 5} give [2, 5].
			r.branchIds = new int[branchNumbers.size()];
			int i = 0;
			while (branchIterator.hasNext())
			{
				branchNumber = ( Integer )branchIterator.next();					
				r.branchIds[i++]= branchNumber.intValue();
			}
						
			unvOverload.rowOverloads.add(r);
		}
	}
	
	/**
	 * Splits restricted objects by identifier: a positive id goes to ObjRestById, anything else
	 * goes to ObjRestByName by name. For example, ids 10, 0 ("Revenue") and 22 give [10, 22] and
	 * ["Revenue"]. A null or empty set leaves both fields untouched.
	 */
	private void setRestrictedObjects(IObjectsOverload objects, UniverseOverloads unvOverload) throws Exception {
		Iterator objectIterator;
		if (objects == null) return;
		
		if (objects.size() > 0)
		{
			// Initial capacity 64, and each growth adds 128 slots.
			Vector vecByID = new Vector(64, 128);
			Vector vecByName = new Vector(64, 128);
			
			objectIterator  = objects.iterator();	
			while (objectIterator.hasNext()) {
				IObjectOverload object      = (IObjectOverload) objectIterator.next();	
	
				int objectId = object.getObjectID();
	
				if (objectId > 0) {
					vecByID.add(new Integer(objectId));				
				}
				else {
					vecByName.add(object.getObjectName());
				}
			}
			
			// Each array is allocated only when its list has entries, so an empty side keeps its
			// previous value.
			if (vecByID.size() > 0) {
				unvOverload.ObjRestById = new int[vecByID.size()];
				for (int i = 0; i!=unvOverload.ObjRestById.length; i++) unvOverload.ObjRestById[i] = ((Integer)vecByID.elementAt(i)).intValue();
			}				
	
			if (vecByName.size() > 0) {
				unvOverload.ObjRestByName = new String[vecByName.size()];
				for (int i = 0; i!=vecByName.size(); i++) unvOverload.ObjRestByName[i] = (String)vecByName.elementAt(i);
			}				
		}				
	}
	
	/**
	 * A mapping with both ids positive goes into the id map, original to replacement; any other
	 * mapping goes into the name map, keyed by the original table name.
	 */
	private void setTableMappings(ITableMappingsOverload tableMappings, UniverseOverloads unvOverload) throws Exception {
		Iterator tableMapIterator;
		if (tableMappings == null) return;

		tableMapIterator  = tableMappings.iterator();
		while (tableMapIterator.hasNext())
		{
			ITableMappingOverload tableMapping = (ITableMappingOverload) tableMapIterator.next();				
	
			long origId = tableMapping.getOriginalTableID();
			long replaceId = tableMapping.getReplacementTableID();
			
			if ((origId > 0) && (replaceId > 0)) {
				unvOverload.TmapRestById.items.put(new Integer((int)origId), new Integer((int)replaceId));				
			}
			else {				
				unvOverload.TmapRestByName.items.put(tableMapping.getOriginalTableName(), tableMapping.getReplacementTableName());			
			}
		}
	}
	
	/**
	 * Each setting follows one pattern: the "Overloaded" flag is read first, and the value is read
	 * only when that flag is true, leaving non-overloaded values as created by the factory.
	 */
	private void setParameters(IOverload ovData, UniverseOverloads unvOverload) throws Exception {
		unvOverload.bOverSubQuery = ovData.isSubQueriesAllowedOverloaded();
		if (unvOverload.bOverSubQuery) unvOverload.bSubQuery = ovData.isSubQueriesAllowed();
			
		unvOverload.bOverDefCondOnMeas = ovData.isComplexOperandsAllowedOverloaded();		
		if (unvOverload.bOverDefCondOnMeas) unvOverload.bDefCondOnMeas = ovData.isComplexOperandsAllowed();

		unvOverload.bOverWarnLimit = ovData.isCostEstimationWarningOverloaded();		
		if (unvOverload.bOverWarnLimit) unvOverload.bWarnLimit = ovData.isCostEstimationWarningEnabled();
		// nWarnTime depends on bWarnLimit alone and is not nested under bOverWarnLimit, unlike the
		// volume, time and text-length limits below.
		if (unvOverload.bWarnLimit) unvOverload.nWarnTime = ovData.getMaxCostEstimation();
		
		unvOverload.bOverUnionInterMin = ovData.isUnionIntersectMinusAllowedOverloaded();		
		if (unvOverload.bOverUnionInterMin) unvOverload.bUnionInterMin = ovData.isUnionIntersectMinusAllowed();	

		unvOverload.bOverMultiSQLContext = ovData.isMultipleSQLStatementsEachContextAllowedOverloaded();		
		if (unvOverload.bOverMultiSQLContext) unvOverload.bMultiSQLContext = ovData.isMultipleSQLStatementsEachContextAllowed();	
			
		unvOverload.bOverCumulContext = ovData.isMultipleContextSelectionAllowedOverloaded();		
		if (unvOverload.bOverCumulContext) unvOverload.bCumulContext = ovData.isMultipleContextSelectionAllowed();	

		unvOverload.bOverPreventCartProd = ovData.isPreventCartesianProductOverloaded();		
		if (unvOverload.bOverPreventCartProd) unvOverload.bPreventCartProd = ovData.isPreventCartesianProduct();
			
		unvOverload.bOverVolLimit = ovData.isLimitResultSetSizeOverloaded();			
		// The limit value is read only when the override is present and the limit is enabled; for
		// example, nMaxLine is filled only if both tests pass.
		if (unvOverload.bOverVolLimit) {
			unvOverload.bVolLimit = ovData.isLimitResultSetSizeEnabled();
			if (unvOverload.bVolLimit) unvOverload.nMaxLine = ovData.getMaxResultSetSize();
		}

		unvOverload.bOverTimeLimit = ovData.isLimitExecutionTimeOverloaded();			
		if (unvOverload.bOverTimeLimit) {
			unvOverload.bTimeLimit = ovData.isLimitExecutionTimeEnabled();
			if (unvOverload.bTimeLimit) unvOverload.nMaxTime = ovData.getMaxExecutionTime();
		}
	
		unvOverload.bOverLargeItemLength = ovData.isLimitLongTextObjectsSizeOverloaded();		
		if (unvOverload.bOverLargeItemLength) {
			unvOverload.bLargeItemLength = ovData.isLimitLongTextObjectsSizeEnabled();
			if (unvOverload.bLargeItemLength) unvOverload.nItemLength = ovData.getMaxLongTextObjectsSize();
		}

		unvOverload.bOverMultiSqlMeasure = ovData.isMultipleSQLStatementsEachMeasureAllowedOverloaded();		
		if (unvOverload.bOverMultiSqlMeasure) unvOverload.bMultiSqlMeasure = ovData.isMultipleSQLStatementsEachMeasureAllowed();
	}
	
	/** 
	 * Get the aggregated overloads of a universe for the current user
	*/
	public UniverseOverloads getUniverseOverloadsFromId(
			InternalSessionInfo iSession,
			int unvId, boolean bFull) throws RepoAccessException {
		// Wraps the universe id in an ObjectIdentifier and delegates.
		return getUniverseOverloadsFromId(iSession, new ObjectIdentifier(unvId), bFull);
	}

	public UniverseOverloads getUniverseOverloadsFromId(
			InternalSessionInfo iSession,
			ObjectIdentifier objId, boolean bFull) throws RepoAccessException {

		try
		{
			// Get universe
			IUniverse iUniverse = getUniverse(iSession, objId);
			// A universe that cannot be found raises an exception, which is wrapped as
			// UniverseOverloadsInfoError.
			if (iUniverse == null) {
				System.out.println("unavalaible universe, getUniverseOverloadsFromId()");
				throw new Exception("unavailable universe (id = " + objId + ")");
			}
			
			// Get universe overloads
			IOverload ovData	= getUniverseOverloads(iSession, iUniverse); 
			// No aggregated overload returns null rather than an error, so callers must check for
			// null.
			if (ovData == null) {
				System.out.println("unavalaible universe overloads, getUniverseOverloadsFromId()");
				return null;
			}
			return extractUniverseOverloads(iSession, ovData, iUniverse, bFull);
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getUniverseOverloadsFromId", RepoAccessErrors.UniverseOverloadsInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseOverloadsInfoError, 
				"UniverseFacade::getUniverseOverloadsFromId", 
				e.toString());
		}

	}
	
	/** 
	 * Get the aggregated overloads of a universe for the current user
	*/
	public UniverseOverloads getUniverseOverloadsFromCuid(
			InternalSessionInfo iSession,
			String cuid, 
			boolean bFull) throws RepoAccessException {
		// Same flow as getUniverseOverloadsFromId, but the universe is located by CUID.
		try
		{
			// Get universe
			IUniverse iUniverse = getUniverse(iSession, cuid);
			if (iUniverse == null) {
				System.out.println("unavalaible universe (id = " + cuid + ")");
				throw new Exception("unavailable universe (id = " + cuid + ")");
			}
		
			// get universe overloads
			IOverload ovData	= getUniverseOverloads(iSession, iUniverse); 
			if (ovData == null) {
				System.out.println("unavalaible universe overloads ( id " + cuid + ")");
				return null;
			}
			return extractUniverseOverloads(iSession, ovData, iUniverse, bFull);
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getUniverseOverloadsFromCuid", RepoAccessErrors.UniverseOverloadsInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseOverloadsInfoError, 
				"UniverseFacade::getUniverseOverloadsFromCuid", 
				e.toString());
		}
	}
	
	/** 
	 * Get the list of all data connections
	*/
	public DataConnectionList getDataConnectionList(
			InternalSessionInfo iSession,
			boolean bFull) throws RepoAccessException {
		try
		{
			// No folder filter and no TOP limit: every data connection is fetched and extracted.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT");
			appObjects.append(" SI_DESCRIPTION, SI_ID, SI_NAME, SI_OBTYPE, SI_CUID, SI_OWNER, SI_OWNERID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENTID,");
			appObjects.append(" SI_UPDATE_TS, SI_CREATION_TIME, SI_METADATA_AUTHOR, SI_METADATA_PROPERTIES");
			appObjects.append(" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Metadata.DataConnection'");
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			if (list == null) throw new Exception("IInfoObjects have not been found");
		
			// Get the data connection list
			DataConnectionList dataConnList = IResourceFactory.instance().createDataConnectionList();
			
			for (int i=0; i<list.size(); i++)
			{
				// One bad connection is printed and skipped, so the list still contains the
				// others.
				try {
				// create the new iConn reference
				IInfoObject iObj = (IInfoObject) list.get(i);
				DataConnection dataConn = extractDataConnection(iSession, iObj, bFull);
					
				// add the new connection in the collection
				dataConnList.collection.add(dataConn);
				} catch (Throwable e) {
					System.out.println("error : corrupted data connection : " + e.toString());
					System.out.println("skipping the connection");
				}
			}
			return dataConnList;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getDataConnectionList", RepoAccessErrors.DataConnectionInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.DataConnectionInfoError, 
				"UniverseFacade::getDataConnectionList", 
				e.toString());
		}
	}	
	
	public DataConnectionList getDataConnectionsByPincipal(
			InternalSessionInfo iSession,
			int principalId) throws RepoAccessException {
		try
		{		
			// Restricted to the single parent folder whose CUID is written into the query.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT");
			appObjects.append(" SI_DESCRIPTION, SI_ID, SI_NAME, SI_OBTYPE, SI_CUID, SI_PARENT_FOLDER, SI_SECURITYINFO");
			appObjects.append(
				" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Metadata.DataConnection' AND SI_PARENT_FOLDER_CUID='AZVXOgKIBEdOkiXzUuybja4'");

			IInfoObjects list = appObjects.execute();
			if (list == null) throw new Exception("IInfoObjects have not been found");
		
			// Get the data connection list
			DataConnectionList dataConnList = IResourceFactory.instance().createDataConnectionList();

			// An empty right-id array makes extractDataConnectionSkel return each connection's
			// full effective-rights map for the principal.
			int[] rightIds = {};
							
			for (int i=0; i<list.size(); i++) {
				try {
				// create the new iConn reference
				IInfoObject iObj = (IInfoObject) list.get(i);
				DataConnection dataConn = this.extractDataConnectionSkel(iSession,iObj,principalId,rightIds);					
				// add the new connection in the collection
				dataConnList.collection.add(dataConn);
				} catch (Throwable e) {
					System.out.println("error : corrupted data connection : " + e.toString());
					System.out.println("skipping the connection");
				}
			}
			return dataConnList;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getDataConnectionList", RepoAccessErrors.DataConnectionInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
					RepoAccessErrors.DataConnectionInfoError, 
					"UniverseFacade::getDataConnectionList", 
					e.toString());
		}			
	}
			
	/** 
	 * Get detailed info for a data connection
	*/
	public DataConnection getDataConnectionInfo(
			InternalSessionInfo iSession,
			int objId, 
			boolean bFull) throws RepoAccessException {
		return getDataConnectionInfo(iSession, new ObjectIdentifier(objId), bFull);
	}

	/** 
	 * Get detailed info for a data connection
	*/
	public DataConnection getDataConnectionInfo(
			InternalSessionInfo iSession,
			ObjectIdentifier objId, 
			boolean bFull) throws RepoAccessException {
		try {
			// Exactly one connection must match whereClause; zero or several are reported as not
			// found and wrapped as DataConnectionInfoError.
			Query appObjects = new Query(iSession.infoStore);
			appObjects.append("SELECT");
			appObjects.append(" SI_DESCRIPTION, SI_ID, SI_NAME, SI_OBTYPE, SI_CUID, SI_OWNER, SI_OWNERID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENTID,");
			appObjects.append(" SI_UPDATE_TS, SI_CREATION_TIME, SI_METADATA_AUTHOR, SI_METADATA_PROPERTIES");
			appObjects.append(" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Metadata.DataConnection'");
			appObjects.append(" AND ");
			appObjects.append(objId.whereClause());
			
			// Execute request
			IInfoObjects list = appObjects.execute();
			if (list == null) throw new Exception("IInfoObject has not been found");				
		
			// Get the data connection reference
			if ((list == null) || (list.size() != 1)) throw new Exception("IInfoObject has not been found");
				
			IInfoObject iObj = (IInfoObject) list.get(0);
		
			return extractDataConnection(iSession, iObj, bFull);
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::getDataConnectionInfo", RepoAccessErrors.DataConnectionInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.DataConnectionInfoError, 
				"UniverseFacade::getDataConnectionInfo", 
				e.toString());
		}
	}		
	
	/** 
	 * Export a data connection
	*/
	public int exportDataConnection(
			InternalSessionInfo iSession,
			DataConnection dataConn) throws RepoAccessException {
		// Delegates with bRebase set to false.
		return exportDataConnection(iSession, dataConn, false);
	}		

	/** 
	 * Export a data connection
	*/
	public int exportDataConnection(
			InternalSessionInfo iSession,
			DataConnection dataConn,
			boolean bRebase) throws RepoAccessException {
		try
		{
			// A parentId of -1 is replaced with the folder chosen by the export helper, and this
			// change is written into the caller's dataConn before init reads it.
			DataConnectionExport export = new DataConnectionExport(iSession.infoStore, iSession.pluginMgr, bRebase);
			if (dataConn.parentId == -1)
				dataConn.parentId = export.getParentFolderId();
			export.init(dataConn, RepoProxyConstants.ApplicationObjectType);
			
			// The new object exists only after commit, and getId is read afterwards.
			export.commit();
			
			return export.getId();
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::exportDataConnection", RepoAccessErrors.DataConnectionExportError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.DataConnectionExportError, 
				"UniverseFacade::exportDataConnection", 
				e.toString());
		}
	}
	
	public int exportUniverse(
			InternalSessionInfo	iSession,
			Universe uniInfo,
			int blobSize,
			InputStream stream) throws Exception {
		// Delegates with bRebase set to false.
		return exportUniverse(iSession, uniInfo, blobSize, stream, false);
	}
	
	
	/** 
	 * Export a universe.
	**/
	public int exportUniverse(
			InternalSessionInfo	iSession,
			Universe uniInfo,
			int blobSize,
			InputStream stream,
			boolean bRebase) throws Exception {

		try
		{
			// Runs in order: init from the universe info, set the main file at index 0 from ext,
			// name, size and stream, commit, then return the committed object's id.
			UniverseExport appObj = new UniverseExport(iSession.infoStore, iSession.pluginMgr, bRebase);
						
			// Init Universe
			appObj.init(uniInfo, RepoProxyConstants.ApplicationObjectType);
				
			// Add the principal files
			ObjectFile objFile = new ObjectFile();
				
			objFile.ext(uniInfo.getExt());
			objFile.name(uniInfo.getName());
			objFile.blobSize(blobSize);
			objFile.stream(stream);
	
			appObj.updateFile(0, objFile, bRebase);
				
			// update the objects in the repository
			appObj.commit();
				
			return appObj.getId();
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::exportUniverse", RepoAccessErrors.UniverseExportError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.UniverseExportError, 
				"UniverseFacade::exportUniverse", 
				e.toString());
		}
	}

	/** 
	 * Manage a universe reference - deployment or deletion
	**/
	public UniverseManagementResult manageUniverse(InternalSessionInfo iSession, UniverseSpec unvSpec) throws Exception {

		try
		{
			// Update runs UniverseUpdater and reports the updated id with 0; delete runs
			// ObjectDeleter on unvId and reports -1 with 0; any other action throws.
			UniverseManagementResult result = IResourceFactory.instance().createUniverseManagementResult();
			
			switch (unvSpec.action)
			{
				case UniverseSpec.UPDATE_ACTION:
				{
					// init the universe updater
					UniverseUpdater updater = new UniverseUpdater(iSession.infoStore);
					updater.init(unvSpec, RepoProxyConstants.ApplicationObjectType);
					
					updater.commit();
					
					result.init(updater.getId(), 0); 

					break;
				}
				case UniverseSpec.DELETE_ACTION:
				{
					ObjectDeleter deleter = new ObjectDeleter(iSession.infoStore);
					deleter.init(unvSpec.unvId, RepoProxyConstants.ApplicationObjectType);
					deleter.commit();
					
					result.init(-1, 0);
					break;
				}
				default:
					throw new Exception("Invalid Universe management action");
			}
			
			return result;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			// The error code comes from unvSpec.errorCode(), so the failure code is supplied by
			// the spec rather than fixed here.
			throw new RepoAccessException(sd, "UniverseFacade::manageUniverse", unvSpec.errorCode());
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(unvSpec.errorCode(), "UniverseFacade::manageUniverse", e.toString());
		}
	}

	/** 
	 * Export a LOV file
	**/
	public int exportLov(
			InternalSessionInfo iSession,
			int unvId,
			String lovName,
			int blobSize,
			InputStream stream) throws Exception {
		// Both int-id overloads wrap the id in an ObjectIdentifier; this one also sets bRebase to
		// false.
		return exportLov(iSession, new ObjectIdentifier(unvId), lovName, blobSize, stream, false);
	}

	/** 
	 * Export a LOV file 
	**/
	public int exportLov(
			InternalSessionInfo iSession,
			int unvId,
			String lovName,
			int blobSize,
			InputStream stream,
			boolean bRebase) throws Exception {
		return exportLov(iSession, new ObjectIdentifier(unvId), lovName, blobSize, stream, bRebase);
	}

	/** 
	 * Export a LOV file with ObjectIdentifier
	**/
	public int exportLov(
			InternalSessionInfo iSession,
			ObjectIdentifier objId,
			String lovName,
			int blobSize,
			InputStream stream,
			boolean bRebase) throws Exception {

		try
		{
			// ObjectFileUpdater attaches a file to the identified object; the extension is given
			// as "lov" without a dot, unlike the ".lov" that extractExt returns.
			ObjectFileUpdater updater = new ObjectFileUpdater(iSession.infoStore, objId, RepoProxyConstants.ApplicationObjectType);
				
			// Add the file into the additionnal files
			ObjectFile objFile = new ObjectFile();
				
			objFile.ext("lov");
			objFile.name(lovName);
			objFile.blobSize(blobSize);
			objFile.stream(stream);
				
			// Update the object to the repository
			updater.updateFile(objFile, bRebase);
			updater.commit();
				
			// The return value is always 1 on success; every failure leaves through an exception.
			return 1;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::exportLov", RepoAccessErrors.LovExportError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.LovExportError, 
				"UniverseFacade::exportLov", 
				e.toString());
		}
	}
	
	/** 
	 * Remove a LOV file
	**/
	public int removeLov(
			InternalSessionInfo iSession,
			int unvId,
			String lovName) throws Exception {
		return removeLov(iSession, new ObjectIdentifier(unvId), lovName);
	}

	/** 
	 * Remove a LOV file 
	**/
	public int removeLov(
			InternalSessionInfo iSession,
			ObjectIdentifier objId,
			String lovName) throws Exception {

		try
		{
			// The file to drop is described by the "lov" extension plus lovName, then removed and
			// committed.
			ObjectFileUpdater updater = new ObjectFileUpdater(iSession.infoStore, objId, RepoProxyConstants.ApplicationObjectType);
				
			// Describe the file to remove
			ObjectFile objFile = new ObjectFile();
				
			objFile.ext("lov");
			objFile.name(lovName);
	
			// Remove the object to the repository
			updater.removeFile(objFile);
			updater.commit();
				
			return 1;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			throw new RepoAccessException(sd, "UniverseFacade::removeLov", RepoAccessErrors.LovDeletionError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(
				RepoAccessErrors.LovDeletionError, 
				"UniverseFacade::removeLov", 
				e.toString());
		}
	}

	/** 
	 * Export universe overloads
	**/
	public int	exportUniverseOverloads(
			InternalSessionInfo	iSession,
			int unvId,
			UniverseOverloads unvOverload) throws Exception {
		return	exportUniverseOverloads(iSession, new ObjectIdentifier(unvId), unvOverload, false);
	}
	
	/** 
	 * Export universe overloads
	**/
	public int	exportUniverseOverloads(
			InternalSessionInfo	iSession,
			int unvId,
			UniverseOverloads unvOverload,
			boolean bRebase) throws Exception {
		return	exportUniverseOverloads(iSession, new ObjectIdentifier(unvId), unvOverload, bRebase);
	}

	/** 
	 * Export universe overloads
	**/
	public int	exportUniverseOverloads(
			InternalSessionInfo	iSession,
			ObjectIdentifier objId,
			UniverseOverloads unvOverload,
			boolean bRebase) throws Exception {
		// Not implemented
		throw new RepoAccessNoImplementationException(
				RepoAccessErrors.UniverseOverloadsExportError,
				"UniverseFacade::exportUniverseOverloads");
	}
	
	/** 
	 * Data connection management
	 *
	*/
	public DataConnectionManagementResult manageDataConnection(InternalSessionInfo iSession, DataConnectionSpec dataConnSpec) throws Exception {

		try
		{
			// Update runs DataConnectionUpdater and reports its id with 0; delete runs
			// ObjectDeleter on dataConnSpec.id and reports -1 with 0; any other action throws.
			DataConnectionManagementResult result = IResourceFactory.instance().createDataConnectionManagementResult();
			
			switch (dataConnSpec.action)
			{
				case DataConnectionSpec.UPDATE_ACTION:
				{
					// init the data connection updater
					DataConnectionUpdater updater = new DataConnectionUpdater(iSession.infoStore);
					updater.init(dataConnSpec, RepoProxyConstants.ApplicationObjectType);
						
					updater.commit();
									
					result.init(updater.getId(), 0); 
	
					break;
				}
				case DataConnectionSpec.DELETE_ACTION:
				{
					ObjectDeleter deleter = new ObjectDeleter(iSession.infoStore);
					deleter.init(dataConnSpec.id, RepoProxyConstants.ApplicationObjectType);
					deleter.commit();
						
					result.init(-1, 0);
					break;
				}
				default:
					throw new Exception("Invalid DataConnection management action");
			}
				
			return result;
		}
		catch(RepoAccessException re)
		{
			throw re;
		}
		catch(SDKException sd)
		{
			// The wrapped error code is taken from dataConnSpec.errorCode(), the same way
			// manageUniverse takes it from its spec.
			throw new RepoAccessException(sd, "UniverseFacade::manageDataConnection", dataConnSpec.errorCode());
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(dataConnSpec.errorCode(), "UniverseFacade::manageDataConnection", e.toString());
		}
	}
}
