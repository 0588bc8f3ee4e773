/* Stand-in for the sibling attendance-base module's closed date range, written for this project from its callers. */
package kd.wtc.wtbs.common.model;

import java.util.Date;

import kd.bos.orm.query.QFilter;

public class DateRange {

    private final Date start;

    private final Date end;

    private DateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    /** The closed range [start, end]. */
    public static DateRange range(Date start, Date end) {
        return new DateRange(start, end);
    }

    /**
     * Rows whose [startField, endField] overlaps this range, both ends closed: the row starts no
     * later than this range ends, and ends no earlier than this range starts.
     */
    public QFilter getFilterIntersectionLCRC(String startField, String endField) {
        return new QFilter(startField, "<=", end).and(new QFilter(endField, ">=", start));
    }
}
