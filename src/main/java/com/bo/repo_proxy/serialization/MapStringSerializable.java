/*
 * Wraps a public HashMap, created empty, to carry keyed items.
 */
package com.bo.repo_proxy.serialization;

import java.util.HashMap;

public class MapStringSerializable
{
	public HashMap items = new HashMap();

	public MapStringSerializable() {
	}
}
