/*
 * Turns repository info objects into the serialization document types. It also runs document
 * queries, imports, exports, updates, deletions and scheduling for a session. Listing methods
 * build a query over CI_INFOOBJECTS from a type bitmask, a parent clause or an id list, run it
 * through Query against the session's info store, and hand each returned object to extractDocument
 * for full metadata or to extractDocumentSkeleton for a lighter record that can carry a user's
 * rights. extractDocument picks a plugin wrapper or a local extractor from SI_KIND and throws on
 * kinds it does not know, while the skeleton path falls back to an AgnosticDocument. The only
 * state is the RepositoryProxy given to the constructor, which supplies the SessionFacade for
 * rights lookups. Most public methods report failures as RepoAccessException, passing existing
 * ones through and wrapping the rest with an error code per operation.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.AbstractSchedulInfo;
import com.bo.repo_proxy.serialization.AgnosticDocument;
import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.DocumentFindSpec;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.DocumentManagementResult;
import com.bo.repo_proxy.serialization.DocumentSpec;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.LegacyObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.SchedulInfo;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.XlsDocument;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.InputStream;
import java.util.List;

/*
 *  IDocumentInfo          <------>    com.crystaldecisions.sdk.occa.infostore.IInfoObject
 *
 */

public class DocumentFacade
{

    /**
     * Keeps the proxy whose SessionFacade extractDocumentSkeleton uses for effective rights. That
     * method calls getSessionFacade for every object, even when no user id is given, so every
     * skeleton listing depends on this proxy being set.
     */
    public DocumentFacade(RepositoryProxy proxy)
    {
        _proxy = proxy;
    }

    /**
     * Builds a minimal WIDocument from the object's id, CUID, parent folder, title and object
     * type, with no owner, dates or path. Only the skeleton path uses it; full extraction of kind
     * "Webi" goes through WIDocumentPluginWrapper instead. The casts assume SI_ID,
     * SI_PARENT_FOLDER and SI_OBTYPE hold Integer values and SI_CUID a String.
     */
    private Document extractWIDocument(InternalSessionInfo ssi, IInfoObject obj, boolean bAllEntries) throws Exception
    {

        WIDocument doc = IResourceFactory.instance().createWIDocument();

        IProperties props = obj.properties();

        doc.docId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = ((Integer)props.getProperty("SI_PARENT_FOLDER").getValue()).intValue();
        doc.name = obj.getTitle();
        doc.repoObjectType = ((Integer)props.getProperty("SI_OBTYPE").getValue()).intValue();

        return doc;
    }

    /**
     * Fills an FCDocument for the skeleton path with identity, instance flag, owner and the two
     * timestamps, then copies category and universe ids from the object seen as IFullClientBase.
     * The identity, owner and date reads run outside the try, so a missing or mistyped one of
     * those still fails the whole call.
     */
    private Document extractFCDocument(IInfoObject obj, boolean bAllEntries) throws Exception
    {

        FCDocument doc = IResourceFactory.instance().createFCDocument();

        IProperties props = obj.properties();

        doc.docId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = ((Integer)props.getProperty("SI_PARENT_FOLDER").getValue()).intValue();
        doc.name = obj.getTitle();
        doc.repoObjectType = ((Integer)props.getProperty("SI_OBTYPE").getValue()).intValue();
        doc.isInstance = ((Boolean)props.getProperty("SI_INSTANCE").getValue()).booleanValue();

        doc.ownerName = (String)props.getProperty("SI_OWNER").getValue();
        doc.ownerId = ((Integer)props.getProperty("SI_OWNERID").getValue()).intValue();

        doc.lastUpdateDate = Query.getDateInSeconds(props,"SI_UPDATE_TS");
        doc.creationDate = Query.getDateInSeconds(props,"SI_CREATION_TIME");


        // Any exception while reading categories or universes is printed and swallowed. The
        // document is still returned with its identity, owner and date fields set, and with
        // whichever id arrays were filled before the failure.
        try
        {
            // This cast and the ICategoryContent casts below throw ClassCastException for objects
            // that do not implement those interfaces; that lands in the catch below instead of
            // aborting the extraction.
            IFullClientBase base = (IFullClientBase)obj;
            java.util.Iterator it;

            // Corp categories
            java.util.Set categories = ((com.crystaldecisions.sdk.occa.infostore.ICategoryContent)base).getCorporateCategories();
            if (categories!=null)
            {
                // The array is sized from the set and filled in iteration order, one slot per
                // category id, with each element expected to be an Integer. A null set leaves
                // corpCategIds as the factory created it.
                doc.corpCategIds = new int[categories.size()];
                it = categories.iterator();
                int k=0;
                while (it.hasNext())
                {
                    int id = ((Integer)it.next()).intValue();
                    doc.corpCategIds[k++]=id;
                }
            }

            // Personal categories
            categories = ((com.crystaldecisions.sdk.occa.infostore.ICategoryContent)base).getPersonalCategories();
            if (categories!=null)
            {
                // Same copy for personal categories into favCategIds, reusing the iterator
                // variable and a fresh index; a null set leaves favCategIds untouched.
                doc.favCategIds = new int[categories.size()];
                it = categories.iterator();
                int k=0;
                while (it.hasNext())
                {
                    int id = ((Integer)it.next()).intValue();
                    doc.favCategIds[k++]=id;
                }
            }

            // Universes 
            java.util.Set universes = base.getUniverses();
            if (universes!=null)
            {
                // Universe ids from getUniverses() are copied the same way; for example a set
                // holding 12 and 40 gives unvIds of length 2 in the set's iteration order.
                doc.unvIds = new int[universes.size()];
                it = universes.iterator();
                int k=0;
                while (it.hasNext())
                {
                    int id = ((Integer)it.next()).intValue();
                    doc.unvIds[k++] = id;
                }
            }
    	}
    	catch(Exception e)
    	{
    	    e.printStackTrace();
        }
        return doc;
    }

    /**
     * Same minimal identity copy as the WIDocument case, into an FCTemplate; the skeleton path
     * uses it for kind "FullClientTemplate".
     */
    private Document extractFCTemplateDocument(IInfoObject obj, boolean bAllEntries) throws Exception
    {

        FCTemplate doc = IResourceFactory.instance().createFCTemplate();

        IProperties props = obj.properties();

        doc.docId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = ((Integer)props.getProperty("SI_PARENT_FOLDER").getValue()).intValue();
        doc.name = obj.getTitle();
        doc.repoObjectType = ((Integer)props.getProperty("SI_OBTYPE").getValue()).intValue();

        return doc;
    }

    /**
     * Same minimal identity copy into an FCAddin; the skeleton path uses it for kind
     * "FullClientAddin".
     */
    private Document extractAddInDocument(IInfoObject obj, boolean bAllEntries) throws Exception
    {
        FCAddin doc = IResourceFactory.instance().createFCAddin();

        IProperties props = obj.properties();

        doc.docId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = ((Integer)props.getProperty("SI_PARENT_FOLDER").getValue()).intValue();
        doc.name = obj.getTitle();
        doc.repoObjectType = ((Integer)props.getProperty("SI_OBTYPE").getValue()).intValue();

        return doc;
    }    

