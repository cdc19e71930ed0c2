/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Locale;

public interface ISecurityRight {
    int getID();

    boolean isGranted();

    void setGranted(boolean granted);

    boolean isInherited();

    boolean isOwner();

    String getDescription(Locale locale);
}
