/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.businessobjects.sdk.plugin.desktop.overload;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IOverload extends IInfoObject {
    IRowsOverload getRestrictedRows();

    IObjectsOverload getRestrictedObjects();

    ITableMappingsOverload getTableMappings();

    int getConnection();

    boolean isSubQueriesAllowedOverloaded();

    boolean isSubQueriesAllowed();

    boolean isComplexOperandsAllowedOverloaded();

    boolean isComplexOperandsAllowed();

    boolean isCostEstimationWarningOverloaded();

    boolean isCostEstimationWarningEnabled();

    boolean isUnionIntersectMinusAllowedOverloaded();

    boolean isUnionIntersectMinusAllowed();

    boolean isMultipleSQLStatementsEachContextAllowedOverloaded();

    boolean isMultipleSQLStatementsEachContextAllowed();

    boolean isMultipleContextSelectionAllowedOverloaded();

    boolean isMultipleContextSelectionAllowed();

    boolean isPreventCartesianProductOverloaded();

    boolean isPreventCartesianProduct();

    boolean isLimitResultSetSizeOverloaded();

    boolean isLimitResultSetSizeEnabled();

    boolean isLimitExecutionTimeOverloaded();

    boolean isLimitExecutionTimeEnabled();

    boolean isLimitLongTextObjectsSizeOverloaded();

    boolean isLimitLongTextObjectsSizeEnabled();

    boolean isMultipleSQLStatementsEachMeasureAllowedOverloaded();

    boolean isMultipleSQLStatementsEachMeasureAllowed();

    int getMaxCostEstimation();

    int getMaxResultSetSize();

    int getMaxExecutionTime();

    int getMaxLongTextObjectsSize();
}
