/* Stand-in for the sibling attendance-base module's serialization helpers, written for this project from its callers. */
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.serialization.SerializationUtils;

public final class WTCSerializationUtils {

    private WTCSerializationUtils() {
    }

    public static String toJsonString(Object object) {
        return SerializationUtils.toJsonString(object);
    }

    public static String serializeToBase64(Object object) {
        return SerializationUtils.serializeToBase64(object);
    }

    public static Object deSerializeFromBase64(String text) {
        return SerializationUtils.deSerializeFromBase64(text);
    }
}
