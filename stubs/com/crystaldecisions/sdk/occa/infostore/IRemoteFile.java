/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IRemoteFile extends IFile {
    IStreamingDownloadFile getStreamingDownloadFile(int offset) throws SDKException;

    IStreamingUploadFile getStreamingUploadFile() throws SDKException;
}