    /**
     * Full metadata for kind "Excel": identity, description, instance flag, owner, both timestamps
     * and the folder path. Both extractDocument and the skeleton path call it, and each skeleton
     * query in this class selects SI_DESCRIPTION, SI_INSTANCE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS,
     * SI_CREATION_TIME and SI_PATH alongside the identity columns.
     */
    private Document extractXlsDocument(InternalSessionInfo ssi, IInfoObject obj, boolean bAllEntries) throws Exception
    {
        XlsDocument doc = IResourceFactory.instance().createXlsDocument();
        
        IProperties props = obj.properties();

        doc.docId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
        doc.repoObjectType = ((Integer)props.getProperty("SI_OBTYPE").getValue()).intValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = ((Integer)props.getProperty("SI_PARENT_FOLDER").getValue()).intValue();
        doc.description = (String)props.getProperty("SI_DESCRIPTION").getValue();
        doc.isInstance = ((Boolean)props.getProperty("SI_INSTANCE").getValue()).booleanValue();
        doc.name = obj.getTitle();

        doc.owner = (String)props.getProperty("SI_OWNER").getValue();
        doc.ownerId = ((Integer)props.getProperty("SI_OWNERID").getValue()).intValue();

        doc.lastUpdateDate = Query.getDateInSeconds(props,"SI_UPDATE_TS");
        doc.creationDate = Query.getDateInSeconds(props,"SI_CREATION_TIME");

        // Query.extractPath converts the SI_PATH property into a Query.Path, whose path text and
        // parentIds are copied onto the document unchanged.
        Query.Path path = Query.extractPath(props.getProperty("SI_PATH"));
        doc.path = path.path;
        doc.parentIds = path.parentIds;

        return doc;    
    }

    /**
     * Mirror of extractXlsDocument for kind "Pdf", filling a PdfDocument with the same fields from
     * the same properties.
     */
    private Document extractPdfDocument(InternalSessionInfo ssi, IInfoObject obj, boolean bAllEntries) throws Exception
    {
        PdfDocument doc = IResourceFactory.instance().createPdfDocument();
        
        IProperties props = obj.properties();

        doc.docId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
        doc.repoObjectType = ((Integer)props.getProperty("SI_OBTYPE").getValue()).intValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = ((Integer)props.getProperty("SI_PARENT_FOLDER").getValue()).intValue();
        doc.description = (String)props.getProperty("SI_DESCRIPTION").getValue();
        doc.isInstance = ((Boolean)props.getProperty("SI_INSTANCE").getValue()).booleanValue();
        doc.name = obj.getTitle();

        doc.owner = (String)props.getProperty("SI_OWNER").getValue();
        doc.ownerId = ((Integer)props.getProperty("SI_OWNERID").getValue()).intValue();

        doc.lastUpdateDate = Query.getDateInSeconds(props,"SI_UPDATE_TS");
        doc.creationDate = Query.getDateInSeconds(props,"SI_CREATION_TIME");

        Query.Path path = Query.extractPath(props.getProperty("SI_PATH"));
        doc.path = path.path;
        doc.parentIds = path.parentIds;

        return doc;    
    }

    
    /**
     * Chooses the result type from SI_KIND. The plugin wrappers fill a factory-made object through
     * extractMetadata and pass bAllEntries on, while Excel and Pdf use the local extractors. An
     * unknown kind throws "Invalid object type", which each list method here turns into a
     * RepoAccessException, so one object of an unexpected kind fails the whole list.
     */
    private Document extractDocument(InternalSessionInfo ssi, IInfoObject obj, boolean bAllEntries) throws Exception
    {   
        IProperties props = obj.properties();  

        // The comparisons below are exact and case sensitive, and a null SI_KIND makes the first
        // equals call throw NullPointerException.
        String kind = (String)props.getProperty("SI_KIND").getValue();

        // The FC kind name comes from FCDocumentPluginWrapper.getPluginName(), while the other
        // kinds are fixed literals. Add-in and template objects are also read through
        // FCDocumentPluginWrapper, but into their own result types.
        if (kind.equals(FCDocumentPluginWrapper.getPluginName()))
        {
            FCDocumentPluginWrapper doc = new FCDocumentPluginWrapper(obj);
            FCDocument fcDoc = IResourceFactory.instance().createFCDocument();
            doc.extractMetadata(ssi,fcDoc,bAllEntries);
            return fcDoc;
        }
        else if (kind.equals("Webi"))
        {
            WIDocumentPluginWrapper doc = new WIDocumentPluginWrapper(obj);
            WIDocument wiDoc = IResourceFactory.instance().createWIDocument();
            doc.extractMetadata(ssi,wiDoc,bAllEntries);
            return wiDoc;
        }
        else if (kind.equals("FullClientAddin"))
        {
            FCDocumentPluginWrapper doc = new FCDocumentPluginWrapper(obj);
            FCAddin addinDoc = IResourceFactory.instance().createFCAddin();
            doc.extractMetadata(ssi,addinDoc,bAllEntries);
            return addinDoc;
        }
        else if (kind.equals("FullClientTemplate"))
        {
            FCDocumentPluginWrapper doc = new FCDocumentPluginWrapper(obj);
            FCTemplate templateDoc = IResourceFactory.instance().createFCTemplate();
            doc.extractMetadata(ssi,templateDoc,bAllEntries);
            return templateDoc;
        }
        else if (kind.equals("Excel"))
        {
            return extractXlsDocument(ssi,obj,bAllEntries);
        }
        else if (kind.equals("Pdf"))
        {
            return extractPdfDocument(ssi,obj,bAllEntries);
        }

        throw new Exception("Invalid object type");
    }

    /**
     * Lighter counterpart of extractDocument for the skeleton listings. Known kinds go to the
     * local extract methods and get docRights attached, and any other kind becomes an
     * AgnosticDocument instead of an error. A positive nUserId asks the SessionFacade for that
     * principal's rights with group -1, while zero or -1 leaves docRights null. For example
     * nUserId 42 on a "Pdf" object returns a PdfDocument whose docRights come from
     * getObjectRightsByPrincipal(obj, 42, -1).
     */
    private Document extractDocumentSkeleton(InternalSessionInfo ssi, IInfoObject obj, int nUserId) throws Exception
    {   
        boolean bAllEntries    = false;
        SessionFacade proxy    = _proxy.getSessionFacade();
        int nGroupId           =-1;
        IProperties props      = obj.properties();  
        String kind            = (String)props.getProperty("SI_KIND").getValue();
        ObjectRights entryRigths = null;

        if (nUserId>0)
        {
            entryRigths = proxy.getObjectRightsByPrincipal(obj,nUserId,nGroupId);
        }


        // plugins
        if (kind.equals(FCDocumentPluginWrapper.getPluginName()))
        {
            // Each branch returns as soon as rights are attached, so the later branches and the
            // agnostic fallback run only when no known kind matched.
            FCDocument fcDoc = (FCDocument)extractFCDocument(obj,bAllEntries);
            fcDoc.docRights = entryRigths;
            return fcDoc;
        }
        else if (kind.equals("Webi"))
        {
            WIDocument wiDoc = (WIDocument)extractWIDocument(ssi,obj,bAllEntries);
            wiDoc.docRights = entryRigths;
            return wiDoc;
        }
        else if (kind.equals("FullClientAddin"))
        {
            FCAddin addinDoc = (FCAddin)extractAddInDocument(obj,bAllEntries);
            addinDoc.docRights = entryRigths;
            return addinDoc;
        }
        else if (kind.equals("FullClientTemplate"))
        {
            FCTemplate templateDoc = (FCTemplate)extractFCTemplateDocument(obj,bAllEntries);
            templateDoc.docRights = entryRigths;
            return templateDoc;
        }
        else if (kind.equals("Excel"))
        {
            XlsDocument doc = (XlsDocument)extractXlsDocument(ssi,obj,bAllEntries);
            doc.docRights = entryRigths;
            return doc;
        }
        else if (kind.equals("Pdf"))
        {
            PdfDocument doc = (PdfDocument)extractPdfDocument(ssi,obj,bAllEntries);
            doc.docRights = entryRigths;
            return doc;
        }

        // we don't know what it is: agnostic
        AgnosticDocument aObj = new AgnosticDocument(obj.getTitle());        
        
        // The fallback keeps only id, CUID, object type and the raw SI_KIND text next to the
        // title, so objects of kinds with no dedicated type still appear in skeleton listings.
        aObj.docId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
        aObj.cuid  = (String)props.getProperty("SI_CUID").getValue();
        aObj.repoObjectType = ((Integer)props.getProperty("SI_OBTYPE").getValue()).intValue();
        aObj.kind  = (String)obj.properties().getProperty("SI_KIND").getValue();
        aObj.docRights = entryRigths;
        return aObj;
    }

