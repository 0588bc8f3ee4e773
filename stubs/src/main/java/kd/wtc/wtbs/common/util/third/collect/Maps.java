/* Stand-in for the sibling attendance-base module's map factory helpers, written for this project from its callers. */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class Maps {

    private Maps() {
    }

    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
        // Room for expectedSize entries at the default load factor of 0.75.
        return new HashMap<>((int) (Math.max(expectedSize, 0) / 0.75F) + 1);
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <K, V> LinkedHashMap<K, V> newLinkedHashMap() {
        return new LinkedHashMap<>();
    }
}
