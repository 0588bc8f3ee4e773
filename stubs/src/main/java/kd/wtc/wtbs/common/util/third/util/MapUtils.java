/* Stand-in for the sibling attendance-base module's null-safe map check, written for this project from its callers. */
package kd.wtc.wtbs.common.util.third.util;

import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
