/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.fullclient;

import java.util.Date;

public interface IFullClientDataProvider {
    String getName();

    String getType();

    String getSourceName();

    String getSourceID();

    int getNbRows();

    int getAttrDPLad();

    int getDPPartialResults();

    Date getLastRefreshDate();

    int getRefreshDuration();
}
