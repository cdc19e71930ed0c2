/*
 * Read-only identity an object exposes for export: ids, name, extension, CUID.
 */
package com.bo.repo_proxy;

public interface IExportable {
	public int getParentId();
	public int getId();
	public String getName();
	public String getExt();
	public String getCuid();
}
