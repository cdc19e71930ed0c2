/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

public interface IFile {
    String getName();

    long getSize();
}
