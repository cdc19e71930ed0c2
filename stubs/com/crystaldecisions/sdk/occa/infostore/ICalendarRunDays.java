/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): only what repo_proxy calls. */
package com.crystaldecisions.sdk.occa.infostore;

public interface ICalendarRunDays {
    void clear();

    void add(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear, int dayOfWeek, int weekNumber);
}
