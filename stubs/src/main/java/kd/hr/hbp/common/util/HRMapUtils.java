/* Stand-in for the HR base layer's map helpers, written for this project from its callers. */
package kd.hr.hbp.common.util;

import java.util.Map;

public final class HRMapUtils {
    private HRMapUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
