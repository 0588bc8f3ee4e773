/* Stand-in for the sibling attendance-base module's date display helper, written for this project from its callers. */
package kd.wtc.wtbs.common.util;

import java.util.Date;

public final class WTCInteDateUtil {

    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private WTCInteDateUtil() {
    }

    /** The date as "yyyy-MM-dd HH:mm:ss" in the default time zone; "" for null. */
    public static String formatDateBySysTzAndUserFmt(Date date) {
        if (date == null) {
            return "";
        }
        return WTCDateUtils.date2Str(date, DISPLAY_PATTERN);
    }
}
