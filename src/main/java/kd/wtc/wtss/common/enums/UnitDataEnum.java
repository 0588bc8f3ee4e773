/*
 * Units of the home page statistics. A statistic stores the unit code, and getRetDesc gives the
 * text shown after its name, as in "迟到(次)".
 */
package kd.wtc.wtss.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 统计项单位
 */
public enum UnitDataEnum {

    DAY("day", "天", "UnitDataEnum_0"),
    HOUR("hour", "小时", "UnitDataEnum_1"),
    MINUTE("minute", "分钟", "UnitDataEnum_2"),
    TIMES("times", "次", "UnitDataEnum_3");

    private final String code;
    private final String desc;
    private final String resId;

    UnitDataEnum(String code, String desc, String resId) {
        this.code = code;
        this.desc = desc;
        this.resId = resId;
    }

    public String getDesc() {
        return ResManager.loadKDString(desc, resId, "wtc-wtss-common", new Object[0]);
    }

    /**
     * Returns the description of a unit code. An unknown code is returned as it is, and a null code
     * gives "".
     */
    public static String getRetDesc(String unit) {
        if (unit == null) {
            return "";
        }
        for (UnitDataEnum unitData : values()) {
            if (unitData.code.equals(unit)) {
                return unitData.getDesc();
            }
        }
        return unit;
    }
}
