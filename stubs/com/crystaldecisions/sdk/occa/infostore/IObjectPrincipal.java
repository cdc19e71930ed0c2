/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

public interface IObjectPrincipal {
    int getID();

    String getName();

    Role getRole();

    void setRole(Role role);

    boolean isInherited();

    ISecurityRights getRights();

    ISecurityRights getInheritedRights();

    ISecurityLimits getLimits();

    /** The principal's role on the object. */
    interface Role {
        int getID();
    }
}
