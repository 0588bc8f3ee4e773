/*
 * Calendar data of the home pages: the employee's attendance files in a range, schedules, the state
 * of each day, the punch records of a day, and the confirmation and extra data of a day.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;

/**
 * 考勤首页日历服务
 */
public final class HomePageServiceHelper {

    private static final HomePageServiceHelper INSTANCE = new HomePageServiceHelper();

    private static final HRBaseServiceHelper ATT_FILE = new HRBaseServiceHelper("wtbs_attfile");

    private HomePageServiceHelper() {
    }

    public static HomePageServiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the employee's attendance files valid in [start, end], file boid to its validity
     * range; empty, never null, when there are none.
     */
    public Map<Long, Tuple<Date, Date>> getAttFileMapWithEmployeeId(Long employeeId, Date start, Date end) {
        Map<Long, Tuple<Date, Date>> attFileMap = new LinkedHashMap<>();
        QFilter filter = new QFilter("employee.id", "=", employeeId).and(new QFilter("startdate", "<=", end))
                .and(new QFilter("enddate", ">=", start));
        for (DynamicObject attFile : ATT_FILE.query("boid,startdate,enddate", new QFilter[]{filter}, "startdate")) {
            Tuple<Date, Date> known = attFileMap.get(attFile.getLong("boid"));
            Date validStart = known == null ? attFile.getDate("startdate") : known.getKey();
            attFileMap.put(attFile.getLong("boid"), new Tuple<>(validStart, attFile.getDate("enddate")));
        }
        return attFileMap;
    }

    /**
     * 获取排班、首页显示配置的数据; null when there is nothing.
     */
    public Map<String, Map<String, Object>> queryScheduleInfoByMultiBo(Long employeeId,
            Map<Long, Tuple<Date, Date>> attFileMap, String chooseDay, Set<Long> abnormalConfig) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the state of each day of the request's date list.
     */
    public List<DateStateModel> getCalendarData(Map<Long, Tuple<Date, Date>> attFileMap, CalendarGetDataModel request,
            Map<String, Map<String, Object>> scheduleInfo, Map<String, List<DailySource>> dailySourceData) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the punch records of a "yyyy-MM-dd" day in a modifiable list, never null.
     */
    public List<AttRecordModel> getSignCardDetailWithEmployeeId(Long employeeId, Long schemeId, String date,
            String isFromTeam, String dateStates, boolean mobile, String dailySources) {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds the attendance confirmation of the date to the calendar data; a null date adds nothing.
     */
    public void setAttConfirmByDate(Map<String, Object> data, Long employeeId, Date date) {
        throw new UnsupportedOperationException();
    }

    /**
     * 设置日历显示左下角或者右下角，考勤结果，请假等信息
     */
    public void setData(Map<String, Object> data, List<AttRecordModel> attRecords, String date, Long employeeId) {
        throw new UnsupportedOperationException();
    }
}
