/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Date;

public interface ISchedulingInfo {
    IDestinations getDestinations();

    ICalendarRunDays getCalendarRunDays();

    void setType(int type);

    void setRightNow(boolean rightNow);

    void setBeginDate(Date date);

    void setEndDate(Date date);

    void setIntervalMinutes(int minutes);

    void setIntervalHours(int hours);

    void setIntervalDays(int days);

    void setIntervalMonths(int months);

    void setIntervalNthDay(int nthDay);
}