    /********************************************************************************************************************/

    /**
     * Extract the list of invocable documents of the given type only: 
     *  -> IResourceFactory.instance().createFCDocument()
     *  -> IResourceFactory.instance().createWIDocument()
     *
     * If the document type is not valid we throw an exception.
     */
    public DocumentList internalGetDocumentList(InternalSessionInfo ssi, ObjectIdentifier parent, int iDTypes, boolean bAllEntries) 
        throws RepoAccessException
    {
        // Mode 0 selects every column and runs full extraction on each object.
        return internalGetDocumentList(ssi,parent,iDTypes, 0, bAllEntries);
    }

    
    /**
     * Shared worker: turns the type bitmask into an OR list of SI_PROGID tests and limits the
     * query to TOP_SELECTED_VALUE non-instance objects under parent. It then extracts each row in
     * full (mode 0) or as a skeleton without rights (mode 1). Any other mode value leaves every
     * doc null and gives an empty list. For iDTypes 0x12 the filter is
     * "(SI_PROGID='CrystalEnterprise.Webi' OR SI_PROGID='CrystalEnterprise.Excel')".
     */
    private DocumentList internalGetDocumentList(InternalSessionInfo ssi,
                                                 ObjectIdentifier parent, 
                                                 int iDTypes, 
                                                 int nSkeletonMode,    // 0 -> extract everything 1-> extract only the aglnostic object
                                                 boolean bAllEntries) 
        throws RepoAccessException
    {
        DocumentList list=null;

        try
        {
            int nDTypes = iDTypes;

            // A zero mask would leave no type filter, so it is refused; the message reaches the
            // caller inside a RepoAccessException carrying DocumentInfoError.
            if (nDTypes==0)
            {
                throw new Exception("invalid document types");
            }

            String sClause="";
            int    nTotalObTypes=0;

            // FullClient plugin 
            if ( (nDTypes&0x01)!=0)
            {
                // The first clause needs no separator; each later one adds " OR " only when
                // something precedes it, so any subset of the bits joins cleanly.
                sClause += "SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'";
                
                ++nTotalObTypes;
            }

            // Web Intelligent
            if ( (nDTypes&0x02)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.Webi'";
                ++nTotalObTypes;
            }

            // AddIn    
            if ( (nDTypes&0x04)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.FullClientAddin'";
                ++nTotalObTypes;
            }

            // FullClient Template
            if ( (nDTypes&0x08)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.FullClientTemplate'";
                ++nTotalObTypes;
            }

            // Excel
            if ( (nDTypes&0x10)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.Excel'";
                ++nTotalObTypes;
            }  

            // PDF
            if ( (nDTypes&0x20)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.Pdf'";
                ++nTotalObTypes;
            }  


    		// CR Report
    		if ( (nDTypes&0x200)!=0)
    		{
    		    // Bit 0x200 is honoured only by this method; findDocuments and
    		    // getDocumentInstances do not test it.
    		    if (!sClause.equals(""))
    		    {
    		        sClause += " OR ";
    		    }
    			sClause += "SI_PROGID='CrystalEnterprise.Report'";
    			                  
				sClause += "OR SI_PROGID='CrystalEnterprise.ObjectPackage'";
    			                  
				// two prog ids, so the filter always needs parentheses
				nTotalObTypes += 2;
    		}

            String sFilter = "";
            // Parentheses wrap the OR list when it has more than one term, so the AND conditions
            // appended later apply to every listed type instead of binding to the last one only; a
            // single term needs none.
            if (nTotalObTypes > 1)
            {
                sFilter+="(";
            }
            
            sFilter += sClause;
            
            if (nTotalObTypes > 1)
            {
                sFilter+=")";
            }

            // TOP_SELECTED_VALUE caps the row count, so a folder holding more objects is returned
            // only up to that number.
            Query query = new Query(ssi.infoStore);
            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));

            if (nSkeletonMode==0)
            {
                query.append(" * FROM CI_INFOOBJECTS WHERE " + sFilter);
            }
            else
            {                
                // Skeleton mode asks for these named properties instead of *, and the leading
                // space keeps the column list apart from the TOP count.
                query.append(" SI_ID,SI_NAME,SI_CUID,SI_OBTYPE,SI_PARENT_FOLDER,SI_DESCRIPTION, SI_INSTANCE,");
                query.append(" SI_OWNER,SI_OWNERID,SI_UPDATE_TS,SI_CREATION_TIME,SI_PATH, SI_KIND");
                query.append(" FROM CI_INFOOBJECTS WHERE " + sFilter);
            }


            // Execute the Query Builder query
            query.append(" AND ");
            // parent.parentWhereClause() supplies the folder condition. SI_INSTANCE = 0 keeps the
            // documents themselves and not their scheduled instances, which getDocumentInstances
            // fetches with SI_INSTANCE = 1.
            query.append(parent.parentWhereClause());
            query.append(" AND SI_INSTANCE = 0");

            IInfoObjects objects = query.execute();

