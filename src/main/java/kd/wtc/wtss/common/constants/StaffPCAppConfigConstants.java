/*
 * Constants of the PC fast-apply configuration. Some bill numbers have a display name of this
 * module instead of the name configured for the bill type.
 */
package kd.wtc.wtss.common.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * PC端快速发起配置常量
 */
public final class StaffPCAppConfigConstants {

    /** Bill number to its display name. */
    public static final Map<String, LocaleMessage> NEW_BILLNAMEMAP;

    static {
        Map<String, LocaleMessage> nameMap = new HashMap<>(4);
        nameMap.put("K", new LocaleMessage("我的单据", "StaffPCAppConfigConstants_0"));
        nameMap.put("M", new LocaleMessage("考勤确认", "StaffPCAppConfigConstants_1"));
        NEW_BILLNAMEMAP = Collections.unmodifiableMap(nameMap);
    }

    private StaffPCAppConfigConstants() {
    }

    /**
     * Returns the display name of a bill number in NEW_BILLNAMEMAP, or null for any other number.
     */
    public static String getBillName(String billNumber) {
        LocaleMessage name = NEW_BILLNAMEMAP.get(billNumber);
        return name == null ? null : name.loadKDString();
    }
}
