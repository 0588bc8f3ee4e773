/*
 * Handling methods for attendance abnormalities that the calendar offers. Each preset method opens
 * the mobile apply form of its bill; methods of user-defined bills are configured instead.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 考勤异常处理方式
 */
public final class AbnormalDealMethodModel {

    /** Handling method id to the apply form that handles it. */
    public static final Map<String, String> APPLY_ID_MAP;

    static {
        Map<String, String> applyIdMap = new HashMap<>(8);
        // 请假
        applyIdMap.put("1010_S", "wtabm_vaapplymob_self");
        // 出差
        applyIdMap.put("1020_S", "wtam_busitripselfbillmob");
        // 加班
        applyIdMap.put("1030_S", "wtom_otbillselef_m");
        // 补签
        applyIdMap.put("1050_S", "wtpm_supsignself_m");
        APPLY_ID_MAP = Collections.unmodifiableMap(applyIdMap);
    }

    private AbnormalDealMethodModel() {
    }
}
