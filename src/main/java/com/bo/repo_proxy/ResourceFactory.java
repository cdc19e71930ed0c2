/*
 * Builds fresh, empty instances of the serialization classes that the proxy exchanges for
 * repository objects, with one no-argument method per type. Each method calls its class's default
 * constructor and returns the new object, so every call yields a distinct instance that the caller
 * fills in. The factory holds no fields and caches nothing, so calls share no state and may come
 * in any order. A few methods declare a broader return type, or a name that differs from the class
 * they instantiate.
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
import com.bo.repo_proxy.serialization.FCAddinSpec;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCDocumentSpec;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.FCTemplateSpec;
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
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.bo.repo_proxy.serialization.XlsDocument;

/**
 * This class creates the proxy client counterparts of the relevant BusinessObjects
 * DesktopPlugins.
 */
public class ResourceFactory extends IResourceFactory {

    /**
     * Each call returns a new object, and the factory keeps no reference to it, so two calls never
     * hand out the same Category.
     */
    public Category createCategory() {
        return new Category();
    }

    /**
     * The list starts in whatever state CategoryList's default constructor leaves it; the caller
     * adds the entries.
     */
    public CategoryList createCategoryList() {
        return new CategoryList();
    }

    /**
     * The management result objects made here and below are likewise built empty, for the caller
     * to set the outcome fields.
     */
    public CategoryManagementResult createCategoryManagementResult() {
        return new CategoryManagementResult();
    }

    public CategorySpec createCategorySpec() {
        return new CategorySpec();
    }

    /**
     * CoreUniverse and DerivedUniverse each have their own method, so the caller picks the
     * concrete universe class by which method it calls rather than by passing a type code.
     */
    public CoreUniverse createCoreUniverse() {
        return new CoreUniverse();
    }

    public DataConnection createDataConnection() {
        return new DataConnection();
    }

    public DataConnectionList createDataConnectionList() {
        return new DataConnectionList();
    }

    public DataProvider createDataProvider() {
        return new DataProvider();
    }

    public DerivedUniverse createDerivedUniverse() {
        return new DerivedUniverse();
    }

    /**
     * The same holds for the four document classes made by this method and the next three: FC, WI,
     * Xls and Pdf each get a dedicated creator.
     */
    public FCDocument createFCDocument() {
        return new FCDocument();
    }

    public WIDocument createWIDocument() {
        return new WIDocument();
    }

    public XlsDocument createXlsDocument() {
        return new XlsDocument();
    }

    public PdfDocument createPdfDocument() {
        return new PdfDocument();
    }

    public FCAddin createFCAddin() {
        return new FCAddin();
    }

    public FCTemplate createFCTemplate() {
        return new FCTemplate();
    }

    public DocumentList createDocumentList() {
        return new DocumentList();
    }

    public DocumentManagementResult createDocumentManagementResult() {
        return new DocumentManagementResult();
    }

    /**
     * The declared return type is DocumentSpec while the object built is an FCDocumentSpec; this
     * compiles only because FCDocumentSpec is assignable to DocumentSpec, and a caller that needs
     * FC-specific fields must cast the result.
     */
    public DocumentSpec createFCDocumentSpec() {
        return new FCDocumentSpec();
    }

    public DocumentSpec createWIDocumentSpec() {
        return new WIDocumentSpec();
    }

    public DocumentSpec createFCAddinSpec() {
        return new FCAddinSpec();
    }

    /**
     * The four spec creators share the DocumentSpec return type, so their callers can handle the
     * results uniformly; which subclass sits behind the reference depends only on which method was
     * called.
     */
    public DocumentSpec createFCTemplateSpec() {
        return new FCTemplateSpec();
    }

    public Folder createFolder() {
        return new Folder();
    }

    public FolderList createFolderList() {
        return new FolderList();
    }

    public FolderManagementResult createFolderManagementResult() {
        return new FolderManagementResult();
    }

    public FolderSpec createFolderSpec() {
        return new FolderSpec();
    }

