package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.AbstractSchedulInfo;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.SchedulInfo;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClient;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;
import com.crystaldecisions.sdk.occa.infostore.ICalendarRunDays;
import com.crystaldecisions.sdk.occa.infostore.IContent;
import com.crystaldecisions.sdk.occa.infostore.IDestination;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.occa.infostore.IDestinations;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;

import java.util.Collection;
import java.util.Date;

/**
 * Schedules full-client documents. It fills the scheduling and processing settings of the object
 * held by ObjectScheduler from an AbstractSchedulInfo, so any other SchedulInfo implementation
 * fails with a ClassCastException.
 */
public class FCDocumentScheduler extends ObjectScheduler {

	public FCDocumentScheduler(IInfoStore infoStore, IPluginMgr pluginMgr,
			boolean overwrite) {
		super(infoStore, pluginMgr, RepoProxyConstants.FC_DOCTYPE, overwrite);
	}

	/**
	 * Maps index 0..6 of m_dayList to the day number passed to ICalendarRunDays.add. Index 0
	 * becomes 2 and index 6 wraps to 1, so m_dayList needs at least 7 entries.
	 */
	int paramIndexToCeDayOfWeek[] = {
		2,
		3,
		4,
		5,
		6,
		7,
		1
	};
	
	/**
	 * Maps m_runtimeType codes 1 to 9 onto scheduling type codes. Any other code falls back to
	 * type 0 and runs right now. Always returns true.
	 */
	private boolean setFrequency(SchedulInfo info, ISchedulingInfo si)
	{
		AbstractSchedulInfo schedInfo = (AbstractSchedulInfo)info;
		switch (schedInfo.m_runtimeType)
		{
		case 1:
			si.setType(0);
			break;
		case 2:
			si.setIntervalHours(schedInfo.m_hours);
			si.setIntervalMinutes(schedInfo.m_minutes);
			si.setType(1);
			break;
		case 3:       // Intervalle en jours
			si.setIntervalDays(schedInfo.m_days);
			si.setType(2);
			break;
		case 4:   // Liste de jours
		{
			si.setType(8);
			ICalendarRunDays crd = si.getCalendarRunDays();
			// Cleared first so calendar entries from an earlier schedule never mix with the new
			// list. If no day is flagged, the calendar stays empty.
			crd.clear();
			for (int i = 0; i < 7 ; i++)
			{
				if (schedInfo.m_dayList[i])
					crd.add(-1, -1,
					-1, -1,
					-1, -1,
					paramIndexToCeDayOfWeek[i], -1);
			}
		}
			break;
		case 5:
			si.setType(4);
			si.setIntervalMonths(schedInfo.m_months);
			break;
		case 6:
			si.setType(5);
			si.setIntervalNthDay(schedInfo.m_nthDay);
			break;
		case 7:
			si.setType(6);
			break;
		case 8:
			si.setType(7);
			break;
		case 9:
			si.setType(8);
			// Replaces the calendar with a single entry built from m_xDay and m_nthDay.
			ICalendarRunDays crd = si.getCalendarRunDays();
			crd.clear();
			crd.add(-1, -1,
				-1, -1,
				-1, -1,
				schedInfo.m_xDay, schedInfo.m_nthDay);
			break;
		default:
			si.setType(0);
			// This is the only branch that turns run-right-now back on; the caller switched it off
			// just before calling.
			si.setRightNow(true);
			break;
		}
		return true;
	}	

