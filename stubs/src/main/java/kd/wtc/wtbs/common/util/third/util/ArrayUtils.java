/* Stand-in for the sibling attendance-base module's null-safe array checks, written for this project from its callers. */
package kd.wtc.wtbs.common.util.third.util;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
