/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Iterator;

public interface ISecurityRights {
    Iterator iterator();

    ISecurityRight get(int rightId);

    ISecurityRight add(int rightId);

    int size();
}
