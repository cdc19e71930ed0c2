/*
 * Adapts a repository info object of the full-client document kind to and from the serializable
 * FCAbstractObject and FCAbstractObjectSpec models. The constructor keeps two views of the same
 * object: the generic info object and its IFullClientBase plugin cast. The extract methods read
 * properties, data providers, prompts, categories and universes into a model. The update methods
 * write a model back, and the fill methods replace the plugin's data provider and prompt
 * collections outright. Several getters are wrapped so that a failure only prints a stack trace
 * and leaves that model field as it was.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DataProvider;
import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.bo.repo_proxy.serialization.FCAbstractObjectSpec;
import com.bo.repo_proxy.serialization.Prompt;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

  public class FCDocumentPluginWrapper
  {
    /**
     * Plugin-specific view of the wrapped object; it is the same instance as _iObj, cast in the
     * constructor.
     */
    private IFullClientBase   _plugin = null;
    private IInfoObject       _iObj = null;
    /**
     * Fixed program id and plugin name for the full-client kind; they are static, so no wrapped
     * object is needed to read them.
     */
    public static String      getProgId() { return "CrystalEnterprise.FullClient"; }
    public static String      getPluginName() { return "FullClient"; }

    public FCDocumentPluginWrapper(IInfoObject infoobj)
    {
      // The cast throws ClassCastException unless infoobj implements IFullClientBase, so only
      // full-client info objects can be wrapped.
      _plugin = (IFullClientBase)infoobj;
      _iObj = infoobj;
    }
    public IFullClientBase get()
    {
      return _plugin;
    }

    /**
     * Elements of dpInfos must be DataProvider; any other type throws ClassCastException partway
     * through, after the plugin list has already been cleared.
     */
    public void fillDataProviders(Collection dpInfos) throws Exception
    {
      DataProvider        info;
      IFullClientDataProviders  dps = _plugin.getFullClientDataProviders();
      // Clearing first makes the plugin's list mirror dpInfos exactly, in iteration order; an
      // empty collection leaves no data providers.
      dps.clear();
      for (Iterator iter = dpInfos.iterator(); iter.hasNext();) {
        info = (DataProvider)iter.next();
        // lastRefreshDate is held in seconds, so it is multiplied by the long 1000L to get
        // milliseconds; with an int multiply, 3000000 seconds would give 3000000000 and overflow
        // int.
        dps.add(info.name,                  //name
                info.dpType,                //type
                info.source,                //sourcename
                info.sourceId,              //sourceid
                info.rows,                  //nbRows
                info.lastAccessDate,        //lad
                info.partialResult,         //partialresult
                new Date(info.lastRefreshDate * 1000L),  //lrd
                info.refreshDuration        //rd
        );
      }
    }

    /**
     * Replaces every prompt with those in plInfos, whose elements must be Prompt, adding each by
     * name and then appending its values in order.
     */
    public void fillPrompts(Collection plInfos) throws Exception
    {
      Prompt pInfo;
      IFullClientPrompts  pls = _plugin.getPrompts();
      pls.clear();
      for (Iterator iter = plInfos.iterator(); iter.hasNext();) {
        pInfo = (Prompt)iter.next();
        IFullClientPrompt pl = pls.add(pInfo.name);
        Collection ivalues = pl.getValues();
        for (Iterator iter2 = pInfo.values.iterator(); iter2.hasNext(); ) {
          ivalues.add(iter2.next());
        }
      }
    }

    /**
     * Builds one DataProvider per plugin data provider through the resource factory and appends
     * each to obj in the plugin's iteration order.
     */
    public void extractDataProviders(FCAbstractObject obj) throws Exception
    {
      DataProvider      dpInfo;
      IFullClientDataProvider  dp;
      for (Iterator iter = _plugin.getFullClientDataProviders().iterator(); iter.hasNext(); ) {
        dp = (IFullClientDataProvider)iter.next();
        dpInfo = IResourceFactory.instance().createDataProvider();
        dpInfo.rows = dp.getNbRows();
        dpInfo.sourceId = dp.getSourceID();
        dpInfo.dpType = dp.getType();
        dpInfo.name = dp.getName();
        dpInfo.source = dp.getSourceName();
        dpInfo.partialResult = dp.getDPPartialResults();
        dpInfo.refreshDuration = dp.getRefreshDuration();
        // Milliseconds are divided down to whole seconds, so 90500 becomes 90. If the date getter
        // throws, or returns null, a stack trace is printed and the field keeps the value
        // createDataProvider gave it.
        try {
          dpInfo.lastRefreshDate = Long.valueOf(dp.getLastRefreshDate().getTime() / 1000).intValue();
        }
        catch (Throwable e) { e.printStackTrace();}
        dpInfo.lastAccessDate = dp.getAttrDPLad();
        obj.addDataProvider(dpInfo);
      }
    }

    /**
     * Prompt values are cast to String, so a value of another type throws ClassCastException and
     * stops the extraction midway.
     */
    public void extractPrompts(FCAbstractObject obj) throws Exception
    {
      Prompt    plInfo;
      IFullClientPrompt  pl;
      for (Iterator iter = _plugin.getPrompts().iterator();iter.hasNext();) {
        pl = (IFullClientPrompt)iter.next();
        plInfo = IResourceFactory.instance().createPrompt();
        plInfo.name = pl.getName();
        for (Iterator iter2 = pl.getValues().iterator(); iter2.hasNext();) {
          String value = (String)iter2.next();
          plInfo.values.add(value);
        }
        obj.addPrompt(plInfo);
      }
    }

    /**
     * SI_ID through SI_INSTANCE and SI_OWNERID are dereferenced without a null check, unlike
     * SI_CHILDREN and SI_SCHEDULE_STATUS further down, so the info object must carry them.
     */
    public void extractMetadata(InternalSessionInfo isession, FCAbstractObject obj, boolean extractRights)
      throws Exception
    {
      IProperties       props = _iObj.properties();
      obj.docId = (Integer)props.getProperty("SI_ID").getValue();
      obj.repoObjectType = (Integer)props.getProperty("SI_OBTYPE").getValue();
      obj.cuid = (String)props.getProperty("SI_CUID").getValue();
      obj.parentId = (Integer)props.getProperty("SI_PARENT_FOLDER").getValue();
      obj.description = (String)props.getProperty("SI_DESCRIPTION").getValue();
      obj.isSchedulable = (Boolean)props.getProperty("SI_IS_SCHEDULABLE").getValue();
      obj.isInstance = (Boolean)props.getProperty("SI_INSTANCE").getValue();
      // Size, comments, subject, keywords, revision and last print date each sit in their own try,
      // so one failing getter does not stop the rest of the extraction.
      try { obj.size = _plugin.getSize(); } catch (Throwable e) { e.printStackTrace(); }

      obj.name = _iObj.getTitle();

      obj.ownerName = _plugin.getOwner();
      obj.ownerId = (Integer)props.getProperty("SI_OWNERID").getValue();

      String s; s="";
      // A null comment, subject or keyword is stored as an empty string, so these fields never end
      // up null on this path.
      try { s = (String)props.getProperty("SI_COMMENTS").getValue();
      obj.comments = (s==null)?"":s; } catch (Throwable e) { e.printStackTrace(); }
      try { s = (String)props.getProperty("SI_SUBJECT").getValue();
      obj.subject = (s==null)?"":s; } catch (Throwable e) { e.printStackTrace(); }
      try { s = (String)props.getProperty("SI_KEYWORD").getValue();
      obj.keywords = (s==null)?"":s; } catch (Throwable e) { e.printStackTrace(); }

      obj.hasVbaInside = _plugin.hasVbaMacrosInside();
      obj.refreshOnOpen = _plugin.getRefreshOnOpen();
      try { obj.revision = _plugin.getRevisionNumber(); } catch (Throwable e) { e.printStackTrace(); }
      obj.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
      obj.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");
      // Same conversion as for data providers: milliseconds to whole seconds, narrowed to int.
      try { obj.lastPrintDate = Long.valueOf(_plugin.getLastPrintDate().getTime() / 1000).intValue(); } catch (Throwable e) { e.printStackTrace(); }
      // Both the readable path and the list of ancestor ids come from the single SI_PATH property.
      Query.Path path = Query.extractPath(props.getProperty("SI_PATH"));
      obj.path = path.path;
      obj.parentIds = path.parentIds;
      extractDataProviders(obj);
      obj.hasPrompts = _plugin.hasPrompts();
      extractPrompts(obj);

      //-- categories
      Set cats = ((ICategoryContent)_plugin).getCorporateCategories();
      // A null set leaves corpCategIds untouched. Otherwise the array is sized to the set, so
      // three ids give an int[3] filled in iteration order; each element must be an Integer.
      if (cats != null) {
        obj.corpCategIds = new int[cats.size()];
        Iterator iter = cats.iterator(); int idx = 0;
        while (iter.hasNext()) {
          obj.corpCategIds[idx++] = ((Integer)iter.next()).intValue();
        }
      }
      cats = ((ICategoryContent)_plugin).getPersonalCategories();
      if (cats != null) {
        obj.favCategIds = new int[cats.size()];
        Iterator iter = cats.iterator(); int idx = 0;
        while (iter.hasNext()) {
          obj.favCategIds[idx++] = ((Integer)iter.next()).intValue();
        }
      }
      // Rights are read for the session's user and tagged with the docId and repoObjectType read
      // above, so this block must stay after those reads.
      if (extractRights) {
        Query.extractRights(isession.getUserId(), _iObj, obj.docRights.items);
        obj.docRights.setObjectId(obj.docId);
        obj.docRights.setRepoObjectType(obj.repoObjectType);
      }
      obj.isPreCacheHtml = _plugin.isPreCacheHTMLEnabled();
      obj.isPreCachePdf = _plugin.isPreCachePDFEnabled();
      obj.isPreCacheXls = _plugin.isPreCacheXLSEnabled();
      obj.isPromptUserViewing = _plugin.isPromptOnDemandViewing();
      obj.hasPrompts = _plugin.hasPrompts();
      IProperty prop = props.getProperty("SI_CHILDREN");
      // SI_CHILDREN may be absent; if so, childCount keeps its previous value.
      if( prop != null)
      {
          obj.childCount = (Integer) prop.getValue();
      }
      prop = props.getProperty("SI_SCHEDULE_STATUS");
      if( prop != null)
      {
          // The integer status code is mapped to the constant form through
          // RepoProxyConstants.ScheduleStatus.toStatus.
          obj.scheduleStatus = RepoProxyConstants.ScheduleStatus.toStatus((Integer)props.getProperty("SI_SCHEDULE_STATUS").getValue());
      }
      // Universe ids are copied the same way as categories; a null set leaves unvIds unchanged.
      Set unis = _plugin.getUniverses();
      if (unis != null) {
        obj.unvIds = new int[unis.size()];
        Iterator iter = unis.iterator();
        int i=0;
        while (iter.hasNext()) {
          Integer unvId = (Integer)iter.next();
          obj.unvIds[i++] = unvId.intValue();
        }
      }

    }

    /**
     * Writes the whole model back with no section skipped. The doc type is set to 1, and
     * corpCategIds and favCategIds must be non-null because their lengths are read.
     */
    public void updateMetadata(FCAbstractObject obj) throws Exception
    {
      _iObj.setTitle(obj.name);
      _plugin.setDocType(1);
      _iObj.setParentID(obj.parentId);

      _plugin.setSize(obj.size);

      _plugin.setComments(obj.comments);
      _plugin.setSubject(obj.subject);
      _iObj.setDescription(obj.description);
      _iObj.setKeyword(obj.keywords);
      // Both dates are set to the current time, not taken from obj.
      _plugin.setLastActionDate(new Date());
      _plugin.setLastPrintDate(new Date());

      _plugin.setRefreshOnOpen(obj.refreshOnOpen);
      _plugin.setVbaMacrosInside(obj.hasVbaInside);
      _plugin.setRevisionNumber(obj.revision);

      fillDataProviders(obj.dpInfos);
      fillPrompts(obj.prompts);
      // SI_HAS_PROMPTS goes into the processing-info properties, not the plugin, and is true only
      // when obj.prompts is non-empty: zero prompts gives false.
      Query.putProperty(_iObj.getProcessingInfo().properties(), "SI_HAS_PROMPTS", obj.prompts.size() != 0);

      Set cats = ((ICategoryContent)_plugin).getCorporateCategories();
      // Each category set is cleared and refilled with boxed ids, so earlier membership is
      // replaced, not merged.
      cats.clear();
      for (int i=0;i < obj.corpCategIds.length;i++) cats.add(new Integer(obj.corpCategIds[i]));
      cats = ((ICategoryContent)_plugin).getPersonalCategories();
      cats.clear();
      for (int i=0;i < obj.favCategIds.length;i++) cats.add(new Integer(obj.favCategIds[i]));

      _plugin.setPreCacheHTMLEnabled(obj.isPreCacheHtml);
      _plugin.setPreCachePDFEnabled(obj.isPreCachePdf);
      _plugin.setPreCacheXLSEnabled(obj.isPreCacheXls);
      _plugin.setPromptOnDemandViewing(obj.isPromptUserViewing);

      //--- specify universes...
      if (obj.unvIds != null && obj.unvIds.length != 0) {
        // Universes are replaced only when obj lists at least one id, so null or empty keeps the
        // current ones. Zero ids are skipped, so {5, 0, 7} yields {5, 7}.
        Set unvs = _plugin.getUniverses();
        if (unvs != null) {
          unvs.clear();
          for (int i=0;i<obj.unvIds.length;i++) if (obj.unvIds[i] != 0) { unvs.add(new Integer(obj.unvIds[i])); }
        }
      }
    }

    /**
     * Partial update in which each bit set in updateAction enables one section. For example, with
     * only the name and dates bits set, just the title and the two dates change. Universes are not
     * gated by a bit and are rewritten whenever info lists any.
     */
    public void updateMetadata(FCAbstractObjectSpec info) throws Exception
    {
      // bit flags selecting which parts of the object are updated
      int                 ud = info.updateAction;

      if ((ud & FCAbstractObjectSpec.UPDATE_NAME_ACTION) != 0) { _iObj.setTitle(info.getName()); }           // name
      if ((ud & FCAbstractObjectSpec.UPDATE_PARENT_FOLDER_ACTION) != 0) { _iObj.setParentID(info.parentId); }         // folder

      if ((ud & FCAbstractObjectSpec.UPDATE_BASIC_ATTRS_ACTION) != 0) {
        _plugin.setComments(info.comments);
        _plugin.setSubject(info.subject);
        _iObj.setDescription(info.description);
        _iObj.setKeyword(info.keywords);
        _plugin.setRefreshOnOpen(info.refreshOnOpen);
        _plugin.setVbaMacrosInside(info.hasVbaInside);
        _plugin.setRevisionNumber(info.revision);
      }

      if ((ud & FCAbstractObjectSpec.UPDATE_DATES_ACTION) != 0) {
        _plugin.setLastActionDate(new Date());
        _plugin.setLastPrintDate(new Date());
      }

      if ((ud & FCAbstractObjectSpec.UPDATE_DATA_PROVIDERS_ACTION) != 0) {
        fillDataProviders(info.dps);
      }
      if ((ud & FCAbstractObjectSpec.UPDATE_PROMPTS_ACTION) != 0) {
        // The SI_HAS_PROMPTS flag is derived from info.prompts before the prompts themselves are
        // written.
        Query.putProperty(_iObj.getProcessingInfo().properties(), "SI_HAS_PROMPTS", info.prompts.size() != 0);
        fillPrompts(info.prompts);
      }

      if ((ud & FCAbstractObjectSpec.UPDATE_PUBLIC_CATEGORIES_ACTION) != 0) {
        Set cats = ((ICategoryContent)_plugin).getCorporateCategories();
        cats.clear();
        // The id arrays are read only when their bit is set, and then they must be non-null.
        for (int i=0;i < info.corpCategIds.length;i++) cats.add(new Integer(info.corpCategIds[i]));
      }
      if ((ud & FCAbstractObjectSpec.UPDATE_FAVORITE_CATEGORIES_ACTION) != 0) {
        Set cats = ((ICategoryContent)_plugin).getPersonalCategories();
        cats.clear();
        for (int i=0;i < info.favCategIds.length;i++) cats.add(new Integer(info.favCategIds[i]));
      }

      if ((ud & FCAbstractObjectSpec.UPDATE_PRECACHE_ACTION) != 0) {
        _plugin.setPreCacheHTMLEnabled(info.isPreCacheHtml);
        _plugin.setPreCachePDFEnabled(info.isPreCachePdf);
        _plugin.setPreCacheXLSEnabled(info.isPreCacheXls);
      }
      if ((ud & FCAbstractObjectSpec.UPDATE_PROMPT_USER_VIEWING_ACTION) != 0) {
        _plugin.setPromptOnDemandViewing(info.isPromptUserViewing);
      }

      //--- specify universes...
      if (info.unvIds != null && info.unvIds.length != 0) {
        // Uses the same rule as the full update: an empty or null list leaves universes alone, and
        // zero ids are dropped.
        Set unvs = _plugin.getUniverses();
        if (unvs != null) {
          unvs.clear();
          for (int i=0;i<info.unvIds.length;i++) if (info.unvIds[i] != 0) { unvs.add(new Integer(info.unvIds[i])); }
        }
      }
      if (info.unvIds != null && info.unvIds.length != 0) {
        Set unvs = _plugin.getUniverses();
        if (unvs != null) {
          unvs.clear();
          for (int i=0;i<info.unvIds.length;i++) if (info.unvIds[i] != 0) { unvs.add(new Integer(info.unvIds[i])); }
        }
      }
    }
  }
