/*
 * Extends IExportable with an action getter and setter, a type code and an id.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

public interface DocumentSpec extends IExportable {
    public void action(int v);
    public int action();
    public int type();
    public int getId();
}
