/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): one repository object, behind every plugin interface. */
package com.crystaldecisions.sdk.occa.infostore;

import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClient;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.businessobjects.sdk.plugin.desktop.overload.IObjectsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingsOverload;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.PropertyBag;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A repository object: its properties (SI_*), processing properties, files and access list. Query results and new
 * objects are copies bound to the session that read them; IInfoStore.commit writes them back.
 */
public class InfoObject implements IInfoObject, IUser, IUserGroup, IFullClient, IFullClientProcessingInfo, IWebi,
        IUniverse, IOverload, ICategoryContent, IContent, IDestinationPlugin {
    final Repository repo;
    String table;
    final PropertyBag props;
    final PropertyBag processing;
    final Files files;
    /** principal id -> its entry on this object's access list */
    final Map<Integer, Security.Entry> acl;
    /** the logon password of a user */
    String password;
    /** the session of a copy (null for the repository's own object) */
    InfoStore store;

    InfoObject(Repository repo, String table, PropertyBag props) {
        this(repo, table, props, new PropertyBag(), new Files(), new LinkedHashMap<>());
    }

    private InfoObject(Repository repo, String table, PropertyBag props, PropertyBag processing, Files files,
            Map<Integer, Security.Entry> acl) {
        this.repo = repo;
        this.table = table;
        this.props = props;
        this.processing = processing;
        this.files = files;
        this.acl = acl;
    }

    /** A deep copy, bound to the given session. */
    InfoObject copy(InfoStore owner) {
        Map<Integer, Security.Entry> aclCopy = new LinkedHashMap<>();
        acl.forEach((id, entry) -> aclCopy.put(id, entry.copy()));
        InfoObject copy = new InfoObject(repo, table, props.copy(), processing.copy(), files.copy(), aclCopy);
        copy.password = password;
        copy.store = owner;
        return copy;
    }

    String string(String name) {
        Object value = props.get(name);
        return value == null ? "" : value.toString();
    }

    int integer(String name) {
        Object value = props.get(name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    boolean flag(PropertyBag bag, String name) {
        return Boolean.TRUE.equals(bag.get(name));
    }

    // ---------------------------------------------------------------- IInfoObject

    public int getID() {
        return integer("SI_ID");
    }

    public String getCUID() {
        return string("SI_CUID");
    }

    public String getGUID() {
        return string("SI_GUID");
    }

    public String getTitle() {
        return string("SI_NAME");
    }

    public void setTitle(String title) {
        props.put("SI_NAME", title);
    }

    public String getDescription() {
        return string("SI_DESCRIPTION");
    }

    public void setDescription(String description) {
        props.put("SI_DESCRIPTION", description);
    }

    public String getKeyword() {
        return string("SI_KEYWORD");
    }

    public void setKeyword(String keyword) {
        props.put("SI_KEYWORD", keyword);
    }

    public String getKind() {
        return string("SI_KIND");
    }

    public int getParentID() {
        return integer("SI_PARENTID");
    }

    public void setParentID(int parentId) {
        props.put("SI_PARENTID", parentId);
    }

    public IProperties properties() {
        return props;
    }

    public IFiles getFiles() {
        return files;
    }

    public IProcessingInfo getProcessingInfo() {
        return () -> processing;
    }

    public ISchedulingInfo getSchedulingInfo() {
        return new Scheduling.Info(props);
    }

    public ISecurityInfo getSecurityInfo() {
        return new Security.Info(this);
    }

    // ---------------------------------------------------------------- IUserGroup

    public Set getSubGroups() {
        return new HashSet<>(PropertyBag.ids(props.get("SI_SUBGROUPS")));
    }

    public Set getUsers() {
        return new HashSet<>(PropertyBag.ids(props.get("SI_GROUP_MEMBERS")));
    }

    // ---------------------------------------------------------------- documents

    public String getOwner() {
        return string("SI_OWNER");
    }

    public int getSize() {
        return integer("SI_SIZE");
    }

    public void setSize(int size) {
        props.put("SI_SIZE", size);
    }

    public boolean hasVbaMacrosInside() {
        return flag(props, "SI_HAS_VBA_MACROS");
    }

    public void setVbaMacrosInside(boolean vba) {
        props.put("SI_HAS_VBA_MACROS", vba);
    }

    public boolean getRefreshOnOpen() {
        return flag(processing, "SI_ISREFRESHONOPEN");
    }

    public void setRefreshOnOpen(boolean refresh) {
        processing.put("SI_ISREFRESHONOPEN", refresh);
    }

    public int getRevisionNumber() {
        return integer("SI_REVISIONNUM");
    }

    public void setRevisionNumber(int revision) {
        props.put("SI_REVISIONNUM", revision);
    }

    public Date getLastPrintDate() {
        return (Date) props.get("SI_LAST_PRINT_DATE");
    }

    public void setLastPrintDate(Date date) {
        props.put("SI_LAST_PRINT_DATE", date);
    }

    public void setLastActionDate(Date date) {
        props.put("SI_LAST_ACTION_DATE", date);
    }

    public boolean hasPrompts() {
        return !Bags.list(props, "SI_PROMPTS").isEmpty();
    }

    public boolean isPreCacheHTMLEnabled() {
        return flag(processing, "SI_PRECACHE_HTML");
    }

    public void setPreCacheHTMLEnabled(boolean enabled) {
        processing.put("SI_PRECACHE_HTML", enabled);
    }

    public boolean isPreCachePDFEnabled() {
        return flag(processing, "SI_PRECACHE_PDF");
    }

    public void setPreCachePDFEnabled(boolean enabled) {
        processing.put("SI_PRECACHE_PDF", enabled);
    }

    public boolean isPreCacheXLSEnabled() {
        return flag(processing, "SI_PRECACHE_XLS");
    }

    public void setPreCacheXLSEnabled(boolean enabled) {
        processing.put("SI_PRECACHE_XLS", enabled);
    }

    public boolean isPromptOnDemandViewing() {
        return flag(processing, "SI_PROMPT_USER_VIEWING");
    }

    public void setPromptOnDemandViewing(boolean prompt) {
        processing.put("SI_PROMPT_USER_VIEWING", prompt);
    }

    public void setDocType(int type) {
        props.put("SI_DOCTYPE", type);
    }

    public void setComments(String comments) {
        props.put("SI_COMMENTS", comments);
    }

    public void setSubject(String subject) {
        props.put("SI_SUBJECT", subject);
    }

    public Set getUniverses() {
        return Bags.idSet(props, "SI_UNIVERSE");
    }

    public IFullClientDataProviders getFullClientDataProviders() {
        return new FullClientParts.DataProviders(props);
    }

    public IFullClientPrompts getPrompts() {
        return new FullClientParts.Prompts(props);
    }

    public IFullClientFormatOptions getFullClientFormatOptions() {
        return format -> processing.put("SI_FORMAT", format);
    }

    public IFullClientPrinterOptions getFullClientPrinterOptions() {
        return new IFullClientPrinterOptions() {
            public void setEnabled(boolean enabled) {
                processing.put("SI_PRINTER_ENABLED", enabled);
            }

            public void setPrinterName(String name) {
                processing.put("SI_PRINTER_NAME", name);
            }
        };
    }

    public Set getCorporateCategories() {
        return Bags.idSet(props, "SI_CORPORATE_CATEGORIES");
    }

    public Set getPersonalCategories() {
        return Bags.idSet(props, "SI_PERSONAL_CATEGORIES");
    }

    public Object getPluginProcessingInterface(String kind) throws SDKException {
        if (!kind.equals(getKind())) {
            throw new SDKException("no " + kind + " processing for a " + getKind() + " object");
        }
        return this;
    }

    public Object getScheduleOptions() {
        return new Scheduling.Options(props, "SI_DEST_SCHEDULEOPTIONS");
    }

    // ---------------------------------------------------------------- universes

    public Set getDataConnections() {
        return Bags.idSet(props, "SI_DATACONNECTION");
    }

    public Set getCoreUniverses() {
        return Bags.idSet(props, "SI_COREUNIVERSE");
    }

    public void setLockerID(int lockerId) {
        props.put("SI_LOCKER_ID", lockerId);
    }

    public boolean getAndOrOption() {
        return flag(props, "SI_ANDOR_OPTION");
    }

    public IOverload getAggregatedOverload(int userId) throws SDKException {
        return repo.aggregatedOverload(this, userId);
    }

    // ---------------------------------------------------------------- overloads

    public IRowsOverload getRestrictedRows() {
        return new OverloadParts.Rows(Bags.bags(props, "SI_RESTRICTED_ROWS"));
    }

    public IObjectsOverload getRestrictedObjects() {
        return new OverloadParts.Objects(Bags.bags(props, "SI_RESTRICTED_OBJECTS"));
    }

    public ITableMappingsOverload getTableMappings() {
        return new OverloadParts.Mappings(Bags.bags(props, "SI_TABLE_MAPPINGS"));
    }

    public int getConnection() {
        return integer("SI_CONNECTION");
    }

    private boolean overloaded(String name) {
        return props.get(name) != null;
    }

    public boolean isSubQueriesAllowedOverloaded() {
        return overloaded("SI_SUBQUERIES_ALLOWED");
    }

    public boolean isSubQueriesAllowed() {
        return flag(props, "SI_SUBQUERIES_ALLOWED");
    }

    public boolean isComplexOperandsAllowedOverloaded() {
        return overloaded("SI_COMPLEX_OPERANDS_ALLOWED");
    }

    public boolean isComplexOperandsAllowed() {
        return flag(props, "SI_COMPLEX_OPERANDS_ALLOWED");
    }

    public boolean isCostEstimationWarningOverloaded() {
        return overloaded("SI_COST_ESTIMATION_WARNING");
    }

    public boolean isCostEstimationWarningEnabled() {
        return flag(props, "SI_COST_ESTIMATION_WARNING");
    }

    public boolean isUnionIntersectMinusAllowedOverloaded() {
        return overloaded("SI_UNION_INTERSECT_MINUS_ALLOWED");
    }

    public boolean isUnionIntersectMinusAllowed() {
        return flag(props, "SI_UNION_INTERSECT_MINUS_ALLOWED");
    }

    public boolean isMultipleSQLStatementsEachContextAllowedOverloaded() {
        return overloaded("SI_MULTIPLE_SQL_EACH_CONTEXT");
    }

    public boolean isMultipleSQLStatementsEachContextAllowed() {
        return flag(props, "SI_MULTIPLE_SQL_EACH_CONTEXT");
    }

    public boolean isMultipleContextSelectionAllowedOverloaded() {
        return overloaded("SI_MULTIPLE_CONTEXT_SELECTION");
    }

    public boolean isMultipleContextSelectionAllowed() {
        return flag(props, "SI_MULTIPLE_CONTEXT_SELECTION");
    }

    public boolean isPreventCartesianProductOverloaded() {
        return overloaded("SI_PREVENT_CARTESIAN_PRODUCT");
    }

    public boolean isPreventCartesianProduct() {
        return flag(props, "SI_PREVENT_CARTESIAN_PRODUCT");
    }

    public boolean isLimitResultSetSizeOverloaded() {
        return overloaded("SI_MAX_RESULT_SET_SIZE");
    }

    public boolean isLimitResultSetSizeEnabled() {
        return integer("SI_MAX_RESULT_SET_SIZE") > 0;
    }

    public int getMaxResultSetSize() {
        return integer("SI_MAX_RESULT_SET_SIZE");
    }

    public boolean isLimitExecutionTimeOverloaded() {
        return overloaded("SI_MAX_EXECUTION_TIME");
    }

    public boolean isLimitExecutionTimeEnabled() {
        return integer("SI_MAX_EXECUTION_TIME") > 0;
    }

    public int getMaxExecutionTime() {
        return integer("SI_MAX_EXECUTION_TIME");
    }

    public boolean isLimitLongTextObjectsSizeOverloaded() {
        return overloaded("SI_MAX_LONG_TEXT_SIZE");
    }

    public boolean isLimitLongTextObjectsSizeEnabled() {
        return integer("SI_MAX_LONG_TEXT_SIZE") > 0;
    }

    public int getMaxLongTextObjectsSize() {
        return integer("SI_MAX_LONG_TEXT_SIZE");
    }

    public boolean isMultipleSQLStatementsEachMeasureAllowedOverloaded() {
        return overloaded("SI_MULTIPLE_SQL_EACH_MEASURE");
    }

    public boolean isMultipleSQLStatementsEachMeasureAllowed() {
        return flag(props, "SI_MULTIPLE_SQL_EACH_MEASURE");
    }

    public int getMaxCostEstimation() {
        return integer("SI_MAX_COST_ESTIMATION");
    }
}
