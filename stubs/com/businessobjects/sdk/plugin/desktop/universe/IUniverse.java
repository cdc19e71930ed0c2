/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.universe;

import com.businessobjects.sdk.plugin.desktop.overload.IOverload;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import java.util.Set;

public interface IUniverse extends IInfoObject {
    Set getDataConnections();

    Set getCoreUniverses();

    void setLockerID(int lockerId);

    boolean getAndOrOption();

    IOverload getAggregatedOverload(int userId) throws SDKException;
}
