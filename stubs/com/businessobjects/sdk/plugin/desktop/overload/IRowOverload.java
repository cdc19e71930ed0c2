/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.overload;

import java.util.Collection;

public interface IRowOverload {
    int getRestrictedTableID();

    String getRestrictedTableName();

    String getWhereClause();

    Collection getBranchNumbers();
}
