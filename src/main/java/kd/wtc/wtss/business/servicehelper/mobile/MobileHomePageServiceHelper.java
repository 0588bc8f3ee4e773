/*
 * Lookups for the home pages: the employee's attendance file on a day, the person attendance
 * periods, and whether bills may be applied for other people.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodQueryServiceImpl;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;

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
        Map<String, String> attFile = new HashMap<>();
        Date day = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        if (employeeId == null || day == null) {
            return attFile;
        }
        QFilter filter = new QFilter("employee.id", "=", employeeId).and(new QFilter("startdate", "<=", day))
                .and(new QFilter("enddate", ">=", day));
        DynamicObject valid = new HRBaseServiceHelper("wtbs_attfile").queryOne("boid", filter);
        if (valid != null) {
            attFile.put("boid", valid.getString("boid"));
        }
        return attFile;
    }

    /**
     * Returns the employee's person attendance periods in ascending date order.
     */
    public static List<PerAttPeriod> getUserAllPeriodsSimpleWithEmployeeId(long employeeId) {
        return queryPeriods(new QFilter("employee.id", "=", employeeId));
    }

    /**
     * Returns the employee's person attendance periods up to the query date, in ascending date
     * order.
     */
    public static List<PerAttPeriod> getUserAllPeriodsSimpleWithEmployeeId(Long employeeId, Date queryDate) {
        return queryPeriods(new QFilter("employee.id", "=", employeeId).and(new QFilter("begindate", "<=", queryDate)));
    }

    private static List<PerAttPeriod> queryPeriods(QFilter filter) {
        PerAttPeriodQueryParam param = new PerAttPeriodQueryParam();
        param.setExtendQFilter(filter);
        return PerAttPeriodQueryServiceImpl.getInstance().queryPerAttPeriodEntity(param);
    }

    /**
     * Whether the preset bill of the mobile apply form jumpPage offers applying for others: its
     * bill-type configuration shows the choice and the user may apply for others.
     */
    public static boolean canApplyOther(IFormView view, String jumpPage) {
        DynamicObject billTypeConf = new HRBaseServiceHelper("wtss_billtypeconf").queryOne("isshowchoices,otherauthapp,pcjumppage",
                new QFilter("jumppage", "=", jumpPage));
        if (billTypeConf == null || !billTypeConf.getBoolean("isshowchoices")) {
            return false;
        }
        String otherAuthApp = billTypeConf.getString("otherauthapp");
        return hasApplyOtherPermission(WTCStringUtils.isNotEmpty(otherAuthApp) ? otherAuthApp : "wtam",
                billTypeConf.getString("pcjumppage"));
    }

    /**
     * Whether the user may apply for others: a right on the PC form pcJumpPage in the app authApp.
     */
    public static boolean hasApplyOtherPermission(String authApp, String pcJumpPage) {
        return WTCStringUtils.isNotEmpty(pcJumpPage) && hasFormPermission(authApp, pcJumpPage);
    }

    /**
     * Whether the current user holds a right on the form in the app, for any org.
     */
    public static boolean hasFormPermission(String appId, String formId) {
        HasPermOrgResult orgs = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(appId, formId);
        return orgs.hasAllOrgPerm() || !orgs.getHasPermOrgs().isEmpty();
    }
}
