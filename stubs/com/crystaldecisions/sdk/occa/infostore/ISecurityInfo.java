/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo {
    IObjectPrincipals getObjectPrincipals();

    IObjectPrincipal getAnyPrincipal(int principalId) throws SDKException;

    IRightID[] getKnownRights();

    boolean[] checkRights(int[] rightIds, boolean withContext);
}
