/* Stand-in for the sibling attendance-base module's null-safe string helpers, written for this project from its callers. */
package kd.wtc.wtbs.common.util;

import org.apache.commons.lang3.StringUtils;

public final class WTCStringUtils {

    private WTCStringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Splits on any of the separator characters and drops empty tokens; null for null. */
    public static String[] split(String text, String separatorChars) {
        return StringUtils.split(text, separatorChars);
    }
}
