/*
 * Change spec for add-ins, with the same rea extension and add-in type code as FCAddin.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCAddinSpec extends FCAbstractObjectSpec {
    public FCAddinSpec() {
        super("rea", RepoProxyConstants.FCADDIN_DOCTYPE);
    }
}
