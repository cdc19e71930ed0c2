/*
 * Wraps a public collection, created empty as a Vector, to carry a list of items.
 */
package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

public class LightUniverseList {
	public Collection collection = null;

	public LightUniverseList() {
		collection = new Vector();
	}
}
