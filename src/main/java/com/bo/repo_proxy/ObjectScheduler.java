/*
 * Finds one repository object from a schedule request and prepares it for scheduling. init builds
 * a where clause from the request's object and parent ids, runs it through Query, and when a match
 * exists and overwrite is on, keeps the object and its collection in _iObj and _iObjs. It then
 * runs updateSchedulingInfo followed by the subclass's updateMetadata. schedule, getId and getCuid
 * read that kept state, so init must have returned true before they are called.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.AbstractSchedulInfo;
import com.bo.repo_proxy.serialization.SchedulInfo;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public abstract class ObjectScheduler  { 

  // attributes accessed in subclasses
  protected IInfoStore _infoStore;
  protected IPluginMgr _pluginMgr;
  /**
   * When false, init stops right after the lookup and returns false even if the object was found,
   * so nothing is stored or updated.
   */
  protected boolean _overwrite;
  protected int _docType;
  /**
   * Set only by an init that gets past the overwrite check; it stays null on a fresh instance
   * otherwise, which makes getId and getCuid throw.
   */
  protected IInfoObject _iObj;
  /**
   * Collection returned by the same lookup; schedule submits this collection, not _iObj on its
   * own.
   */
  protected IInfoObjects _iObjs;

  public ObjectScheduler(IInfoStore infoStore, IPluginMgr pluginMgr, int docType, boolean overwrite)
  {
    _pluginMgr = pluginMgr;
    _infoStore = infoStore;
    _docType = docType;
    _overwrite = overwrite;
  }

  public boolean init(SchedulInfo schedulInfo, int objectType) throws Exception
  {
    return init(schedulInfo, objectType, "");
  }

  // looks up the object to schedule and updates its scheduling info and metadata
  public boolean init(SchedulInfo schedulInfo, int objectType, String prompt) throws Exception
  {
    Query query = new Query(infoStore());
    InfoObjectHolder iObjHd = new InfoObjectHolder();
    InfoObjectsHolder iObjsHd = new InfoObjectsHolder();

    // An empty clause means neither id is usable; the query is then skipped and b stays false.
    String whereClause = buildWhereClause(schedulInfo, objectType, _overwrite, prompt);
    boolean b = false;

    if(whereClause!= null && !whereClause.equals(""))
      b= query.getObjectWithWhereClause(whereClause, objectType, iObjHd, iObjsHd);

    if(!b) // object not found
      return false;
  
    // nothing to do
    if(_overwrite != true)
      return false;

    // udpate input objects
    _iObj = iObjHd.value;
    _iObjs = iObjsHd.value;

    // updateMetadata runs only if updateSchedulingInfo succeeds; the base updateSchedulingInfo
    // always returns true.
    b = updateSchedulingInfo(schedulInfo);
    
    if(b)
      b = updateMetadata(schedulInfo);

    return b;
  }

  public boolean schedule() throws Exception
  {
    // Submits the collection captured by init; the result is always true, so failures surface only
    // as exceptions.
    _infoStore.schedule(_iObjs);
    return true;
  }

  public int getId() throws Exception
  {
    if(_iObj==null)
    {
      throw new Exception("Object to schedule is null");
    }
    return _iObj.getID();
  }

  public String getCuid() throws Exception
  {
    if(_iObj==null)
    {
      throw new Exception("Object to schedule is null");
    }
    return _iObj.getCUID();
  }

  protected IInfoObject obj()
  {
    return _iObj;
  }

  protected IInfoStore infoStore()
  {
    return _infoStore;
  }

  protected IPluginMgr pluginMgr()
  {
    return _pluginMgr;
  }

  protected abstract boolean updateMetadata(SchedulInfo scheduleInfo) throws Exception;

  /**
   * Hook for subclasses; the base version changes nothing and lets init go on to updateMetadata.
   */
  protected boolean updateSchedulingInfo(SchedulInfo schedulInfo) throws Exception
  {  
    return true;
  }

  protected String buildWhereClause(SchedulInfo schedulInfo, int objectType, boolean overwrite) throws Exception
  {
    return buildWhereClause(schedulInfo, objectType, overwrite, "");
  }

  // clause is built using any value available 
  // id has priority over any other parameter
  protected String buildWhereClause(SchedulInfo schedulInfo, int objectType, boolean overwrite, String destFolderCuid) throws Exception
  {
    
    // The cast throws ClassCastException if the request is not an AbstractSchedulInfo.
    AbstractSchedulInfo absSchedulInfo = (AbstractSchedulInfo) schedulInfo;
    String whereClause = "";
        
    // Ids of 0 or -1 count as unset. With m_Id 5 and m_parentId 0 this block yields SI_ID=5.
    if(absSchedulInfo.m_Id == -1 || absSchedulInfo.m_Id == 0){ // not applicable
    } else {

      if(absSchedulInfo.m_parentId == -1 || absSchedulInfo.m_parentId == 0) // not applicable
      {
        whereClause += "SI_ID=";
        whereClause += Integer.toString(absSchedulInfo.m_Id);
      }else{
        // With m_Id 5 and m_parentId 7 this gives (SI_ID=5 AND SI_PARENTID=7), and the block below
        // appends OR SI_ID=7.
        whereClause += "(SI_ID=";
        whereClause += Integer.toString(absSchedulInfo.m_Id);
        whereClause += " AND ";
        whereClause += "SI_PARENTID=";
        whereClause += Integer.toString(absSchedulInfo.m_parentId);
        whereClause += ")";
      }
    }

    if(absSchedulInfo.m_parentId == -1 || absSchedulInfo.m_parentId == 0) // not applicable
    {
    } else { // also select the parent object itself
      
      // The if covers only the OR, which joins the parent term when an id term was written; the
      // parent term itself is always added here, so m_Id 0 with m_parentId 7 gives just SI_ID=7.
      if(absSchedulInfo.m_Id != -1 && absSchedulInfo.m_Id != 0) // not applicable
        whereClause += " OR ";

         whereClause += "SI_ID=";
         whereClause += Integer.toString(absSchedulInfo.m_parentId);
    }
 
    return whereClause;
  }
}
