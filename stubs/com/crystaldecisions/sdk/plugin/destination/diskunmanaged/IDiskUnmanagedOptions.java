/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.plugin.destination.diskunmanaged;

import java.util.List;

public interface IDiskUnmanagedOptions {
    List getDestinationFiles();

    void setUserName(String userName);

    void setPassword(String password);
}
