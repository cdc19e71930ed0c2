/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.overload;

import java.util.Iterator;

public interface IRowsOverload {
    Iterator iterator();
}
