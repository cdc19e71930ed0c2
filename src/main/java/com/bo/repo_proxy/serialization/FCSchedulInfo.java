package com.bo.repo_proxy.serialization;

public class FCSchedulInfo extends AbstractSchedulInfo {
    public FCSchedulInfo() {
    	super();
		m_docType = 1;
	}
}
