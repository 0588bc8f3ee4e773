/*
 * Messages of this module that are shown by more than one page, in the current language.
 */
package kd.wtc.wtss.common.utils;

import kd.bos.dataentity.resource.ResManager;

/**
 * 假勤自助多语言提示
 */
public final class WTSSKDStringHelper {

    private static final String PROJECT = "wtc-wtss-common";

    private WTSSKDStringHelper() {
    }

    public static String getCrossYear() {
        return ResManager.loadKDString("查询日期范围不能跨年，请重新选择。", "WTSSKDStringHelper_0", PROJECT, new Object[0]);
    }

    public static String notHaveAttConfirmBillRight() {
        return ResManager.loadKDString("您没有考勤确认单的查看权限，请联系管理员。", "WTSSKDStringHelper_1", PROJECT, new Object[0]);
    }

    public static String notHaveAttConfirmRight() {
        return ResManager.loadKDString("您没有考勤确认的权限，请联系管理员。", "WTSSKDStringHelper_2", PROJECT, new Object[0]);
    }
}
