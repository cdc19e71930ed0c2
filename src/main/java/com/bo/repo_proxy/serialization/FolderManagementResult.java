/*
 * Pairs a folder id with a status code; both start at 0 until init sets them together.
 */
package com.bo.repo_proxy.serialization;

public class FolderManagementResult {
    public int status = 0;
    public int folderId = 0;
    public FolderManagementResult()
    {
    }

    public void init( int folderId_, int status_ ) {
        folderId = folderId_;
        status = status_;
    }
}
