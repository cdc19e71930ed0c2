/*
 * Template object: an FCAbstractObject with extension ret and the template type code.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCTemplate extends FCAbstractObject {
    public FCTemplate() {
        super("ret", RepoProxyConstants.FCTEMPLATE_DOCTYPE);
    }
}
