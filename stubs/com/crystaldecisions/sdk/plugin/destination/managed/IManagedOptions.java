/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.plugin.destination.managed;

import java.util.Set;

public interface IManagedOptions {
    void setTargetObjectName(String name);

    Set getDestinations();
}
