/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.plugin.destination.ftp;

import java.util.List;

public interface IFTPOptions {
    List getDestinationFiles();

    void setUserName(String userName);

    void setPassword(String password);

    void setAccount(String account);

    void setServerName(String serverName);

    void setPort(int port);
}
