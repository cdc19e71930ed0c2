/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.properties;

public interface IProperties {
    IProperty getProperty(String name);

    IProperty add(String name, Object value, int flags);

    void setProperty(String name, String value);

    void setProperty(String name, int value);

    void setProperty(String name, boolean value);

    int size();
}
