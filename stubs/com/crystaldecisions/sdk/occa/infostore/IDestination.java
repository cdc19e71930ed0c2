/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IDestination {
    void setName(String progId);

    void copyToPlugin(IDestinationPlugin plugin) throws SDKException;

    void setFromPlugin(IDestinationPlugin plugin) throws SDKException;

    void setDeliverPerUser(boolean deliverPerUser);
}
