/*
 * Change spec for templates, with FCTemplate's ret extension and template type code.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCTemplateSpec extends FCAbstractObjectSpec {
    public FCTemplateSpec() {
        super("ret", RepoProxyConstants.FCTEMPLATE_DOCTYPE);
    }
}
