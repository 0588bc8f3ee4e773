/*
 * Calendar data of the home pages: the employee's attendance files in a range, schedules, the state
 * of each day, the punch records of a day, and the confirmation and extra data of a day.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;

/**
 * 考勤首页日历服务
 */
public final class HomePageServiceHelper {

    /**
     * Single shared instance; the class keeps no per-call state apart from the store helpers
     * below, which every call uses.
     */
    private static final HomePageServiceHelper INSTANCE = new HomePageServiceHelper();

    /**
     * Each helper reads one entity by its number: attendance files, schedules, punch records,
     * confirmation records and day results.
     */
    private static final HRBaseServiceHelper ATT_FILE = new HRBaseServiceHelper("wtbs_attfile");

    private static final HRBaseServiceHelper SCHEDULE = new HRBaseServiceHelper("wtbs_schedule");

    private static final HRBaseServiceHelper SIGN_CARD = new HRBaseServiceHelper("wtbs_signcard");

    private static final HRBaseServiceHelper ATT_CONFIRM = new HRBaseServiceHelper("wtp_attconfirmrecord");

    private static final HRBaseServiceHelper DAY_RESULT = new HRBaseServiceHelper("wtbs_dayresult");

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
        // Insertion order follows the query's startdate order, and fileOfDay returns the first
        // file valid on a day, so the earliest-starting file wins when two overlap.
        Map<Long, Tuple<Date, Date>> attFileMap = new LinkedHashMap<>();
        // A file row is kept when it overlaps [start, end]: it starts no later than end and ends
        // no earlier than start; with a range of days 10 to 20, a row from day 5 to 12 is kept and
        // one from day 21 on is not.
        QFilter filter = new QFilter("employee.id", "=", employeeId).and(new QFilter("startdate", "<=", end))
                .and(new QFilter("enddate", ">=", start));
        // A boid can have several rows; because rows come in startdate order, the first row's
        // start is kept and each later row overwrites the end, so rows for days 1–10 and 11–30
        // give one range 1–30.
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
        // No files gives null, not an empty map; getCalendarData and getDateState pass the null
        // on, and it leaves the schedule fields unset.
        if (attFileMap == null || attFileMap.isEmpty()) {
            return null;
        }
        // 所选日期所在月份的排班
        String yearMonth = chooseDay.substring(0, 7);
        QFilter filter = new QFilter("attfileboid", "in", attFileMap.keySet())
                .and(new QFilter("date", ">=", WTCDateUtils.getBeginDayOfMonth(yearMonth)))
                .and(new QFilter("date", "<=", WTCDateUtils.getLastDayOfMonth(yearMonth)));
        Map<String, Map<String, Object>> scheduleInfo = new HashMap<>(32);
        // Keyed by date alone, so when two files have a schedule on the same date the row read
        // last replaces the earlier one.
        for (DynamicObject schedule : SCHEDULE.query("attfileboid,date,shiftname,worktime,offday,abnormals",
                new QFilter[]{filter}, "date")) {
            Long attFileBoId = schedule.getLong("attfileboid");
            // Rows dated outside the merged validity range of their own file are skipped.
            if (!isValidOn(attFileMap.get(attFileBoId), schedule.getDate("date"))) {
                continue;
            }
            // 只展示方案配置的异常处理项
            List<String> abnormals = new ArrayList<>();
            for (DynamicObject abnormal : schedule.getDynamicObjectCollection("abnormals")) {
                // With a null abnormalConfig no abnormal is listed; otherwise an abnormal is kept
                // only when its base data id is in the configured set.
                if (abnormalConfig != null && abnormalConfig.contains(abnormal.getLong("fbasedataid_id"))) {
                    abnormals.add(abnormal.getDynamicObject("fbasedataid").getString("name"));
                }
            }
            // These keys are read back by getCalendarData, which also checks attFileBoId against
            // the file it picks for the day.
            Map<String, Object> info = new HashMap<>(8);
            info.put("attFileBoId", attFileBoId);
            info.put("shiftName", schedule.getString("shiftname"));
            info.put("workTime", schedule.getString("worktime"));
            info.put("offDay", schedule.getBoolean("offday"));
            info.put("abnormals", abnormals);
            scheduleInfo.put(WTCDateUtils.date2Str(schedule.getDate("date"), "yyyy-MM-dd"), info);
        }
        // An empty result is turned into null, as with no files.
        return scheduleInfo.isEmpty() ? null : scheduleInfo;
    }

    private static boolean isValidOn(Tuple<Date, Date> validity, Date day) {
        // Both bounds are inclusive; a null range or day counts as not valid.
        return validity != null && day != null && !day.before(validity.getKey()) && !day.after(validity.getValue());
    }

    private static Long fileOfDay(Map<Long, Tuple<Date, Date>> attFileMap, Date day) {
        // Returns the first file in map order whose range holds the day, or null when none does.
        for (Map.Entry<Long, Tuple<Date, Date>> attFile : attFileMap.entrySet()) {
            if (isValidOn(attFile.getValue(), day)) {
                return attFile.getKey();
            }
        }
        return null;
    }

    /**
     * Returns the state of each day of the request's date list: the file valid that day, its
     * schedule and shown items; a day no file covers holds only its date.
     */
    @SuppressWarnings("unchecked")
    public List<DateStateModel> getCalendarData(Map<Long, Tuple<Date, Date>> attFileMap, CalendarGetDataModel request,
            Map<String, Map<String, Object>> scheduleInfo, Map<String, List<DailySource>> dailySourceData) {
        // Each requested day gets a state, added before any check so the output keeps the
        // request's order and size.
        List<DateStateModel> dateStates = new ArrayList<>(request.getDateList().size());
        for (String day : request.getDateList()) {
            DateStateModel dateState = new DateStateModel();
            dateState.setDate(day);
            dateStates.add(dateState);
            // 无有效档案的日期只有日期
            Long attFileBoId = attFileMap == null ? null : fileOfDay(attFileMap, WTCDateUtils.str2Date(day, "yyyy-MM-dd"));
            if (attFileBoId == null) {
                continue;
            }
            dateState.setAttFileBoId(attFileBoId);
            Map<String, Object> schedule = scheduleInfo == null ? null : scheduleInfo.get(day);
            // The schedule is used only when it belongs to the file chosen for the day; otherwise
            // shift, work time, off day and abnormals stay unset.
            if (schedule != null && attFileBoId.equals(schedule.get("attFileBoId"))) {
                dateState.setShiftName((String) schedule.get("shiftName"));
                dateState.setWorkTime((String) schedule.get("workTime"));
                dateState.setOffDay((Boolean) schedule.get("offDay"));
                // The lists are copied so the state does not share the list held in the schedule
                // map.
                dateState.setAbnormals(new ArrayList<>((List<String>) schedule.get("abnormals")));
            }
            List<DailySource> items = dailySourceData == null ? null : dailySourceData.get(day);
            if (items != null) {
                dateState.setItems(new ArrayList<>(items));
            }
        }
        return dateStates;
    }

    /**
     * Returns the punch records of a "yyyy-MM-dd" day in a modifiable list, never null, in time
     * order; records without a time are left out.
     */
    public List<AttRecordModel> getSignCardDetailWithEmployeeId(Long employeeId, Long schemeId, String date,
            String isFromTeam, String dateStates, boolean mobile, String dailySources) {
        // The list is created first so an unparsable date, or a day without a valid file, returns
        // it empty.
        List<AttRecordModel> attRecords = new ArrayList<>();
        Date day = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        // A date that does not parse as "yyyy-MM-dd" skips the state lookup entirely.
        DateStateModel dateState = day == null ? null : getDateState(employeeId, schemeId, date, dateStates, mobile, dailySources);
        if (dateState == null || dateState.getAttFileBoId() == null) {
            return attRecords;
        }
        // 当天有效档案的打卡记录
        QFilter filter = new QFilter("employee.id", "=", employeeId)
                .and(new QFilter("attfileboid", "=", dateState.getAttFileBoId()))
                .and(new QFilter("date", "=", day)).and(new QFilter("signtime", "is not null", null));
        // Only signtime is read, and the query sorts by it, which gives the time order.
        for (DynamicObject signCard : SIGN_CARD.query("signtime", new QFilter[]{filter}, "signtime")) {
            AttRecordModel attRecord = new AttRecordModel();
            // Each record carries the full punch time, not only the day.
            attRecord.setDate(WTCDateUtils.date2Str(signCard.getDate("signtime"), "yyyy-MM-dd HH:mm:ss"));
            attRecords.add(attRecord);
        }
        return attRecords;
    }

    /**
     * The state of the day: taken from the cached states when they hold it, else computed again,
     * with the cached daily items when given.
     */
    private DateStateModel getDateState(Long employeeId, Long schemeId, String date, String dateStates,
            boolean mobile, String dailySources) {
        // dateStates is a Base64-serialized list of states; the first one whose date string equals
        // the requested day is used as is.
        if (dateStates != null && !dateStates.isEmpty()) {
            List<DateStateModel> states = SerializationUtils.deSerializeFromBase64(dateStates);
            for (DateStateModel state : states) {
                if (date.equals(state.getDate())) {
                    return state;
                }
            }
        }
        // Without a cached state the day is recomputed: the files valid on that single day, then
        // its items and schedule.
        Date day = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        Map<Long, Tuple<Date, Date>> attFileMap = getAttFileMapWithEmployeeId(employeeId, day, day);
        // Cached daily items are deserialized when given; otherwise they are computed for the one
        // day, passing 1 for mobile and 2 otherwise.
        Map<String, List<DailySource>> dailySourceData = dailySources != null && !dailySources.isEmpty()
                ? SerializationUtils.deSerializeFromBase64(dailySources)
                : SchemaServiceHelper.getInstance().getPeriodAttItems(schemeId, "A", employeeId, date, date, attFileMap, mobile ? 1 : 2);
        CalendarGetDataModel request = new CalendarGetDataModel();
        request.setChooseDay(date);
        // A one-day request, so the result list has exactly one entry and get(0) is that day's
        // state.
        request.setDateList(Collections.singletonList(date));
        Set<Long> abnormalConfig = SchemaServiceHelper.getInstance().getAbnormalConfig(schemeId, "A");
        return getCalendarData(attFileMap, request,
                queryScheduleInfoByMultiBo(employeeId, attFileMap, date, abnormalConfig), dailySourceData).get(0);
    }

    /**
     * Adds the attendance confirmation of the date to the calendar data; a null date adds nothing.
     */
    public void setAttConfirmByDate(Map<String, Object> data, Long employeeId, Date date) {
        // Without a date nothing is added and data is left as it was.
        if (date == null) {
            return;
        }
        // 已下发给员工的考勤确认
        QFilter filter = new QFilter("employee.id", "=", employeeId)
                .and(new QFilter("startdate", "<=", date))
                .and(new QFilter("enddate", ">=", date))
                .and(new QFilter("status", "in", new String[]{AttConRecordStatusEnum.SEND.getCode(), AttConRecordStatusEnum.CONFIRM.getCode()}));
        // Sorted by startdate descending, so when several records cover the date the one that
        // starts latest is used.
        DynamicObject[] records = ATT_CONFIRM.query("id,status", new QFilter[]{filter}, "startdate desc");
        if (records.length == 0) {
            return;
        }
        // The record id and status go into data with the day formatted as "yyyy-MM-dd".
        data.put("attConfirmId", records[0].getLong("id"));
        data.put("attConfirmStatus", records[0].getString("status"));
        data.put("confirmDate", WTCDateUtils.date2Str(date, "yyyy-MM-dd"));
    }

    /**
     * 设置日历显示左下角或者右下角，考勤结果，请假等信息
     */
    public void setData(Map<String, Object> data, List<AttRecordModel> attRecords, String date, Long employeeId) {
        // An unparsable day adds nothing to data.
        Date day = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        if (day == null) {
            return;
        }
        // 当天的考勤结果、请假等
        QFilter filter = new QFilter("employee.id", "=", employeeId).and(new QFilter("date", "=", day));
        List<Map<String, Object>> items = new ArrayList<>();
        // Items come sorted by attendance item name, each with its name, value and unit.
        for (DynamicObject dayResult : DAY_RESULT.query("attitem,value", new QFilter[]{filter}, "attitem.name")) {
            Map<String, Object> item = new HashMap<>(4);
            item.put("name", dayResult.getString("attitem.name"));
            item.put("value", dayResult.getBigDecimal("value"));
            item.put("unit", dayResult.getString("attitem.unit"));
            items.add(item);
        }
        // signCount is the size of the given punch list; the caller must pass a non-null list.
        Map<String, Object> extData = new HashMap<>(4);
        extData.put("date", date);
        extData.put("items", items);
        extData.put("signCount", attRecords.size());
        data.put("extData", extData);
    }
}
