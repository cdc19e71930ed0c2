/*
 * Entry object of the proxy: it owns one session registry and one instance of each facade and
 * hands the facades out through getters. Every constructor first builds the registry and facades
 * in initProxy, then sets up the static IResourceFactory with the given factory or a new default
 * one. Failures in that factory setup are caught and printed, so the proxy is still returned with
 * its facades in place.
 */
package com.bo.repo_proxy;

public class RepositoryProxy {

  // -------------------------------------------------------------------- //
  // members
  // -------------------------------------------------------------------- //

  protected SessionRegistry	_sessionRegistry = null;

  private	FolderFacade			_folderFacade = null;
  private	DocumentFacade			_documentFacade = null;
  private	UniverseFacade			_universeFacade = null;
  private	CategoryFacade			_categoryFacade = null;
  private	SessionFacade			_sessionFacade = null;

  // -------------------------------------------------------------------- //
  // constructor and initialization
  // -------------------------------------------------------------------- //

  public RepositoryProxy() throws Exception {
    // Same effect as passing useSrv false: both paths end in the one-argument
    // IResourceFactory.init.
    this(new ResourceFactory());
  }

  public RepositoryProxy(boolean useSrv) throws Exception {
    this(new ResourceFactory(), useSrv);
  }
 
  public RepositoryProxy(IResourceFactory factory) throws Exception {
    initProxy();
    // Catching Throwable also swallows errors, so a failed factory setup is visible only in the
    // printed trace; exceptions from initProxy are outside this try and do propagate.
    try {
      IResourceFactory.init(factory);
    } catch (Throwable exception) {
      exception.printStackTrace();
    }
  }
    
  public RepositoryProxy(IResourceFactory factory, boolean useSrv) throws Exception {
  	initProxy();
  	try {
	    if (useSrv) {
	    	IResourceFactory.init(factory,useSrv);
	    } else {
	    	IResourceFactory.init(factory);
	    }
	} catch (Throwable exception) {
	  exception.printStackTrace();
	} 
  }

  private void initProxy() throws Exception
  {
    // -------------------------------------------------------------------------
    // create internal session registry
    // -------------------------------------------------------------------------

    _sessionRegistry = new SessionRegistry();

    // -------------------------------------------------------------------------
    // create facades
    // -------------------------------------------------------------------------

    _folderFacade = new FolderFacade(this);
    // Each facade receives this proxy while the facades created after it are still null, so a
    // facade's constructor cannot rely on the getters for those.
    _documentFacade = new DocumentFacade(this);
    _categoryFacade = new CategoryFacade(this);
    _universeFacade = new UniverseFacade(this);
    // SessionFacade gets the same registry instance that getSessionRegistry reads, so the registry
    // must exist before this line.
    _sessionFacade = new SessionFacade(this, _sessionRegistry);
  }
  
  // -------------------------------------------------------------------- //
  // get facades
  // -------------------------------------------------------------------- //

  public FolderFacade getFolderFacade()
  {
    return _folderFacade;
  }

  public DocumentFacade getDocumentFacade()
  {
    return _documentFacade;
  }
  
  public UniverseFacade getUniverseFacade()
  {
    return _universeFacade;
  }

  public CategoryFacade getCategoryFacade()
  {
    return _categoryFacade;
  }

  public SessionFacade getSessionFacade()
  {
    return _sessionFacade;
  }

  // -------------------------------------------------------------------- //
  // get session info
  // -------------------------------------------------------------------- //

  public InternalSessionInfo getSessionRegistry(String sessionId){

    try{

      // Any exception from the lookup is printed and turned into null, so a null result may come
      // from a failed lookup.
      return _sessionRegistry.get(sessionId);

    }catch(Exception e){
    	e.printStackTrace();
      return null;

    }
  }
}
