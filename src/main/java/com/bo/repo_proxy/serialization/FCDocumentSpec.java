/*
 * Change spec for documents, with FCDocument's rep extension and document type code.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCDocumentSpec  extends FCAbstractObjectSpec {
    public FCDocumentSpec() {
        super("rep", RepoProxyConstants.FC_DOCTYPE);
    }
}
