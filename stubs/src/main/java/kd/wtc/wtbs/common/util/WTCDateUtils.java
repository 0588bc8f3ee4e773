/* Stand-in for the sibling attendance-base module's date helpers, written for this project from its callers. */
package kd.wtc.wtbs.common.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Day-based date helpers. A null date gives null, and text that does not parse gives null. The
 * "begin", "end" and "last" day methods return that day at 00:00:00.
 */
public final class WTCDateUtils {

    private WTCDateUtils() {
    }

    public static Date addDays(Date date, int days) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date getNextDate(Date date) {
        return addDays(date, 1);
    }

    public static Date getDayStart(Date date) {
        Calendar calendar = dayStart(date);
        return calendar == null ? null : calendar.getTime();
    }

    public static Date getZeroDate(Date date) {
        return getDayStart(date);
    }

    public static Date getBeginDayOfYear(Date date) {
        Calendar calendar = dayStart(date);
        if (calendar == null) {
            return null;
        }
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    public static Date getEndDayOfYear(Date date) {
        Calendar calendar = dayStart(date);
        if (calendar == null) {
            return null;
        }
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        return calendar.getTime();
    }

    public static Date getBeginDayOfMonth(Date date) {
        Calendar calendar = dayStart(date);
        if (calendar == null) {
            return null;
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /** The first day of a "yyyy-MM" month. */
    public static Date getBeginDayOfMonth(String yearMonth) {
        return getBeginDayOfMonth(str2Date(yearMonth, "yyyy-MM"));
    }

    public static Date getEndDayOfMonth(Date date) {
        Calendar calendar = dayStart(date);
        if (calendar == null) {
            return null;
        }
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /** The last day of a "yyyy-MM" month. */
    public static Date getLastDayOfMonth(String yearMonth) {
        return getEndDayOfMonth(str2Date(yearMonth, "yyyy-MM"));
    }

    /** Every day from from to to, both included, each at 00:00:00; empty when either is null or to is earlier. */
    public static List<Date> getDateRange(Date from, Date to) {
        List<Date> days = new ArrayList<>();
        Calendar day = dayStart(from);
        Calendar last = dayStart(to);
        if (day == null || last == null) {
            return days;
        }
        while (!day.after(last)) {
            days.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public static Date str2Date(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(text, new ParsePosition(0));
    }

    public static String date2Str(Date date, String pattern) {
        if (date == null || pattern == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    private static Calendar dayStart(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
