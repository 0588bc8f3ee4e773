/*
 * Constants of the mobile "my bills" pages: the right messages shown when a list or the filter page
 * cannot be used, and the map from the filter page's status checkboxes to bill status values.
 */
package kd.wtc.wtss.common.constants;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 移动端单据常量
 */
public final class MobileBillConstants {

    public static final LocaleMessage NO_VIEW_RIGHT = new LocaleMessage(
            "您没有查看本人单据的权限，请联系管理员。", "MobileBillConstants_0");
    public static final LocaleMessage NO_VIEW_RIGHT_FOR_OTHER = new LocaleMessage(
            "您没有查看他人单据的权限，请联系管理员。", "MobileBillConstants_1");
    public static final LocaleMessage RIGHT_HAS_CHANGED = new LocaleMessage(
            "所选组织的权限已变更，请重新选择。", "MobileBillConstants_2");

    /**
     * Status checkbox key to bill status value. "H" stands for every status, which is also the
     * lists' default filter ",H,".
     */
    public static final Map<String, String> MAP_BILL_STATUS;

    static {
        Map<String, String> statusMap = new LinkedHashMap<>(16);
        statusMap.put("checkall", "H");
        statusMap.put("checktemp", "A");
        statusMap.put("checkauditpending", "B");
        statusMap.put("checkapproved", "C");
        statusMap.put("checkunderapproval", "D");
        statusMap.put("checkreject", "E");
        statusMap.put("checkabandon", "F");
        statusMap.put("checktoresubmit", "G");
        MAP_BILL_STATUS = Collections.unmodifiableMap(statusMap);
    }

    private MobileBillConstants() {
    }
}
