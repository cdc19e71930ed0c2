/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.overload;

public interface ITableMappingOverload {
    int getOriginalTableID();

    String getOriginalTableName();

    int getReplacementTableID();

    String getReplacementTableName();
}
