/*
 * Holds scheduling and destination settings as public fields for SchedulInfo implementations; the
 * class is abstract and declares no methods of its own. Numeric fields start at -1, booleans at
 * false and strings empty, and each instance gets its own inbox destination object.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/**
* <p>
* Base class for all sendto objects implements only the interface SchedulInfo
*
* @see SchedulInfo
* 
*/

public abstract class AbstractSchedulInfo implements SchedulInfo{

	public int m_Id = -1;
	public int m_parentId = -1;
	public int m_runtimeType = -1;
	public int m_xDay = -1;
	public int m_nthWeek = -1;
	public int m_ftpPort = -1;
	public int m_sendchoice = -1;
	public int m_format = -1;
	public int m_docType = -1;
	public double ds_ulTime = -1;
	public double ds_ulDate = -1;
	public double de_ulTime = -1;
	public double de_ulDate = -1;
	public int ds_ulDayTiming = -1;
	public int m_hours = -1;
	public int m_minutes = -1;
	public int m_days = -1;
	public int m_months = -1;
	public int m_nthDay = -1;
	public boolean m_isDefaultDestination=false;
	public boolean m_cleanup=false;
	public boolean m_diskAddExtension=false;
	public boolean m_diskCreateUniqueFileName=false;
	public boolean m_inboxSendAsShortcut=false;
	public boolean m_preCacheXsl=false;
	public boolean m_preCacheHtml=false;
	public boolean m_preCachePdf=false;
	public boolean m_printerEnabled=false;
	/**
	 * Seven flags, all false initially.
	 */
	public boolean[] m_dayList = new boolean[]{false, false, false, false, false, false, false};
	public String m_diskDirectory = "";
	public String m_diskFilename = "";
	public String m_diskUser = "";
	public String m_diskPassword = "";
	public String m_ftpHost = "";
	public String m_ftpAccount = "";
	public String m_smtpSender = "";
	public String m_smtpTo = "";
	public String m_smtpCc = "";
	public String m_smtpSubject = "";
	public String m_smtpMessage = "";
	public String m_printerName = "";
	public String m_selectedPrinter = "";
	/**
	 * The field initializer calls the shared resource factory during construction, so every
	 * subclass instance triggers the factory when it is created.
	 */
	public RepoUserAndGroupInfo inboxdest = IResourceFactory.instance().createRepoUserAndGroupInfo();
}
