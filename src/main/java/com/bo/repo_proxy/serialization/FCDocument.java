/*
 * Document object: an FCAbstractObject with extension rep and the document type code.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCDocument extends FCAbstractObject {
    public FCDocument() {
        super("rep", RepoProxyConstants.FC_DOCTYPE);
    }
}