    /**
     * MapIntByte, MapIntInt, MapIntString and MapStringString each come back as an empty wrapper
     * of exactly the declared class.
     */
    public MapIntByte createMapIntByte() {
        return new MapIntByte();
    }

    public MapIntInt createMapIntInt() {
        return new MapIntInt();
    }

    public MapIntString createMapIntString() {
        return new MapIntString();
    }

    public MapStringString createMapStringString() {
        return new MapStringString();
    }

    public Prompt createPrompt() {
        return new Prompt();
    }

    public PromptDataProvider createPromptDataProvider() {
        return new PromptDataProvider();
    }

    /**
     * SessionInfo and SessionSpec are created independently; nothing here links a spec to the info
     * object built from it.
     */
    public SessionInfo createSessionInfo() {
        return new SessionInfo();
    }

    public SessionSpec createSessionSpec() {
        return new SessionSpec();
    }

    public Universe createUniverse() {
        return new Universe();
    }

    public UniverseList createUniverseList() {
        return new UniverseList();
    }

    /**
     * Returned empty, like RowOverloads further down; any overload values are set by the caller
     * afterwards.
     */
    public UniverseOverloads createUniverseOverloads() {
        return new UniverseOverloads();
    }

    public UserGroup createUserGroup() {
        return new UserGroup();
    }

    public UserGroups createUserGroups() {
        return new UserGroups();
    }

    /**
     * Despite the method name, the object built is a MapIntSerializable, and that is also the
     * declared type; nothing in this method restricts what values it later holds.
     */
    public MapIntSerializable createMapIntUserGroup() {
        return new MapIntSerializable();
    }

    public Principal createPrincipal() {
        return new Principal();
    }

    public PrincipalList createPrincipalList() {
        return new PrincipalList();
    }

    public ObjectRights createObjectRights() {
        return new ObjectRights();
    }

    public RowOverloads createRowOverloads() {
        return new RowOverloads();
    }

    /**
     * The universe and data connection spec and result types below follow the same pattern as the
     * category and folder ones: one creator per class, returned empty.
     */
    public UniverseSpec createUniverseSpec() {
        return new UniverseSpec();
    }

    public UniverseManagementResult createUniverseManagementResult() {
        return new UniverseManagementResult();
    }

    public DataConnectionSpec createDataConnectionSpec() {
        return new DataConnectionSpec();
    }

    public DataConnectionManagementResult createDataConnectionManagementResult() {
        return new DataConnectionManagementResult();
    }

    public ApplicationSpec createApplicationSpec() {
        return new ApplicationSpec();
    }

    public ObjectPropertyValue createObjectPropertyValue() {
        return new ObjectPropertyValue();
    }

    public Application createApplication() {
        return new Application();
    }

    /**
     * As with the int-keyed map above, the name mentions ObjectPropertyValue, but the result is a
     * plain MapStringSerializable.
     */
    public MapStringSerializable createMapStringObjectPropertyValue() {
        return new MapStringSerializable();
    }

    public ObjectIdentifier createObjectIdentifier() {
        return new ObjectIdentifier();
    }

    public LightUniverse createLightUniverse() {
        return new LightUniverse();
    }

    public LightUniverseList createLightUniverseList() {
        return new LightUniverseList();
    }

    /**
     * The user, group and combined user-and-group info objects each get their own creator, so
     * filling one never affects another.
     */
    public RepoUserInfo createRepoUserInfo() {
        return new RepoUserInfo();
    }

    public RepoGroupInfo createRepoGroupInfo() {
        return new RepoGroupInfo();
    }

    public RepoUserAndGroupInfo createRepoUserAndGroupInfo() {
        return new RepoUserAndGroupInfo();
    }

	public FCSchedulInfo createFCSchedulInfo() {
		return new FCSchedulInfo();
	}
	
    /**
     * Like every other creator here, this returns a new, empty list.
     */
    public SchedulInfoList createSchedulInfoList() {
    	return new SchedulInfoList();
    }
}
