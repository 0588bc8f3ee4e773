/* Stand-in for the sibling attendance-base module's map helpers, written for this project from its callers. */
package kd.wtc.wtbs.common.util;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public final class WTCMaps {

    private WTCMaps() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** A new mutable copy of the JSON object's entries; an empty map for null. */
    public static Map<String, Object> JsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            map.putAll(json);
        }
        return map;
    }
}
