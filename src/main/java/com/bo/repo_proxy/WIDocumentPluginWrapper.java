/*
 * Wraps one repository info object as a Web Intelligence document, writing metadata from a spec
 * into it and reading its metadata out into a serializable object. The constructor keeps the
 * object twice, once cast to IWebi and once as a plain info object, and both methods work on that
 * same object. updateMetadata applies only the groups whose bits are set in the spec's
 * updateAction mask. extractMetadata copies repository properties, processing settings and
 * universe ids into the target. Changes are made on the in-memory object only; no commit call is
 * made here.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.WIAbstractObject;
import com.bo.repo_proxy.serialization.WIAbstractObjectSpec;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Iterator;
import java.util.Set;

public class WIDocumentPluginWrapper
{
      /**
       * Same object as _iObj, seen through the IWebi interface for universe and category access.
       */
      private IWebi _plugin = null;
      private IInfoObject _iObj = null;
      
      public static String getProgId() {return "CrystalEnterprise.Webi";}
      public static String getPluginName() {return "busobjReport";}

      
      /**
       * obj must implement IWebi; otherwise the cast throws ClassCastException before either field
       * is set.
       */
      public WIDocumentPluginWrapper(IInfoObject obj)
      {
             _plugin = (IWebi)obj;
             _iObj = obj;
      }
      
      public IWebi get() {return _plugin;}
      
      
      /**
       * Each flag group is tested on its own, so for example a mask of UPDATE_NAME_ACTION |
       * UPDATE_PARENT_FOLDER_ACTION changes only the title and the parent and leaves every other
       * property as it was.
       */
      public void updateMetadata(WIAbstractObjectSpec docSpec)
	   throws Exception
            {

					   IProperties properties = _iObj.properties();
					   int action = docSpec.updateAction;
					   
					   if(((action) & WIAbstractObjectSpec.UPDATE_BASIC_ATTRS_ACTION) != 0) {
						      properties.setProperty("SI_OWNERID", docSpec.ownerId);
						      properties.setProperty("SI_SUBJECT", docSpec.subject);
						      properties.setProperty("SI_KEYWORD", docSpec.keywords);
						      properties.setProperty("SI_COMMENTS", docSpec.comments);
						      properties.setProperty("SI_DESCRIPTION", docSpec.description);
						      properties.setProperty("SI_AUTHOR", docSpec.author);
					   }
					   
					   if(((action) & WIAbstractObjectSpec.UPDATE_NAME_ACTION) != 0){
							_iObj.setTitle(docSpec.getName());
					   }
					   
					   if(((action) & WIAbstractObjectSpec.UPDATE_PARENT_FOLDER_ACTION) != 0){
							_iObj.setParentID(docSpec.parentId);
					   }				   
					   
					   // The corporate category set is replaced wholesale: it is cleared and then
					   // refilled from corpCategIds, so an empty array removes all categories, and
					   // a null array throws NullPointerException after the clear has already
					   // happened.
					   if(((action) & WIAbstractObjectSpec.UPDATE_PUBLIC_CATEGORIES_ACTION) != 0) {
						      Set corpCategSet = ((ICategoryContent)_plugin).getCorporateCategories();
						      corpCategSet.clear();
						      for(int i = 0;i < docSpec.corpCategIds.length; i++) {
							   corpCategSet.add(new Integer(docSpec.corpCategIds[i]));
						      }	       
					   }
					   
					   // Same replace semantics as the corporate categories, applied to the
					   // personal category set and favCategIds.
					   if(((action) & WIAbstractObjectSpec.UPDATE_FAVORITE_CATEGORIES_ACTION) != 0) {
						      Set pCategSet = ((ICategoryContent)_plugin).getPersonalCategories();
						      pCategSet.clear();
						      for(int i = 0;i < docSpec.favCategIds.length; i++) {
							   pCategSet.add(new Integer(docSpec.favCategIds[i]));
						      }	       
					   }
					   
					   // Writes the refresh, precache and prompt flags into the processing info
					   // bag, then has Query.addPropertyBag add the SI_WEBI_PROMPTS bag to it.
					   if(((action) & WIAbstractObjectSpec.UPDATE_PROCESSING_INFO_ACTION) != 0) {
						      IProperties setP = _iObj.getProcessingInfo().properties();
						      setP.setProperty("SI_ISREFRESHONOPEN", docSpec.refreshOnOpen);
						      setP.setProperty("SI_PRECACHE_HTML", docSpec.isPreCacheHtml);
						      setP.setProperty("SI_PRECACHE_PDF", docSpec.isPreCachePdf);
						      setP.setProperty("SI_PRECACHE_XLS", docSpec.isPreCacheXls);
						      setP.setProperty("SI_PROMPT_USER_VIEWING", docSpec.isPromptUserViewing);
						      setP.setProperty("SI_HAS_PROMPTS", docSpec.hasPrompts);
						      Query.addPropertyBag(setP, "SI_WEBI_PROMPTS");
					   }
					   
					   // Bit value 16 selects the universe group; the document's universe set is
					   // cleared and refilled from unvIds, with the same replace semantics as the
					   // category groups.
					   if(((action) & (1 << 4)) != 0) {
						      Set unvSet = _plugin.getUniverses();
						      unvSet.clear();
						      for (int i = 0; i < docSpec.unvIds.length; i++)
						      {
							   unvSet.add(new Integer(docSpec.unvIds[i]));
						      }
					   }

	    
      }
      
      /**
       * Properties such as SI_ID, SI_OBTYPE and SI_OWNER are read without a null check, so a
       * missing one throws NullPointerException. SI_SIZE, SI_COMMENTS and SI_SUBJECT are optional,
       * and when one is absent the matching target field keeps its previous value.
       */
      public void extractMetadata
      (InternalSessionInfo isession,
       WIAbstractObject serializableDoc, boolean noUpgradeAttrs)
      throws Exception
            {
		      IProperties metaProps = _iObj.properties();

		      serializableDoc.docId = ((Integer) metaProps.getProperty("SI_ID").getValue()).intValue();
		      serializableDoc.repoObjectType = ((Integer) metaProps.getProperty("SI_OBTYPE").getValue()).intValue();
		      serializableDoc.cuid = (String) metaProps.getProperty("SI_CUID").getValue();
		      serializableDoc.parentId = ((Integer)metaProps.getProperty("SI_PARENT_FOLDER").getValue()).intValue();
		      serializableDoc.description = (String) metaProps.getProperty("SI_DESCRIPTION").getValue();
		      serializableDoc.isSchedulable = ((Boolean)metaProps.getProperty("SI_IS_SCHEDULABLE").getValue()).booleanValue();
		      serializableDoc.isInstance = ((Boolean)metaProps.getProperty("SI_INSTANCE").getValue()).booleanValue();
		      IProperty sProp = metaProps.getProperty("SI_SIZE");

		      if(sProp != null) serializableDoc.size = ((Integer)sProp.getValue()).intValue();

		      serializableDoc.name = _iObj.getTitle();
		      serializableDoc.ownerName = (String)metaProps.getProperty("SI_OWNER").getValue();
		      serializableDoc.ownerId = ((Integer)metaProps.getProperty("SI_OWNERID").getValue()).intValue();

		      IProperty commentsProp = metaProps.getProperty("SI_COMMENTS");

		      if(commentsProp != null){
			      serializableDoc.comments = (String) commentsProp.getValue();
		      }
		      IProperty subjectProp = metaProps.getProperty("SI_SUBJECT");

		      if(subjectProp != null) {
			      serializableDoc.subject = (String) subjectProp.getValue();
		      }

		      serializableDoc.keywords = _iObj.getKeyword();

		      // Processing settings are read only when the bag exists and is non-empty. Inside it
		      // only SI_ISREFRESHONOPEN is optional; the four precache and prompt flags must be
		      // present.
		      IProperties setProperties = _iObj.getProcessingInfo().properties();

		      if(setProperties != null && setProperties.size() > 0) {
			      if(setProperties.getProperty("SI_ISREFRESHONOPEN") != null){
			              serializableDoc.refreshOnOpen = ((Boolean)setProperties.getProperty("SI_ISREFRESHONOPEN").getValue()).booleanValue();
			      }
		              serializableDoc.isPreCacheHtml = ((Boolean)setProperties.getProperty("SI_PRECACHE_HTML").getValue()).booleanValue();
		              serializableDoc.isPreCachePdf = ((Boolean)setProperties.getProperty("SI_PRECACHE_PDF").getValue()).booleanValue();
		              serializableDoc.isPreCacheXls = ((Boolean)setProperties.getProperty("SI_PRECACHE_XLS").getValue()).booleanValue();
		              serializableDoc.isPromptUserViewing = ((Boolean)setProperties.getProperty("SI_PROMPT_USER_VIEWING").getValue()).booleanValue();
		      }

		      // unvIds is sized from the set and filled in iterator order. When getUniverses
		      // returns null, the field keeps its previous value.
		      Set unvSet = _plugin.getUniverses();

		      if(unvSet != null) {
		               serializableDoc.unvIds = new int[unvSet.size()];

		               Iterator iterator = unvSet.iterator();
		               int i = 0;

		               while(iterator.hasNext())
		               serializableDoc.unvIds[i++] = ((Integer)iterator.next()).intValue();
		      }

            }
      
}
