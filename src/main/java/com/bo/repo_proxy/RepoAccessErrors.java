/*
 * Defines the numeric codes carried by RepoAccessException as a run of static constants. Each
 * constant takes the next value of the errorIndex counter during class initialization, which runs
 * in textual order, so the codes are consecutive from 11 for NoError to 58 for
 * DocumentSchedulingError. Inserting, removing or reordering a line renumbers every constant after
 * it. Because the values come from a counter expression, the fields are not compile-time constants
 * and cannot serve as switch case labels.
 */
package com.bo.repo_proxy;

public class RepoAccessErrors
{

    // --------------------------------------------------------------------
    // Constants
    // --------------------------------------------------------------------

    private final static int ERROR_CODE_OFFSET = 10;

    // --------------------------------------------------------------------
    // Public members
    // --------------------------------------------------------------------

    static private int errorIndex = ERROR_CODE_OFFSET;

    /**
     * Pre-increment makes the first code the offset plus one: 10 + 1 = 11.
     */
    public static final int NoError = ++errorIndex;
    /**
     * Each following line adds one, so InitializationError is 12 and OpenSessionError is 13.
     */
    public static final int InitializationError = ++errorIndex;
    public static final int OpenSessionError = ++errorIndex;
    public static final int CloseSessionError = ++errorIndex;
    public static final int ChangePasswordError = ++errorIndex;
    public static final int SecurityInfoError = ++errorIndex;
    public static final int RepositoryError = ++errorIndex;
    public static final int CategoryInfoError = ++errorIndex;
    public static final int CategoryCreationError = ++errorIndex;
    public static final int CategoryDeletionError = ++errorIndex;
    public static final int CategoryUpdateError = ++errorIndex;
    public static final int CategoryManagementError = ++errorIndex;
    public static final int FolderInfoError = ++errorIndex;
    public static final int FolderCreationError = ++errorIndex;
    public static final int FolderDeletionError = ++errorIndex;
    public static final int FolderUpdateError = ++errorIndex;
    public static final int FolderManagementError = ++errorIndex;
    /**
     * Seventeen lines after NoError, so DocumentInfoError is 11 + 17 = 28.
     */
    public static final int DocumentInfoError = ++errorIndex;
    public static final int DocumentImportError = ++errorIndex;
    public static final int DocumentExportError = ++errorIndex;
    public static final int DocumentCreationError = ++errorIndex;
    public static final int DocumentDeletionError = ++errorIndex;
    public static final int DocumentUpdateError = ++errorIndex;
    public static final int DocumentManagementError = ++errorIndex;
    /**
     * Twenty-four lines after NoError, so UniverseInfoError is 11 + 24 = 35.
     */
    public static final int UniverseInfoError = ++errorIndex;
    public static final int UniverseImportError = ++errorIndex;
    public static final int UniverseExportError = ++errorIndex;
    public static final int UniverseOverloadsInfoError = ++errorIndex;
    public static final int UniverseOverloadsExportError = ++errorIndex;
    public static final int DataConnectionInfoError = ++errorIndex;
    public static final int DataConnectionExportError = ++errorIndex;
    public static final int DataConnectionManagementError = ++errorIndex;
    public static final int DataConnectionUpdateError = ++errorIndex;
    public static final int DataConnectionDeletionError = ++errorIndex;
    public static final int LovImportError = ++errorIndex;
    public static final int LovExportError = ++errorIndex;
    public static final int SerializationError = ++errorIndex;
    public static final int LicensesError = ++errorIndex;
    public static final int UniverseManagementError = ++errorIndex;
    public static final int UniverseDeletionError = ++errorIndex;
    public static final int UniverseUpdateError = ++errorIndex;
    public static final int LovUpdateError = ++errorIndex;
    public static final int LovDeletionError = ++errorIndex;
    public static final int OperationNotAllowedOfflineError = ++errorIndex;
    public static final int OperationNotAllowedWorkgroupError = ++errorIndex;
    /**
     * ImportError is the 46th code counting NoError, so its value is 10 + 46 = 56. The warning and
     * scheduling codes below continue the same counter as 57 and 58, so a warning cannot be told
     * apart from an error by its value range.
     */
    public static final int ImportError = ++errorIndex;

    // ----------------------------------------------------------------------------
    // Warnings
    // ----------------------------------------------------------------------------

    /**
     * Warning occurred while listing folder content. Folder content has been reduced to authorized access.
     */
    public static final int FolderNoAuthorizedAccessWarning = ++errorIndex;
    /**
     * Error occurred while scheduling a document.
     */
    public static final int DocumentSchedulingError = ++errorIndex;
}
