/*
 * Pairs a document id with a status code; both start at 0 until init sets them together.
 */
package com.bo.repo_proxy.serialization;

public class DocumentManagementResult {
    public int status = 0;
    public int docId = 0;
    public DocumentManagementResult()
    {
    }

    public void init( int docId_, int status_ ) {
        docId = docId_;
        status = status_;
    }
}
