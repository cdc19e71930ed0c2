/*
 * A mutable out-parameter holding one IInfoObject, set by createNewObject overrides such as
 * FolderExport's.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public class InfoObjectHolder {
	public IInfoObject value = null;
}
