/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.fullclient;

import java.util.Collection;

public interface IFullClientPrompt {
    String getName();

    Collection getValues();
}
