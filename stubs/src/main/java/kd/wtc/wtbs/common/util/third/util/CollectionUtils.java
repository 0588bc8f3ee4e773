/* Stand-in for the sibling attendance-base module's null-safe collection checks, written for this project from its callers. */
package kd.wtc.wtbs.common.util.third.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
