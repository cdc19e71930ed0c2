/*
 * Holds one process-wide factory for the serialization objects of the repository proxy. A concrete
 * subclass supplies every create method and is installed through init, and callers then reach it
 * through instance(). The slot is a plain static field with no locking, so init should run before
 * other threads call instance(). The init overloads differ when an instance is already set: the
 * one-argument form throws, the forced form replaces it, and the unforced form leaves it alone.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.Category;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.CategoryManagementResult;
import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.DataConnectionList;
import com.bo.repo_proxy.serialization.DataConnectionManagementResult;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.bo.repo_proxy.serialization.DataProvider;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.DocumentManagementResult;
import com.bo.repo_proxy.serialization.DocumentSpec;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderManagementResult;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.LightUniverseList;
import com.bo.repo_proxy.serialization.MapIntByte;
import com.bo.repo_proxy.serialization.MapIntInt;
import com.bo.repo_proxy.serialization.MapIntSerializable;
import com.bo.repo_proxy.serialization.MapIntString;
import com.bo.repo_proxy.serialization.MapStringSerializable;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.Prompt;
import com.bo.repo_proxy.serialization.PromptDataProvider;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.RowOverloads;
import com.bo.repo_proxy.serialization.SchedulInfoList;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.UniverseList;
import com.bo.repo_proxy.serialization.UniverseManagementResult;
import com.bo.repo_proxy.serialization.UniverseOverloads;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.XlsDocument;

/**
 * Although named like an interface, it is an abstract class with static state, so only one
 * implementation is active at a time.
 */
public abstract class IResourceFactory {
	/**
	 * Null until the first init, and nothing in this class resets it.
	 */
	private static IResourceFactory _instance = null;
	
	/**
	 * Throws Error, not Exception, when called before init, so callers that catch only Exception
	 * will not intercept it.
	 */
	public static IResourceFactory instance() { 
		if (IResourceFactory._instance == null)  {
			throw new Error("the ResourceFactory has not been initialized");
		}
		return IResourceFactory._instance;
	}
	
	/**
	 * A one-shot install: a second call throws and keeps the first instance. Passing null leaves
	 * the slot empty, so a later init still succeeds while instance() keeps failing.
	 */
	public static void init(IResourceFactory instance) throws Exception {
		if (IResourceFactory._instance != null) {
			throw new Exception("the ResourceFactory has already been initialized");
		}
		IResourceFactory._instance = instance;
	}

	/**
	 * With force true any existing instance is replaced, even by null. With force false this only
	 * fills an empty slot and otherwise returns with no error, unlike the one-argument form.
	 */
	public static void init(IResourceFactory instance, boolean force) throws Exception {
		if (force || IResourceFactory._instance == null) {
			IResourceFactory._instance = instance;
		}
	}

	/**
	 * Each create method hands back an object of the named serialization type, and the subclass
	 * decides which concrete class is built.
	 */
	public abstract Category createCategory();
	public abstract CategoryList createCategoryList();
	public abstract CategoryManagementResult createCategoryManagementResult();
	public abstract CategorySpec createCategorySpec();
	public abstract CoreUniverse createCoreUniverse();
	public abstract DataConnection createDataConnection();
	public abstract DataConnectionList createDataConnectionList();
	public abstract DataConnectionSpec createDataConnectionSpec();
	public abstract DataConnectionManagementResult createDataConnectionManagementResult();
	public abstract DataProvider createDataProvider();
	public abstract DerivedUniverse createDerivedUniverse();
	public abstract FCDocument createFCDocument();
	public abstract WIDocument createWIDocument();
	public abstract XlsDocument createXlsDocument();
	public abstract PdfDocument createPdfDocument();
	public abstract FCAddin createFCAddin();
	public abstract FCTemplate createFCTemplate();
	public abstract DocumentList createDocumentList();
	public abstract DocumentManagementResult createDocumentManagementResult();
	/**
	 * These four share the return type DocumentSpec, so the method called, not the type, selects
	 * the kind of document spec.
	 */
	public abstract DocumentSpec createFCDocumentSpec();
	public abstract DocumentSpec createWIDocumentSpec();
	public abstract DocumentSpec createFCAddinSpec();
	public abstract DocumentSpec createFCTemplateSpec();
	public abstract Folder createFolder();
	public abstract FolderList createFolderList();
	public abstract FolderManagementResult createFolderManagementResult();
	public abstract FolderSpec createFolderSpec();
	/**
	 * The typed map factories cover int keys with byte, int and string values, plus
	 * string-to-string maps.
	 */
	public abstract MapIntByte createMapIntByte();
	public abstract MapIntInt createMapIntInt();
	public abstract MapIntString createMapIntString();
	public abstract MapStringString createMapStringString();
	public abstract Prompt createPrompt();
	public abstract PromptDataProvider createPromptDataProvider();
	public abstract SessionInfo createSessionInfo();
	public abstract SessionSpec createSessionSpec();
	public abstract Universe createUniverse();
	public abstract UniverseList createUniverseList();
	public abstract UniverseOverloads createUniverseOverloads();
	public abstract UserGroup createUserGroup();
	public abstract UserGroups createUserGroups();
	/**
	 * The name says UserGroup, but the signature only promises a MapIntSerializable.
	 */
	public abstract MapIntSerializable createMapIntUserGroup();
	public abstract Principal createPrincipal();
	public abstract PrincipalList createPrincipalList();
	public abstract ObjectRights createObjectRights();
	public abstract RowOverloads createRowOverloads();
	public abstract UniverseSpec createUniverseSpec();
	public abstract UniverseManagementResult createUniverseManagementResult();
	public abstract ApplicationSpec createApplicationSpec();
	public abstract ObjectPropertyValue createObjectPropertyValue();
	public abstract Application createApplication();
	/**
	 * The name says ObjectPropertyValue, but the signature only promises a MapStringSerializable.
	 */
	public abstract MapStringSerializable createMapStringObjectPropertyValue();
	public abstract ObjectIdentifier createObjectIdentifier();
	public abstract LightUniverse createLightUniverse();
	public abstract LightUniverseList createLightUniverseList();
	public abstract RepoUserInfo createRepoUserInfo();
    public abstract RepoGroupInfo createRepoGroupInfo();
    public abstract RepoUserAndGroupInfo createRepoUserAndGroupInfo();
    public abstract FCSchedulInfo createFCSchedulInfo();
    public abstract SchedulInfoList createSchedulInfoList();
}