	/**
	 * Adds at most one destination chosen by m_sendchoice (0 none, 1 managed, 2 disk, 3 FTP, 4
	 * SMTP), then sets the format, pre-cache, printer, dates and frequency. The unchecked warning
	 * comes from casting the user and group lists.
	 */
	@SuppressWarnings("unchecked")
	private boolean setProcessingInfos(SchedulInfo info, IInfoObject ioNew, IInfoStore infoStore) throws Exception
	{
		boolean handled = false;
		IDestinationPlugin dpi = null;
		IDestination dest = null;
		IFullClientProcessingInfo processingInfo = null;
		AbstractSchedulInfo schedInfo = (AbstractSchedulInfo)info;
		
		try {
			// A FullClient object implements the processing interface itself. Any other kind must
			// be IContent and supply it through the plugin processing interface.
			if ("FullClient".equals(ioNew.getKind()))
				processingInfo = (IFullClientProcessingInfo)ioNew;
			else
				processingInfo = (IFullClientProcessingInfo)((IContent)ioNew).getPluginProcessingInterface("FullClient");
			
			ISchedulingInfo si = ioNew.getSchedulingInfo();
			IDestinations destinations = si.getDestinations();
			// Each branch appends its own SI_NAME filter. Only one branch matches a given
			// m_sendchoice, so the filter is added once. get(0) assumes the query finds the
			// plugin.
			String sql = "SELECT SI_NAME, SI_PROGID, SI_DEST_GLOBALOPTIONS, SI_DEST_SCHEDULEOPTIONS FROM CI_SYSTEMOBJS WHERE SI_PARENTID = '29'";
			
			if (schedInfo.m_sendchoice != 0)
			{
				if (schedInfo.m_sendchoice == 1)
				{
					dest = destinations.add("CrystalEnterprise.Managed");
					dest.setName("CrystalEnterprise.Managed");
					// With the default destination only the plugin name is set, and no options are
					// copied.
					if (!schedInfo.m_isDefaultDestination)
					{
						sql += " AND SI_NAME = 'CrystalEnterprise.Managed'";
						dpi = (IDestinationPlugin)infoStore.query(sql).get(0);
						
						// The options are edited on dpi, and only setFromPlugin writes them back
						// into dest, so this copy, edit, write-back order must stay.
						dest.copyToPlugin(dpi);
						IManagedOptions opt = (IManagedOptions)dpi.getScheduleOptions();
						
						// An empty filename keeps the plugin's existing target name.
						if (schedInfo.m_diskFilename.length() != 0)
							opt.setTargetObjectName(schedInfo.m_diskFilename);

						// User ids and group ids go into the same destination id list.
						if (schedInfo.inboxdest.userList.size() != 0)
						{
							for (RepoUserInfo user : (Collection<RepoUserInfo>) schedInfo.inboxdest.userList)
							{
								opt.getDestinations().add(new Integer(user.id));
							}
						}
						if (schedInfo.inboxdest.groupList.size() != 0)
						{
							for (RepoGroupInfo group : (Collection<RepoGroupInfo>) schedInfo.inboxdest.groupList)
							{
								opt.getDestinations().add(new Integer(group.id));
							}
						}
						dest.setFromPlugin(dpi);
					}
				}
				if (schedInfo.m_sendchoice == 2)
				{
					dest = destinations.add("CrystalEnterprise.DiskUnmanaged");
					dest.setName("CrystalEnterprise.DiskUnmanaged");
					if (!schedInfo.m_isDefaultDestination)
					{
						sql += " AND SI_NAME = 'CrystalEnterprise.DiskUnmanaged'";
						dpi = (IDestinationPlugin)infoStore.query(sql).get(0);
						
						dest.copyToPlugin(dpi);
						IDiskUnmanagedOptions opt = (IDiskUnmanagedOptions)dpi.getScheduleOptions();
						
						// Example: directory "out", filename "rep" and add-extension give
						// "out/rep.%SI_EXT%", with the token appended literally. An empty filename
						// gives just "out".
						String dirfile = schedInfo.m_diskDirectory;
						if (schedInfo.m_diskFilename.length() != 0)
						{
							dirfile+= "/";
							dirfile += schedInfo.m_diskFilename;
							if (schedInfo.m_diskAddExtension)
								dirfile += ".%SI_EXT%";
						}
						opt.getDestinationFiles().add(dirfile);
						opt.setUserName(schedInfo.m_diskUser);
						opt.setPassword(schedInfo.m_diskPassword);
						dest.setFromPlugin(dpi);
					}
				}
				if (schedInfo.m_sendchoice == 3)
				{
					dest = destinations.add("CrystalEnterprise.Ftp");
					dest.setName("CrystalEnterprise.Ftp");
					if (!schedInfo.m_isDefaultDestination)
					{
						sql += " AND SI_NAME = 'CrystalEnterprise.Ftp'";
						dpi = (IDestinationPlugin)infoStore.query(sql).get(0);
						
						dest.copyToPlugin(dpi);
						IFTPOptions opt = (IFTPOptions)dpi.getScheduleOptions();
						
						String dirfile = schedInfo.m_diskDirectory;
						if (schedInfo.m_diskFilename.length() != 0)
						{
							dirfile+= "/";
							dirfile += schedInfo.m_diskFilename;
							if (schedInfo.m_diskAddExtension)
								dirfile += ".%SI_EXT%";
						}
						opt.getDestinationFiles().add(dirfile);
						opt.setUserName(schedInfo.m_diskUser);
						opt.setPassword(schedInfo.m_diskPassword);
						opt.setAccount(schedInfo.m_ftpAccount);
						
						opt.setServerName(schedInfo.m_ftpHost);
						opt.setPort(schedInfo.m_ftpPort);
						
						dest.setFromPlugin(dpi);
					}
				}
				if (schedInfo.m_sendchoice == 4)
				{
					dest = destinations.add("CrystalEnterprise.Smtp");
					dest.setName("CrystalEnterprise.Smtp");
					if (!schedInfo.m_isDefaultDestination)
					{
						sql += " AND SI_NAME = 'CrystalEnterprise.Smtp'";
						dpi = (IDestinationPlugin)infoStore.query(sql).get(0);
						
						dest.copyToPlugin(dpi);
						ISMTPOptions opt = (ISMTPOptions)dpi.getScheduleOptions();
										
						opt.setSenderAddress(schedInfo.m_smtpSender);
						opt.setSubject(schedInfo.m_smtpSubject);
						opt.setMessage(schedInfo.m_smtpMessage);
		
						// Cc and To are each added as one entry, unsplit, even when empty.
						String cc = schedInfo.m_smtpCc;
						opt.getCCAddresses().add(cc);
						String to = schedInfo.m_smtpTo;
						opt.getToAddresses().add(to);
						dest.setFromPlugin(dpi);
					}
				}

				// Only choices 1 to 4 assign dest, so any other nonzero m_sendchoice must not
				// reach this line.
				dest.setDeliverPerUser(!schedInfo.m_inboxSendAsShortcut);
				destinations.setCleanup(schedInfo.m_cleanup);
			}
			
			((IFullClient)processingInfo).getFullClientFormatOptions().setFormat(schedInfo.m_format);
			// Only format 0 honours the pre-cache flags. Every other format switches all three
			// off.
			if (schedInfo.m_format == 0)
			{
				((IFullClientBase)processingInfo).setPreCachePDFEnabled(schedInfo.m_preCachePdf);
				((IFullClientBase)processingInfo).setPreCacheHTMLEnabled(schedInfo.m_preCacheHtml);
				((IFullClientBase)processingInfo).setPreCacheXLSEnabled(schedInfo.m_preCacheXsl);
			}
			else
			{
				((IFullClientBase)processingInfo).setPreCachePDFEnabled(false);
				((IFullClientBase)processingInfo).setPreCacheHTMLEnabled(false);
				((IFullClientBase)processingInfo).setPreCacheXLSEnabled(false);
			}

			IFullClientPrinterOptions opts = processingInfo.getFullClientPrinterOptions();
			opts.setEnabled(schedInfo.m_printerEnabled);
			// The printer name changes only when printing is enabled and a name is given;
			// otherwise the existing name is kept.
			if (schedInfo.m_printerEnabled)
				if (schedInfo.m_printerName.length() != 0)
					opts.setPrinterName(schedInfo.m_printerName);

			// ds_ulDate and de_ulDate are read as milliseconds since the epoch.
			Date d1 = new Date();
			d1.setTime((long)schedInfo.ds_ulDate);
			Date d2 = new Date();
			d2.setTime((long)schedInfo.de_ulDate);
			
			si.setBeginDate(d1);
			si.setEndDate(d2);
			
			// Must run before setFrequency so that its default branch can switch run-right-now
			// back on.
			si.setRightNow(false);
			handled = setFrequency(schedInfo, si);
		}
		catch(Exception err)
		{
			throw err;
		}
		
		return handled;
	}

	/**
	 * Applies the schedule to the object currently held by the base class.
	 */
	@Override
	protected boolean updateMetadata(SchedulInfo info) throws Exception {
	
    	return setProcessingInfos(info, this.obj(), this._infoStore);
	}



}
