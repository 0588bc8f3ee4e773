/* Stand-in for the sibling attendance-base module's number text check, written for this project from its callers. */
package kd.wtc.wtbs.common.util.third.util;

public final class NumberUtils {

    private NumberUtils() {
    }

    /** True when the text is not empty and holds digits only; false for null and "". */
    public static boolean isDigits(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
