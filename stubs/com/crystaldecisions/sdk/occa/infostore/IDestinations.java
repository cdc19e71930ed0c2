/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IDestinations {
    IDestination add(String progId) throws SDKException;

    void setCleanup(boolean cleanup);
}