            // A null result is treated as an error, whereas an empty collection simply yields an
            // empty list.
            if (objects==null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            list = IResourceFactory.instance().createDocumentList();

            for (int i=0; i<objects.size(); ++i)
            {
                Document doc = null;

                if (nSkeletonMode==1)
                {
                    doc = extractDocumentSkeleton(ssi,(IInfoObject)objects.get(i),-1);
                }
                else
                if (nSkeletonMode==0)
                {
                    doc = extractDocument(ssi,(IInfoObject)objects.get(i),bAllEntries);
                }
                                        
                if ( doc!=null )
                {
                    list.collection.add(doc);
                }
            }
        }
        catch( RepoAccessException re )
        {
            // RepoAccessException passes through unchanged so codes set deeper keep their origin.
            // SDKException is wrapped with its cause, and every other Throwable, errors included,
            // is wrapped with its toString text under DocumentInfoError.
            throw re;
        }
        catch( SDKException sdke )
        {
            throw new RepoAccessException(sdke, 
	     		                          "DocumentFacade::internalGetDocumentList", 
	     		                          RepoAccessErrors.DocumentInfoError);
        }
        catch( Throwable t )
        {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, 
	    			                      "DocumentFacade::internalGetDocumentList",
                                          t.toString());
        }

        return list;        
    }    


    /**
     * Reports whether any object named exactly sName lives under parent. Only one type test is
     * added: Webi wins whenever bit 0x02 is set, otherwise bit 0x01 selects the FC prog id, and
     * with neither bit the name alone decides. Instances are not excluded, a null sName is
     * searched as the text "null" through String.valueOf, and every failure, a RepoAccessException
     * included, is rewrapped with DocumentInfoError.
     */
    public boolean isDocumentExist(InternalSessionInfo ssi, 
                                   ObjectIdentifier parent, 
                                   int iDTypes,
                                   String sName) 
        throws Exception
    {
        boolean bDoesExist = false;

        try
        {
            Query query = new Query(ssi.infoStore);
            query.append("SELECT SI_NAME, SI_ID FROM CI_INFOOBJECTS WHERE ");
            query.append(parent.parentWhereClause());

            // With mask 0x03 only the Webi prog id is tested, because the else branch is then
            // skipped.
            if ( (iDTypes&0x02)!=0)
            {
                query.append(" AND SI_PROGID='CrystalEnterprise.Webi'");
            }
            else if ( (iDTypes&0x01)!=0)
            {
                query.append(" AND SI_PROGID='" + FCDocumentPluginWrapper.getProgId()+ "'");

            }


            // quotes in the name are doubled so it stays one string literal
            query.append(" AND SI_NAME = '"+ String.valueOf(sName).replace("'", "''") + "'");


            // Execute the Query Builder query
            IInfoObjects objects = query.execute();

            // One or more rows means the name exists; a null result counts as not found here
            // rather than as an error.
            if (objects!=null && objects.size() > 0)
            {
                bDoesExist = true;
            }
        }
        catch(Exception sdke)
        {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, 
                                          "DocumentFacade::isDocumentExist", 
                                          sdke.toString());
        }

        return bDoesExist;
    }


    /**
     * Find a document based on multiple aributes
     */
     public DocumentList findDocuments(InternalSessionInfo ssi, DocumentFindSpec findSpec) 
        throws Exception
    {
        // Uses the same type-mask filter as internalGetDocumentList, without the 0x200 bit. The
        // row limit comes from m_nSelectTop and the location from findSpec.ancestorWhereClause()
        // instead of a parent clause. Every row is extracted in full, and m_withACL becomes the
        // bAllEntries flag handed to extractDocument.
        DocumentList list = null;
        
        try
        {
            int nDTypes = findSpec.m_iDTypes;
            boolean bAllEntries = findSpec.m_withACL;

            // Check document types
            if (nDTypes==0)
            {
                throw new Exception("invalid document types");
            }


            String sClause="";
            int    nTotalObTypes=0;

            // FullClient plugin
            if ( (nDTypes&0x01)!=0)
            {
                // Bits are tested in the same order and with the same prog ids as
                // internalGetDocumentList, so a mask without bit 0x200 yields the same filter text
                // in both methods.
                sClause += "SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'";
                
                ++nTotalObTypes;
            }

            // Web Intelligent
            if ( (nDTypes&0x02)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.Webi'";
                ++nTotalObTypes;
            }

            // AddIn
            if ( (nDTypes&0x04)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.FullClientAddin'";
                ++nTotalObTypes;
            }

            // FullClient Template
            if ( (nDTypes&0x08)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.FullClientTemplate'";
                ++nTotalObTypes;
            }

            // Excel
            if ( (nDTypes&0x10)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.Excel'";
                ++nTotalObTypes;
            }

            // PDF
            if ( (nDTypes&0x20)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.Pdf'";
                ++nTotalObTypes;
            }

            String sFilter = "";
            if (nTotalObTypes > 1)
            {
                sFilter+="(";
            }            
            sFilter += sClause;            
            if (nTotalObTypes > 1)
            {
                sFilter+=")";
            }

            // Execute Query
            Query query = new Query(ssi.infoStore);

            // A positive m_nSelectTop limits the rows; for example 25 gives "SELECT TOP 25  * ".
            // Zero or a negative value selects with no limit, unlike the list methods that always
            // apply TOP_SELECTED_VALUE.
            if (findSpec.m_nSelectTop > 0 )
            {
                query.append("SELECT");
                query.append(" TOP " + findSpec.m_nSelectTop + " ");
                query.append(" * ");
            }
            else
            {
                query.append("SELECT * ");
            }

            query.append( " FROM CI_INFOOBJECTS WHERE " + sFilter);

            // Append Where Clause
            query.append(" AND ");
            // The spec's ancestor clause is appended as given, followed by the same non-instance
            // restriction as plain listings.
            query.append(findSpec.ancestorWhereClause());
            query.append(" AND SI_INSTANCE = 0");

            IInfoObjects objects = query.execute();

            if (objects==null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            list = IResourceFactory.instance().createDocumentList();

            for (int i=0; i<objects.size(); ++i)
            {
                Document doc = null;

                doc = extractDocument(ssi,(IInfoObject)objects.get(i),bAllEntries);

                if ( doc!=null )
                {
                    list.collection.add(doc);
                }
            }
        }
        catch(RepoAccessException re)
        {
            throw re;
        }
        catch(SDKException sdke)
        {
	        throw new RepoAccessException(sdke, 
                                          "DocumentFacade::findDocuments", 
                                          RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable t)
        {
	        throw new RepoAccessException(RepoAccessErrors.DocumentInfoError,
                                          "DocumentFacade::findDocuments",
			                              t.toString());
        }        

        return list;
    }

    /**
     * Lists scheduled instances rather than documents, using the same type filter as
     * findDocuments, SI_INSTANCE = 1 and an optional SI_SCHEDULE_STATUS IN list built from
     * nStatusMask. Each instance goes through extractDocument, so one instance of unknown kind
     * fails the whole call.
     */
    public DocumentList getDocumentInstances(InternalSessionInfo ssi, ObjectIdentifier parent, int iDTypes, int nStatusMask, boolean bAllEntries) 
        throws RepoAccessException
    {
        DocumentList list=null;

        try
        {
            int nDTypes = iDTypes;

            if (nDTypes==0)
            {
                throw new Exception("invalid document types");
            }

            String sClause="";
            int    nTotalObTypes=0;


            // FullClient plugin 
            if ( (nDTypes&0x01)!=0)
            {
                sClause += "SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'";
                
                ++nTotalObTypes;
            }

            // Web Intelligent
            if ( (nDTypes&0x02)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.Webi'";
                ++nTotalObTypes;
            }

            // AddIn    
            if ( (nDTypes&0x04)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.FullClientAddin'";
                ++nTotalObTypes;
            }

            // FullClient Template
            if ( (nDTypes&0x08)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.FullClientTemplate'";
                ++nTotalObTypes;
            }

            // Excel
            if ( (nDTypes&0x10)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.Excel'";
                ++nTotalObTypes;
            }  

            // PDF
            if ( (nDTypes&0x20)!=0)
            {
                if (!sClause.equals(""))
                {
                    sClause += " OR ";
                }

                sClause += "SI_PROGID='CrystalEnterprise.Pdf'";
                ++nTotalObTypes;
            }  

            String sFilter = "";
            if (nTotalObTypes > 1)
            {
                sFilter+="(";
            }
            
            sFilter += sClause;
            
            if (nTotalObTypes > 1)
            {
                sFilter+=")";
            }


            Query query = new Query(ssi.infoStore);
            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append( " * FROM CI_INFOOBJECTS WHERE " + sFilter);

            // Execute the Query Builder query
            query.append(" AND ");
            query.append(parent.parentWhereClause());
            query.append(" AND SI_INSTANCE = 1");

            // Status bits 1, 2, 4, 8 and 16 are each mapped through ScheduleStatus.toSdkStatus and
            // quoted, and bFirst puts commas only between entries. For mask 5 the condition
            // becomes SI_SCHEDULE_STATUS IN ('<status for 1>','<status for 4>').
            String sFilterAux="";
            boolean bFirst = true;

            if ( (nStatusMask & 1)!=0)
            {
                if ( !bFirst )
                {
                    sFilterAux += ",";
                }

                sFilterAux += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(1) + "'";                
                bFirst = false;
            }

            if ( (nStatusMask & 2)!=0)
            {
                if ( !bFirst )
                {
                    sFilterAux += ",";
                }

                sFilterAux += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(2) + "'";                
                bFirst = false;
            }

            if ( (nStatusMask & 4)!=0)
            {
                if ( !bFirst )
                {
                    sFilterAux += ",";
                }

                sFilterAux += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(4) + "'";                
                bFirst = false;
            }

            if ( (nStatusMask & 8)!=0)
            {
                if ( !bFirst )
                {
                    sFilterAux += ",";
                }

                sFilterAux += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(8) + "'";                
                bFirst = false;
            }

            if ( (nStatusMask & 16)!=0)
            {
                if ( !bFirst )
                {
                    sFilterAux += ",";
                }

                sFilterAux += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(16) + "'";                
                bFirst = false;
            }

            // A mask with none of those bits, such as 0 or 32, adds no status condition, so
            // instances in every status are returned.
            if (!sFilterAux.equals(""))
            {
                query.append(" AND SI_SCHEDULE_STATUS IN (");    
                query.append(sFilterAux);
                query.append(")");
            }

            IInfoObjects objects = query.execute();

            if (objects==null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            list = IResourceFactory.instance().createDocumentList();

            for (int i=0; i<objects.size(); ++i)
            {
                Document doc = null;

                doc = extractDocument(ssi,(IInfoObject)objects.get(i),bAllEntries);
                                        
                if ( doc!=null )
                {
                    list.collection.add(doc);
                }
            }
        }
        
        catch( RepoAccessException re )
        {
            throw re;
        }
        catch( SDKException sdke )
        {
		    throw new RepoAccessException(sdke, 
                                          "DocumentFacade::internalGetDocumentList", 
                                          RepoAccessErrors.DocumentInfoError);
	    }
	    catch( Throwable t )
	    {
		    throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, 
                                          "DocumentFacade::internalGetDocumentList",
                                          t.toString());
	    }

        return list;
    }


    /**
     * Fetches every property of the object matched by id.whereClause() and extracts it in full.
     * Exactly one match is required: no match and several matches both raise "IInfoObject has not
     * been found", which is wrapped with DocumentInfoError.
     */
    public Document internalGetDocumentInfo(InternalSessionInfo ssi, ObjectIdentifier id, boolean bAllEntries) 
        throws RepoAccessException
    {
        try
        {
            Query query = new Query(ssi.infoStore);
            query.append("SELECT * FROM CI_INFOOBJECTS WHERE " + id.whereClause());

            // Execute the Query Builder query
            IInfoObjects objects = query.execute();

            if (objects==null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            if ( objects.size() == 1)
            {
                return extractDocument(ssi,(IInfoObject)objects.get(0),bAllEntries);
            }
            else
            {
                throw new Exception("IInfoObject has not been found");
            }
        }
        catch( RepoAccessException re )
        {
            throw re;
        }
        catch( SDKException sdke )
        {
		    throw new RepoAccessException(sdke, 
                                          "DocumentFacade::internalGetDocumentInfo", 
                                          RepoAccessErrors.DocumentInfoError);
	    }
	    catch( Throwable t )
	    {
		    throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, 
                                          "DocumentFacade::internalGetDocumentInfo",
                                          t.toString());
	    }
    }    

    /**
     * Skeleton records with rights for the session user over a list of ids. An empty array returns
     * an empty list without querying, since the IN list would have no members. For {5, 7} the
     * condition is SI_ID IN (5, 7). Rows come back in query order, ids with no object are simply
     * absent, and at most TOP_SELECTED_VALUE rows are read. A null array fails with
     * NullPointerException, reported as DocumentInfoError.
     */
    public DocumentList internalGetDocumentsSkeletonInfo(InternalSessionInfo ssi, int[] aIds, boolean bAllEntries) 
        throws RepoAccessException
    {
        DocumentList list = null;

        try
        {            
            if ( aIds.length == 0 )
            {
                return IResourceFactory.instance().createDocumentList();
            }

            Query query = new Query(ssi.infoStore);
            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));            
            query.append(" SI_ID,SI_NAME,SI_CUID,SI_OBTYPE,SI_PARENT_FOLDER,SI_DESCRIPTION, SI_INSTANCE,");
            query.append(" SI_OWNER,SI_OWNERID,SI_UPDATE_TS,SI_CREATION_TIME,SI_PATH,SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES, SI_KIND");
            query.append(" FROM CI_INFOOBJECTS WHERE SI_ID IN (");

            boolean bFirst = true;

            // bFirst puts ", " before every id except the first.
            for (int i=0; i<aIds.length; ++i)
            {
                if ( bFirst )
                {
                    bFirst = false;
                }
                else
                {
                    query.append(", ");
                }

                query.append(Integer.toString(aIds[i]));
            }
            query.append(")");

            // Execute the Query Builder query
            IInfoObjects objects = query.execute();

            if (objects==null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            list = IResourceFactory.instance().createDocumentList();

            for (int i=0; i<objects.size(); ++i)
            {
                Document doc;

                // ssi.getUserId() decides rights: a positive id attaches that user's rights, and
                // any other value leaves docRights null.
                doc = extractDocumentSkeleton(ssi,(IInfoObject)objects.get(i),ssi.getUserId());
                                        
                if ( doc!=null )
                {
                    list.collection.add(doc);
                }
            }

            objects = null;
        }
        catch( RepoAccessException re )
        {
            throw re;
        }
        catch( SDKException sdke )
        {
		    throw new RepoAccessException(sdke, 
                                          "DocumentFacade::internalGetDocumentsInfo", 
                                          RepoAccessErrors.DocumentInfoError);
	    }
	    catch( Throwable t )
	    {
		    throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, 
                                          "DocumentFacade::internalGetDocumentsInfo",
                                          t.toString());
	    }

        return list;
    }
    
    
    /**
     * Takes no ids. It selects every non-instance object of kind 'FullClient' that satisfies the
     * ORPHANS condition on 'Category-Document', with all properties and no TOP limit, and returns
     * skeletons with the session user's rights.
     */
    public DocumentList internalGetDocumentsSkeletonInfo(InternalSessionInfo ssi, boolean bAllEntries) 
        throws RepoAccessException
    {
        DocumentList list = null;

        try
        {            
            Query query = new Query(ssi.infoStore);
            // The inner condition sits in double quotes inside the ORPHANS call, hence the escaped
            // quotes in the Java literal.
            query.append("SELECT * FROM CI_INFOOBJECTS WHERE SI_KIND = 'FullClient' AND SI_INSTANCE = 0 AND ORPHANS(\"SI_NAME='Category-Document'\")");

            // Execute the Query Builder query
            IInfoObjects objects = query.execute();

            if (objects==null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            list = IResourceFactory.instance().createDocumentList();

            for (int i=0; i<objects.size(); ++i)
            {
                Document doc;

                doc = extractDocumentSkeleton(ssi,(IInfoObject)objects.get(i),ssi.getUserId());
                                        
                if ( doc!=null )
                {
                    list.collection.add(doc);
                }
            }

            objects = null;
        }
        catch( RepoAccessException re )
        {
            throw re;
        }
        catch( SDKException sdke )
        {
		    throw new RepoAccessException(sdke, 
                                          "DocumentFacade::internalGetDocumentsInfo", 
                                          RepoAccessErrors.DocumentInfoError);
	    }
	    catch( Throwable t )
	    {
		    throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, 
                                          "DocumentFacade::internalGetDocumentsInfo",
                                          t.toString());
	    }

        return list;
    }

    /**
     * Full counterpart of internalGetDocumentsSkeletonInfo: it selects all properties for the
     * listed ids with no TOP limit and runs extractDocument on each, so one object of unknown kind
     * fails the call. An empty array returns an empty list without a query.
     */
    public DocumentList internalGetDocumentsInfo(InternalSessionInfo ssi, int[] aIds, boolean bAllEntries) 
        throws RepoAccessException
    {
        DocumentList list = null;

        try
        {            
            if ( aIds.length == 0 )
            {
                return IResourceFactory.instance().createDocumentList();
            }

            Query query = new Query(ssi.infoStore);
            query.append("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID IN (");

            boolean bFirst = true;

            for (int i=0; i<aIds.length; ++i)
            {
                if ( bFirst )
                {
                    bFirst = false;
                }
                else
                {
                    query.append(", ");
                }

                query.append(Integer.toString(aIds[i]));
            }
            query.append(")");

            // Execute the Query Builder query
            IInfoObjects objects = query.execute();

            if (objects==null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            list = IResourceFactory.instance().createDocumentList();

            for (int i=0; i<objects.size(); ++i)
            {
                Document doc;

                doc = extractDocument(ssi,(IInfoObject)objects.get(i),bAllEntries);
                                        
                if ( doc!=null )
                {
                    list.collection.add(doc);
                }
            }
        }
        catch( RepoAccessException re )
        {
            throw re;
        }
        catch( SDKException sdke )
        {
		    throw new RepoAccessException(sdke, 
                                          "DocumentFacade::internalGetDocumentsInfo", 
                                          RepoAccessErrors.DocumentInfoError);
	    }
	    catch( Throwable t )
	    {
		    throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, 
                                          "DocumentFacade::internalGetDocumentsInfo",
                                          t.toString());
	    }

        return list;
    }
    
    
    /********************************************************************************************************************/

    /**
     * Extract the list of invocable documents of the given type only: 
     *        -> IResourceFactory.instance().createFCDocument()
     *        -> IResourceFactory.instance().createWIDocument()
     *
     * If the document type is not valid we throw an exception.
     */
    public DocumentList getDocumentList(InternalSessionInfo ssi, int nParentId, int iDTypes, boolean bAllEntries) throws RepoAccessException
    {
        // Wraps the numeric parent id in an ObjectIdentifier; both overloads end in the mode-0
        // listing.
        return getDocumentList(ssi,new ObjectIdentifier(nParentId),iDTypes,bAllEntries);
    }

    public DocumentList getDocumentList(InternalSessionInfo ssi, ObjectIdentifier parent, int iDTypes, boolean bAllEntries) 
        throws RepoAccessException
    {
        return internalGetDocumentList(ssi,parent,iDTypes,bAllEntries);
    }
    
    
   /**
    * Get the complete list of documents but only the nrepository agnostic object info:
    *		- IInfoObject.docId
    *		- IInfoObject.cuid
    *		- IInfoObject.type
    *		- IInfoObject.kind
    *		- ...
    *	 		
    */
    public DocumentList getAllDocumentsSkelList(InternalSessionInfo ssi, ObjectIdentifier parent) 
        throws RepoAccessException
    {
		// Passes nUserId -1, so no rights are looked up, and this call resolves to the
		// three-argument overload that takes nUserId and sorts nothing.
		return getAllDocumentSkelWithRightsList(ssi, parent, -1);
	}
	
    public DocumentList getAllDocumentsSkelList(InternalSessionInfo ssi, ObjectIdentifier parent, List sortOrder) 
        throws RepoAccessException
    {
        // The -1 here is the nUserId of the sort-order overload, which always excludes folders.
        return getAllDocumentSkelWithRightsList(ssi, parent, -1, sortOrder);
    }

    /**
    * Get the complete list of documents but only the repository agnostic object info:
    *		- IInfoObject.docId
    *		- IInfoObject.cuid
    *		- IInfoObject.type
    *		- IInfoObject.kind
    *		- ...
    * The nUserId is used to retrieve the effective rigths that this user has. 
    * By default, if nUserId is -1 this information is not returned.
    *
    */
	public DocumentList getAllDocumentSkelWithRightsList(InternalSessionInfo ssi, ObjectIdentifier parent, int nSkeletonMode, int nUserId) 
        throws RepoAccessException
	{
        // Here nSkeletonMode chooses the filter, not the extraction: 1 keeps only objects with the
        // FC plugin prog id, and any other value keeps every kind except folders. Every row
        // becomes a skeleton. The query text is built before the try, so only execution and
        // extraction failures go through the wrapping below.
        Query query = new Query(ssi.infoStore);
        query.append("SELECT TOP ");
        query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));

        query.append(" SI_ID,SI_NAME,SI_CUID,SI_OBTYPE,SI_PARENT_FOLDER,SI_DESCRIPTION,SI_INSTANCE,");
        query.append(" SI_OWNER,SI_OWNERID,SI_UPDATE_TS,SI_CREATION_TIME,SI_PATH, SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES, SI_KIND, SI_UNIVERSE");
        query.append(" FROM CI_INFOOBJECTS");
        query.append(" WHERE " + parent.parentWhereClause());

		if (nSkeletonMode==1)
		{
	        query.append(" AND SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'");
		}
		else
		{
			query.append(" AND SI_KIND != 'Folder'");
		}

        query.append(" AND SI_INSTANCE = 0");


        // Execute the Query
        try
        {
            IInfoObjects objects = query.execute();

            if (objects == null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            DocumentList list = IResourceFactory.instance().createDocumentList();

            for (int i = 0; i < objects.size(); ++i)
            {
                Document doc = null;

                // Rights are attached when nUserId is positive, and unknown kinds become
                // AgnosticDocument entries instead of errors.
                doc = extractDocumentSkeleton(ssi, (IInfoObject) objects.get(i), nUserId);                

                if (doc != null)
                {
                    list.collection.add(doc);
                }
            }
            objects = null;
            return list;
        }
        catch (RepoAccessException re)
        {
            throw re;
        } 
        catch (SDKException sdke)
        {
            throw new RepoAccessException(sdke, "DocumentFacade::internalGetDocumentList", RepoAccessErrors.DocumentInfoError);
        } 
        catch (Throwable t)
        {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError,"DocumentFacade::internalGetDocumentList", t.toString());
        }        
	}    
    
   /**
    * Get the complete list of documents but only the repository agnostic object info:
    *		- IInfoObject.docId
    *		- IInfoObject.cuid
    *		- IInfoObject.type
    *		- IInfoObject.kind
    *		- ...
    * The nUserId is used to retrieve the effective rigths that this user has. 
    * By default, if nUserId is -1 this information is not returned.
    *
    */
    public DocumentList getAllDocumentSkelWithRightsList(InternalSessionInfo ssi, ObjectIdentifier parent, int nUserId, List sortOrder) 
        throws RepoAccessException
    {
        // Skeleton listing of every non-folder, non-instance object under parent, optionally
        // sorted, with rights for nUserId when it is positive. SI_SECURITY_INFO is selected in
        // addition to the columns the other skeleton queries use.
        Query query = new Query(ssi.infoStore);

        query.append("SELECT TOP ");
        query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            
        query.append(" SI_ID,SI_NAME,SI_CUID,SI_OBTYPE,SI_PARENT_FOLDER,SI_DESCRIPTION, SI_INSTANCE,");
        query.append(" SI_OWNER,SI_OWNERID,SI_UPDATE_TS,SI_CREATION_TIME,SI_PATH, SI_KIND");
        query.append(" ,SI_SECURITY_INFO");
        query.append(" FROM CI_INFOOBJECTS");
        query.append(" WHERE " + parent.parentWhereClause());
        query.append(" AND SI_KIND != 'Folder'");
        
        query.append(" AND SI_INSTANCE = 0");

        // Each sortOrder entry must be a String and is appended as given, with commas between
        // entries; for ["SI_NAME", "SI_ID DESC"] the query ends with " ORDER BY SI_NAME,SI_ID
        // DESC". A null or empty list adds no ORDER BY. A non-String entry throws
        // ClassCastException here, before the try, so it reaches the caller unwrapped.
        if (sortOrder!=null && sortOrder.size()>0)
        {
            query.append(" ORDER BY ");

            for (int i = 0; i < sortOrder.size(); ++i)
            {
                String s = (String) sortOrder.get(i);
                if (i < sortOrder.size()-1)
                {
                    s += ",";
                }

                query.append(s);
            }
        }

        // Execute the Query
        try
        {
            IInfoObjects objects = query.execute();

            if (objects == null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            DocumentList list = IResourceFactory.instance().createDocumentList();

            for (int i = 0; i < objects.size(); ++i)
            {
                Document doc = null;

                doc = extractDocumentSkeleton(ssi, (IInfoObject) objects.get(i), nUserId);                
                        
                if (doc != null)
                {
                    list.collection.add(doc);
                }
            }
            objects = null;
            return list;

        } 
        catch (RepoAccessException re)
        {
            throw re;
        } 
        catch (SDKException sdke)
        {
            throw new RepoAccessException(sdke, "DocumentFacade::internalGetDocumentList", RepoAccessErrors.DocumentInfoError);
        } 
        catch (Throwable t)
        {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError,"DocumentFacade::internalGetDocumentList", t.toString());
        }
    }
    
   /**
    * Get the complete list of documents but only the repository agnostic object info:
    *		- IInfoObject.docId
    *		- IInfoObject.cuid
    *		- IInfoObject.type
    *		- IInfoObject.kind
    *		- ...
    *	 		
    */
    public DocumentList getAllDocumentSkelWithRightsList(InternalSessionInfo ssi, ObjectIdentifier parent, int nUserId) 
        throws RepoAccessException
    {
		// Rights for nUserId without sorting; the null sort order skips the ORDER BY clause.
		return getAllDocumentSkelWithRightsList(ssi, parent, nUserId, null);
	}

    
    /**
    * Extract information from the given document..
    */
    public Document getDocumentInfo(InternalSessionInfo ssi, int docId, boolean bAllEntries) throws RepoAccessException
    {
        // Wraps the numeric id and delegates through the ObjectIdentifier overload to
        // internalGetDocumentInfo.
        return getDocumentInfo(ssi,new ObjectIdentifier(docId), bAllEntries);
    }
    
    /**
     * Retrieve a document based on a LegacyObjectIdentifier.
    */
    public Document getLegacyDocumentInfo(InternalSessionInfo ssi, LegacyObjectIdentifier docId, boolean bAllEntries) 
        throws RepoAccessException
    {
        // Same single-match rule as internalGetDocumentInfo, with the condition taken from
        // LegacyObjectIdentifier.whereClause(). Zero or several matches raise "IInfoObject has not
        // been found", wrapped with DocumentInfoError.
        try
        {
            Query query = new Query(ssi.infoStore);
            query.append("SELECT * FROM CI_INFOOBJECTS WHERE " + docId.whereClause());

            // Execute the Query Builder query
            IInfoObjects objects = query.execute();

            if (objects==null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            if ( objects.size() == 1)
            {
                return extractDocument(ssi,(IInfoObject)objects.get(0), bAllEntries);
            }
            else
            {
                throw new Exception("IInfoObject has not been found");
            }
        }
        catch( RepoAccessException re )
        {
            throw re;
        }
        catch( SDKException sdke )
        {
		    throw new RepoAccessException(sdke, 
                                          "DocumentFacade::getLegacyDocumentInfo", 
                                          RepoAccessErrors.DocumentInfoError);
	    }
	    catch( Throwable t )
	    {
		    throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, 
                                          "DocumentFacade::getLegacyDocumentInfo",
                                          t.toString());
	    }
    }

    public Document getDocumentInfo(InternalSessionInfo ssi, ObjectIdentifier id, boolean bAllEntries) throws RepoAccessException
    {
        return internalGetDocumentInfo(ssi,id, bAllEntries);
    }

    public DocumentList getDocumentsInfo(InternalSessionInfo ssi, LongCollection docIds, boolean bAllEntries) throws RepoAccessException
    {
        // docIds.collection is passed straight to the int array overload, so these ids go through
        // the full-extraction path.
        return getDocumentsInfo(ssi,docIds.collection, bAllEntries);
    }

    public DocumentList getDocumentsInfo(InternalSessionInfo ssi, int[] docIds, boolean bAllEntries) throws RepoAccessException
    {
        return internalGetDocumentsInfo(ssi,docIds,bAllEntries);
    }
    
    /**
     * Returns the extension with its dot, taken from the last dot onward: "sales.q1.xls" gives
     * ".xls", "readme" gives "", and ".profile" gives the whole name. A null filename throws
     * NullPointerException.
     */
    private String extractExt(String filename)
    { 
        int pos = filename.lastIndexOf(".");
        if (pos==-1)
        {
            return "";
        }

        return filename.substring(pos);
    }

