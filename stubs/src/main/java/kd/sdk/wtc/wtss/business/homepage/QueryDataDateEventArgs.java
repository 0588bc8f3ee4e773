/* Stand-in for the extension SDK's query-date event, written for this project from its callers. */
package kd.sdk.wtc.wtss.business.homepage;

import java.util.Date;

/**
 * Holds an employee id, a first entry date and a todayEntry flag, all fixed; only the query date
 * can be set.
 */
public class QueryDataDateEventArgs {
    private final Long employeeId;
    private final Date firstEntryDate;
    private final boolean todayEntry;
    private Date queryDate;

    public QueryDataDateEventArgs(Long employeeId, Date firstEntryDate, boolean todayEntry, Date queryDate) {
        this.employeeId = employeeId;
        this.firstEntryDate = firstEntryDate;
        this.todayEntry = todayEntry;
        this.queryDate = queryDate;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public Date getFirstEntryDate() {
        return firstEntryDate;
    }

    public boolean isTodayEntry() {
        return todayEntry;
    }

    public Date getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }
}
