/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.fullclient;

import java.util.Date;
import java.util.Iterator;

public interface IFullClientDataProviders {
    void clear();

    Iterator iterator();

    IFullClientDataProvider add(String name, String type, String sourceName, String sourceId, int rows, int lastAccessDate, int partialResults, Date lastRefreshDate, int refreshDuration);
}
