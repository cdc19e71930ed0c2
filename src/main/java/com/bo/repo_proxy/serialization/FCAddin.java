/*
 * Add-in object: an FCAbstractObject with extension rea and the add-in type code.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCAddin extends FCAbstractObject {
    public FCAddin() {
        super("rea", RepoProxyConstants.FCADDIN_DOCTYPE);
    }
}
