package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;

/**
 * Maps security-right ids to WebI ids by putting the WebI type in the upper 16 bits.
 */
public class FC2WIDSecIdConverter extends AbstractSecIdConverter {
        

/***************************************************************************************
 * 
 * P U B L I C   M E M B E R S 
 *
 **************************************************************************************/         


        /**
         * Create the converter to map objectID stored in security rights, as required 
         * in a full-client repository, to the identifier or the appropriate action 
         * in WebI.
         * @param FCObjectKind the object kind of objects for which the converter will
         * map permission ids.
         * @param WebIObjectKind the type of WebI object for which the converter will 
         * map permission ids
         */
        public FC2WIDSecIdConverter (int FCObjectKind, int WebIObjectKind) {
                super (FCObjectKind,
                       WebIObjectKind);
        }


                /**
                 * Map the Id of the permission to an id that corresponds to the same permission in 
                 * WebI when asWebIRight is set; otherwise the id is kept as is.
                 */
        public SecId convertId (ISecurityRight permission, boolean asWebIRight) throws Exception {
                SecId result = new SecId ();

                // Without asWebIRight the id is copied unchanged, and name keeps whatever SecId
                // starts with.
                if (!asWebIRight){
                        result.id = permission.getID ();
                        result.isGranted = permission.isGranted ();
                }
                else {
                        /*
                              Keep the low 16 bits of the id by shifting the data 16 bits to the left
                              then back to the right.
                              Add the webi type Id in the upper bits.  (type << 16)
                              */
                        result.id = ((permission.getID () << 16 >>> 16) + (objRepoType2 () << 16));
                        System.out.println (permission.getID () + " " + result.id);
                        result.name = "Webi";
                        result.isGranted = permission.isGranted ();
                }

                return result;
        }
};
