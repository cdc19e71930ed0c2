/*
 * Base for per-repository right converters: a subclass maps one security right from the source
 * repository type to a SecId for the target, and apply sets that right on the target rights
 * collection. apply asks Query.isCustomRight, with the source repository type, whether the right
 * is custom and passes that flag to convertId. A null result skips the right.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;

// Converts a right from the source object into the target id and grants it on the target rights collection.
abstract public class AbstractSecIdConverter {
    //
    ////////////////////////////////////////////////////////////////////////
    // public data
    public class SecId {
        /**
         * -1 means convertId has not set an id yet.
         */
        public int id = -1;
        public String name = "";
        public boolean isGranted = false;
    }
    
    
    //
    ////////////////////////////////////////////////////////////////////////
    // public interface
    public AbstractSecIdConverter(int sourceRepoType, int targetRepoType) 
    {
        this._sourceRepoType = sourceRepoType; 
        this._targetRepoType = targetRepoType; 
    }
    
    
    //
    ////////////////////////////////////////////////////////////////////////
    // accessing methods
    protected int objRepoType1() { return this._sourceRepoType; } 
    protected int objRepoType2() { return this._targetRepoType; } 
    
    
    //
    ////////////////////////////////////////////////////////////////////////
    // operation
    abstract public SecId convertId(ISecurityRight aRight, boolean isNewStyle) throws Exception; 
    
    public void apply(ISecurityRight aRight, ISecurityRights aRights) throws Exception {
        
        // The isNewStyle flag is derived from the right's own id checked against the source
        // repository type, not the target.
        SecId secId = convertId(aRight, Query.isCustomRight(aRight.getID(), _sourceRepoType));
        if(secId==null) 
            return;
        
        // The target is searched by converted id first, so applying the same right twice updates
        // one entry instead of adding a duplicate.
        ISecurityRight foundRight = aRights.get(secId.id);
        if(foundRight!=null)
            foundRight.setGranted(secId.isGranted);
        else
            aRights.add(secId.id).setGranted(secId.isGranted);
    }
    
    //
    ////////////////////////////////////////////////////////////////////////
    // private data
    private int _sourceRepoType = 0;
    private int _targetRepoType = 0;
}
