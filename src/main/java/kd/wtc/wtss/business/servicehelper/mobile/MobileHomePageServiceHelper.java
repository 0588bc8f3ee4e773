/*
 * Lookups for the home pages: the employee's attendance file on a day, the person attendance
 * periods, and whether bills may be applied for other people.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;

/**
 * 考勤首页查询服务
 */
public final class MobileHomePageServiceHelper {

    private MobileHomePageServiceHelper() {
    }

    /**
     * Returns the attendance file valid on the "yyyy-MM-dd" date ("boid" is its boid), or an empty
     * map when there is none; a null employee has none.
     */
    public static Map<String, String> getAttFileWithEmployeeId(Long employeeId, String date) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the employee's person attendance periods in ascending date order.
     */
    public static List<PerAttPeriod> getUserAllPeriodsSimpleWithEmployeeId(long employeeId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the employee's person attendance periods up to the query date, in ascending date
     * order.
     */
    public static List<PerAttPeriod> getUserAllPeriodsSimpleWithEmployeeId(Long employeeId, Date queryDate) {
        throw new UnsupportedOperationException();
    }

    public static boolean canApplyOther(IFormView view, String jumpPage) {
        throw new UnsupportedOperationException();
    }

    public static boolean hasApplyOtherPermission(String authApp, String pcJumpPage) {
        throw new UnsupportedOperationException();
    }
}