/**********************************************************************************************************************************/

    /**
    *  Import the content of the given document from the repository.
    *  Only the first file of the document is extracted, as BlobChunks.
    */
    public BlobChunks importDocument(InternalSessionInfo ssi, ObjectIdentifier docId) throws RepoAccessException
    {
        // ObjectImport is initialised for docId as an info object, and the spec with index 0 picks
        // the file slot that exportDocument writes with updateFile(0, ...). Failures are reported
        // with DocumentImportError rather than DocumentInfoError.
        try
        {
            ObjectImport importRec = new ObjectImport(ssi.infoStore);
            importRec.init(docId, RepoProxyConstants.InfoObjectType);

            ObjectFileSpec spec = new ObjectFileSpec();
            spec.index(0);

            return importRec.extractContent(spec);
        }
        catch( RepoAccessException re )
        {
            throw re;
        }
        catch( SDKException sdke )
        {
            throw new RepoAccessException(sdke, 
                                          "DocumentFacade::importDocument",
                                          RepoAccessErrors.DocumentImportError);
        }
        catch( Throwable t )
        {
            throw new RepoAccessException(RepoAccessErrors.DocumentImportError, 
                                          "DocumentFacade::importDocument", 
                                          t.toString());
        }        
    }

    /**
    *    Export the given BusinessObjects document to the repository
    *    The document type can be:
    *        FullClient          => 1
    *        Web Intelligent     => 2
    *        FullClient AddIn    => 4
    *        FullClient Template => 8
    *    Any other type fails.
    */
    public int exportDocument(InternalSessionInfo ssi, 
                              Document document, 
                              int blobSize, 
                              InputStream stream)                               
        throws RepoAccessException
    {
        // Without the flag, export runs with bOverwrite false for both the exporter and the file
        // update.
        return exportDocument(ssi,document,blobSize,stream,false);
    }

    public int exportDocument(InternalSessionInfo ssi, 
                              Document document, 
                              int blobSize, 
                              InputStream stream, 
                              boolean bOverwrite) 
        throws RepoAccessException
    {
        // Picks an exporter from document.type(), supporting only the WI, FC, add-in and template
        // types; any other type value ends in "invalid document type", wrapped as
        // DocumentExportError. The steps run in a fixed order: init, build the file, updateFile
        // into slot 0, commit, then read the new id. Every failure is printed before it is
        // rethrown or wrapped.
        try
        {
            ObjectExport exporter = null;            

            switch( document.type() )
            {
                case RepoProxyConstants.WI_DOCTYPE:
                    // Each exporter receives the session's info store and plugin manager plus the
                    // overwrite flag.
                    exporter = new WIDocumentExport(ssi.infoStore, ssi.pluginMgr, bOverwrite);
                    break;
                case RepoProxyConstants.FC_DOCTYPE:
                    exporter = new FCDocumentExport(ssi.infoStore, ssi.pluginMgr, bOverwrite);
                    break;
                case RepoProxyConstants.FCADDIN_DOCTYPE:
                    exporter = new FCAddinExport(ssi.infoStore, ssi.pluginMgr, bOverwrite);
                    break;
                case RepoProxyConstants.FCTEMPLATE_DOCTYPE:
                    exporter = new FCTemplateExport(ssi.infoStore, ssi.pluginMgr, bOverwrite);
                    break;
                default:
                    throw new Exception("invalid document type");
            }


            // Initialize exporter
            exporter.init(document, RepoProxyConstants.InfoObjectType);

            // Create an ObjectFile with the wrapper stream
            ObjectFile ofile = new ObjectFile();

            // The stored file is named after the CUID the exporter reports once init has run, with
            // the extension the document supplies. blobSize and the caller's stream are handed
            // over here without being read in this method.
            ofile.name(exporter.getCuid());
            ofile.ext(document.getExt());
            ofile.blobSize(blobSize);
            ofile.stream(stream);

            // Update range entries
            exporter.updateFile(0, ofile, bOverwrite);

            // Commit the document changes
            exporter.commit();

            // Get the Document Id
            int docId = exporter.getId();

            exporter       = null;
            ofile          = null;
            stream         = null;            

            return docId;
        }
        catch( RepoAccessException re )
        {
            re.printStackTrace();
            throw re;
        }
        catch( SDKException sdke )
        {
            sdke.printStackTrace();
    	    throw new RepoAccessException(sdke,
			       			              "DocumentFacade::exportDocument", 
                                          RepoAccessErrors.DocumentExportError);
        }
        catch( Throwable t )
        {
            t.printStackTrace();
    	    throw new RepoAccessException(RepoAccessErrors.DocumentExportError,
                                          "DocumentFacade::exportDocument",
    		                              t.toString());
        }
    }    
    

    /**
     * Runs an update or a delete described by docSpec and reports the outcome through a
     * DocumentManagementResult. Update picks an updater by docSpec.type(), initialises it from the
     * spec, commits and returns the updater's id. Delete commits an ObjectDeleter for
     * docSpec.getId() and returns id -1. Any other action fails with "Invalid folder management
     * action", wrapped as DocumentManagementError.
     */
    public DocumentManagementResult manageDocument(InternalSessionInfo ssi, 
                                                   DocumentSpec docSpec) 
        throws RepoAccessException
    {
        DocumentManagementResult result = null;

        try
        {
            result = IResourceFactory.instance().createDocumentManagementResult();            

            // What kind of access?
            switch (docSpec.action())
            {
                case DocumentAction.UPDATE_ACTION:
                {
                    ObjectExport updater = null;                

                    // What kind of document should we create?
                    switch( docSpec.type() )
                    {
                        case RepoProxyConstants.WI_DOCTYPE:
                            updater = new WIDocumentUpdater(ssi.infoStore);
                        	break;
                        case RepoProxyConstants.FC_DOCTYPE:
                            updater = new FCDocumentUpdater(ssi.infoStore);
                        	break;
                        case RepoProxyConstants.FCADDIN_DOCTYPE:                                
                            updater = new FCAddinUpdater(ssi.infoStore);
                        	break;
                        case RepoProxyConstants.FCTEMPLATE_DOCTYPE:                                
                            updater = new FCTemplateUpdater(ssi.infoStore);
                        	break;
                        default:
                            // Thrown as a RepoAccessException directly, so the first catch passes
                            // it on unchanged with DocumentManagementError and the "Invalid
                            // document type" message.
                            throw new RepoAccessException(RepoAccessErrors.DocumentManagementError,
                                                          "DocumentFacade::manageDocument", 
                                                          "Invalid document type");
                    }

                    // Initialize the updater
                    updater.init(docSpec, RepoProxyConstants.InfoObjectType);

                    // Commit it!
                    updater.commit();

                    // The id is read only after commit, and both successful paths pass 0 as the
                    // second value to result.init.
                    result.init(updater.getId(), 0);

                    updater = null;
                }
                break;         
 
                case DocumentAction.DELETE_ACTION:
                {
                    ObjectDeleter deleter = new ObjectDeleter(ssi.infoStore);
                    deleter.init(docSpec.getId(), RepoProxyConstants.InfoObjectType);
                    deleter.commit();

                    // A delete reports id -1 rather than the removed object's id.
                    result.init(-1, 0);

                    deleter = null;
                }
                break;

                default:
                    throw new Exception("Invalid folder management action");
            }            
           
            return result;
        }
        catch( RepoAccessException re )
        {
            throw re;
        }
        catch( SDKException sdke )
        {
    		throw new RepoAccessException(sdke, 
                                          "DocumentFacade::manageDocument", 
                                          RepoAccessErrors.DocumentManagementError);
	    }
        catch( Throwable t )
        {
		    throw new RepoAccessException(RepoAccessErrors.DocumentManagementError,
                                          "DocumentFacade::manageDocument", 
                                          t.toString());
        }
    }
    

    /**
     * Schedules a document from a SchedulInfo that must be an AbstractSchedulInfo; any other
     * implementation fails the cast and is reported as DocumentSchedulingError. Only FC_DOCTYPE
     * has a scheduler, built with the session's info store and plugin manager. When init returns
     * false the method returns without scheduling and without an error, so callers cannot tell
     * that case from success.
     */
    public void setSchedulInfo(InternalSessionInfo ssi, 
                               ObjectIdentifier docId, 
                               SchedulInfo sched, 
                               boolean bAllEntries) 
        throws RepoAccessException
    {
        try
        {
            AbstractSchedulInfo schedInfo = (AbstractSchedulInfo)sched;

            // What kind of scheduler?
            ObjectScheduler scheduler=null;

            switch( schedInfo.m_docType )
            {
                case RepoProxyConstants.FC_DOCTYPE:
                    scheduler = new FCDocumentScheduler(ssi.infoStore, ssi.pluginMgr, true);
                    break;
                default:
                    throw new Exception("Invalid document type");
            }

            // Init it
            if (!scheduler.init(schedInfo, RepoProxyConstants.InfoObjectType))
            {
                return;
            }

            // Schedule it!
            scheduler.schedule();            
        }
        catch( RepoAccessException re )
        {
            throw re;
        }
        catch( SDKException sdke )
        {
		    throw new RepoAccessException(sdke, 
                                          "DocumentFacade::setSchedulInfo", 
                                          RepoAccessErrors.DocumentSchedulingError);
	    }
	    catch( Throwable t )
	    {
		    throw new RepoAccessException(RepoAccessErrors.DocumentSchedulingError, 
                                          "DocumentFacade::setSchedulInfo", 
                                          t.toString());
	    }    
    }


    /**************************************************************************************************************/

    private RepositoryProxy _proxy     =null;
}
