/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.fullclient;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import java.util.Date;
import java.util.Set;

public interface IFullClientBase extends IInfoObject {
    String getOwner();

    int getSize();

    void setSize(int size);

    boolean hasVbaMacrosInside();

    void setVbaMacrosInside(boolean vba);

    boolean getRefreshOnOpen();

    void setRefreshOnOpen(boolean refresh);

    int getRevisionNumber();

    void setRevisionNumber(int revision);

    Date getLastPrintDate();

    void setLastPrintDate(Date date);

    void setLastActionDate(Date date);

    boolean hasPrompts();

    boolean isPreCacheHTMLEnabled();

    void setPreCacheHTMLEnabled(boolean enabled);

    boolean isPreCachePDFEnabled();

    void setPreCachePDFEnabled(boolean enabled);

    boolean isPreCacheXLSEnabled();

    void setPreCacheXLSEnabled(boolean enabled);

    boolean isPromptOnDemandViewing();

    void setPromptOnDemandViewing(boolean prompt);

    void setDocType(int type);

    void setComments(String comments);

    void setSubject(String subject);

    Set getUniverses();

    IFullClientDataProviders getFullClientDataProviders();

    IFullClientPrompts getPrompts();
}
