/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): schedule settings and destinations. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;
import com.crystaldecisions.sdk.properties.PropertyBag;

import java.util.Date;
import java.util.List;
import java.util.Set;

/** The schedule settings of an object, kept in its SI_SCHEDULEINFO bag. */
final class Scheduling {
    private Scheduling() {
    }

    static PropertyBag bag(PropertyBag owner, String name) {
        Object bag = owner.get(name);
        if (!(bag instanceof PropertyBag)) {
            bag = new PropertyBag();
            owner.put(name, bag);
        }
        return (PropertyBag) bag;
    }

    static final class Info implements ISchedulingInfo {
        private final PropertyBag info;

        Info(PropertyBag props) {
            info = bag(props, "SI_SCHEDULEINFO");
        }

        public IDestinations getDestinations() {
            return new IDestinations() {
                public IDestination add(String progId) throws SDKException {
                    Repository.instance().plugin(progId);
                    PropertyBag destination = new PropertyBag();
                    destination.put("SI_PROGID", progId);
                    Bags.list(info, "SI_DESTINATIONS").add(destination);
                    return new Destination(destination);
                }

                public void setCleanup(boolean cleanup) {
                    info.put("SI_CLEANUP", cleanup);
                }
            };
        }

        public ICalendarRunDays getCalendarRunDays() {
            List<Object> days = Bags.list(info, "SI_CALENDAR_RUN_DAYS");
            return new ICalendarRunDays() {
                public void clear() {
                    days.clear();
                }

                public void add(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear,
                        int dayOfWeek, int weekNumber) {
                    PropertyBag day = new PropertyBag();
                    day.put("SI_START_DAY", startDay);
                    day.put("SI_START_MONTH", startMonth);
                    day.put("SI_START_YEAR", startYear);
                    day.put("SI_END_DAY", endDay);
                    day.put("SI_END_MONTH", endMonth);
                    day.put("SI_END_YEAR", endYear);
                    day.put("SI_DAY_OF_WEEK", dayOfWeek);
                    day.put("SI_WEEK_NUMBER", weekNumber);
                    days.add(day);
                }
            };
        }

        public void setType(int type) {
            info.put("SI_SCHEDULE_TYPE", type);
        }

        public void setRightNow(boolean rightNow) {
            info.put("SI_RUN_NOW", rightNow);
        }

        public void setBeginDate(Date date) {
            info.put("SI_STARTTIME", date);
        }

        public void setEndDate(Date date) {
            info.put("SI_ENDTIME", date);
        }

        public void setIntervalMinutes(int minutes) {
            info.put("SI_SCHEDULE_INTERVAL_MINUTES", minutes);
        }

        public void setIntervalHours(int hours) {
            info.put("SI_SCHEDULE_INTERVAL_HOURS", hours);
        }

        public void setIntervalDays(int days) {
            info.put("SI_SCHEDULE_INTERVAL_NDAYS", days);
        }

        public void setIntervalMonths(int months) {
            info.put("SI_SCHEDULE_INTERVAL_MONTHS", months);
        }

        public void setIntervalNthDay(int nthDay) {
            info.put("SI_SCHEDULE_INTERVAL_NTHDAY", nthDay);
        }
    }

    /** A destination of a schedule; its options travel to and from the destination plugin object. */
    static final class Destination implements IDestination {
        private final PropertyBag destination;

        Destination(PropertyBag destination) {
            this.destination = destination;
        }

        public void setName(String progId) {
            destination.put("SI_NAME", progId);
        }

        public void copyToPlugin(IDestinationPlugin plugin) {
            Object options = destination.get("SI_DEST_SCHEDULEOPTIONS");
            ((InfoObject) plugin).props.put("SI_DEST_SCHEDULEOPTIONS",
                    options instanceof PropertyBag ? ((PropertyBag) options).copy() : null);
        }

        public void setFromPlugin(IDestinationPlugin plugin) {
            Object options = ((InfoObject) plugin).props.get("SI_DEST_SCHEDULEOPTIONS");
            destination.put("SI_DEST_SCHEDULEOPTIONS", options instanceof PropertyBag ? ((PropertyBag) options).copy() : null);
        }

        public void setDeliverPerUser(boolean deliverPerUser) {
            destination.put("SI_DELIVER_PER_USER", deliverPerUser);
        }
    }

    /** The options of a destination plugin: inbox (managed), disk, FTP or e-mail. */
    static final class Options implements IManagedOptions, IDiskUnmanagedOptions, IFTPOptions, ISMTPOptions {
        private final PropertyBag options;

        Options(PropertyBag props, String name) {
            options = bag(props, name);
        }

        public void setTargetObjectName(String name) {
            options.put("SI_TARGET_OBJECT_NAME", name);
        }

        public Set getDestinations() {
            return Bags.idSet(options, "SI_DESTINATIONS");
        }

        public List getDestinationFiles() {
            return Bags.list(options, "SI_DEST_FILES");
        }

        public void setUserName(String userName) {
            options.put("SI_USERNAME", userName);
        }

        public void setPassword(String password) {
            options.put("SI_PASSWORD", password);
        }

        public void setAccount(String account) {
            options.put("SI_ACCOUNT", account);
        }

        public void setServerName(String serverName) {
            options.put("SI_SERVER_NAME", serverName);
        }

        public void setPort(int port) {
            options.put("SI_PORT", port);
        }

        public void setSenderAddress(String address) {
            options.put("SI_SENDER_ADDRESS", address);
        }

        public void setSubject(String subject) {
            options.put("SI_SUBJECT", subject);
        }

        public void setMessage(String message) {
            options.put("SI_MESSAGE", message);
        }

        public List getCCAddresses() {
            return Bags.list(options, "SI_CC_ADDRESSES");
        }

        public List getToAddresses() {
            return Bags.list(options, "SI_TO_ADDRESSES");
        }
    }
}
