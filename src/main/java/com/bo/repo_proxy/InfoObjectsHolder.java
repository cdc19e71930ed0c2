/*
 * A mutable out-parameter holding an IInfoObjects collection, set by createNewObject before the
 * new object is added to it.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

public class InfoObjectsHolder {
	public IInfoObjects value = null;
}
