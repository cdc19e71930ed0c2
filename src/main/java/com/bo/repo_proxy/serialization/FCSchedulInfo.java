/*
 * Schedule info that sets the inherited m_docType to the document type code after the base
 * constructor runs.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCSchedulInfo extends AbstractSchedulInfo {
    public FCSchedulInfo() {
    	super();
		m_docType = RepoProxyConstants.FC_DOCTYPE;
	}
}
