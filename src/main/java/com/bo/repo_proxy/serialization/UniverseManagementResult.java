package com.bo.repo_proxy.serialization;

/**
 * Reports the outcome of a universe management action
 *
 */
public class UniverseManagementResult
{
	public int	status = 0;		//	operation status code
	public int	connId = 0;		//	connection id
	
	/**
	 * Takes connId first and status second, the reverse of the field order.
	 */
	public void init(int connId, int status)
	{
		this.connId = connId;
		this.status = status; 
	}
}
