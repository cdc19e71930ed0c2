/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoObject {
    int getID();

    String getCUID();

    String getGUID();

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    String getKeyword();

    void setKeyword(String keyword);

    String getKind();

    int getParentID();

    void setParentID(int parentId);

    IProperties properties();

    IFiles getFiles();

    IProcessingInfo getProcessingInfo();

    ISchedulingInfo getSchedulingInfo();

    ISecurityInfo getSecurityInfo();
}
