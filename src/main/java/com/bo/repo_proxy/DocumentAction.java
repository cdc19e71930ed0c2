package com.bo.repo_proxy;

/**
 * Records what action needs to be performed on a document
 *
 */
public class DocumentAction {
        

/***************************************************************************************
 * 
 * P U B L I C   M E M B E R S 
 *
 **************************************************************************************/ 

        /**
         * Create a DocumentAction
         */
        public DocumentAction () {

        }

                /**
                 * @returns the error code corresponding to the action performed on the object (see
                 * RepoAccessErrors for details)
                 */
        public int errorCode () {
                // 0, which is the initial value, and any value other than the two constants fall
                // through to DocumentManagementError.
                switch (_action){
                case (UPDATE_ACTION):
                        return RepoAccessErrors.DocumentUpdateError;
                case (DELETE_ACTION):
                        return RepoAccessErrors.DocumentDeletionError;
                default:
                        return RepoAccessErrors.DocumentManagementError;
                }
        }

                /**
                 * Set the action that is to be performed on the object
                 * @param action the action that is performed on the document
                 * @precondition the action must be UPDATE_ACTION or DELETE_ACTION
                 */
        public void action (int action) {
                // Any int is stored as given, with no check here.
                _action = action;
        }

                /**
                 * @returns the action that is performed on the document
                 */
        public int action () {
                return _action;
        }


/***************************************************************************************
 * 
 * S T A T I C   M E M B E R S 
 *
 **************************************************************************************/

        /**
         * Identifies the action of updating the document
         */
        public final static int UPDATE_ACTION = 1;

        /**
         * Identifies the action of deleting the document
         */
        public final static int DELETE_ACTION = 2;       
        
/***************************************************************************************
 * 
 * I N T E R N A L     M E M B E R S 
 *
 **************************************************************************************/

        /**
         * The action performed on the document
         */
        private int _action = 0;
};
