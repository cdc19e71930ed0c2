/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Iterator;

public interface IFiles {
    int size();

    Object get(int index);

    Iterator iterator();

    void remove(IFile file);

    IStreamingUploadFile addStreamingFile(int size, Object properties, String ext, String name, String remotePath) throws SDKException;

    void replaceWithStreamingFile(int index, int size, Object properties, String ext, String name, String remotePath) throws SDKException;
}
