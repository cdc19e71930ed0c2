/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.fullclient;

import java.util.Iterator;

public interface IFullClientPrompts {
    void clear();

    Iterator iterator();

    IFullClientPrompt add(String name);
}
