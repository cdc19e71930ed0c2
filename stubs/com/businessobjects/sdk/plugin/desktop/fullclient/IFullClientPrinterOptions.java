/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.fullclient;

public interface IFullClientPrinterOptions {
    void setEnabled(boolean enabled);

    void setPrinterName(String name);
}
