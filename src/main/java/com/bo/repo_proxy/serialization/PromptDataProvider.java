package com.bo.repo_proxy.serialization;

/**
 * Represents a prompt/dp association
 */
public class PromptDataProvider {
	/**
	 * Both fields start as empty strings rather than null.
	 */
	public String	name = "";
	public String	id = "";
}
