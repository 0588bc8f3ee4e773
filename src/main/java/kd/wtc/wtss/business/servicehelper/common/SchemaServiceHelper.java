/*
 * The self-service scheme of an employee: its rule, home page configuration, abnormality handling
 * items, and the daily, period and quota indicators it shows.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;

/**
 * 假勤自助方案服务
 */
public final class SchemaServiceHelper {

    /**
     * One eagerly created instance serves every caller; the class keeps no per-call state, so all
     * methods can share it.
     */
    private static final SchemaServiceHelper INSTANCE = new SchemaServiceHelper();

    /**
     * Shared helper for the scheme entity; both scheme lookups in this class go through it,
     * filtered by id and workspace together.
     */
    private static final HRBaseServiceHelper SCHEME = new HRBaseServiceHelper("wtss_scheme");

    private static final HRBaseServiceHelper DAILY_DET_CONFIG = new HRBaseServiceHelper("wtss_dailydetconfig");

    private static final HRBaseServiceHelper DAY_RESULT = new HRBaseServiceHelper("wtbs_dayresult");

    private SchemaServiceHelper() {
    }

    public static SchemaServiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the quota source with its entryentity of attendance items, or null when it does not
     * load.
     */
    public DynamicObject loadQuotaSource(Long quotaConfigId) {
        // A null id gives null without querying; any other id builds a fresh helper for the quota
        // source entity on each call.
        return quotaConfigId == null ? null : new HRBaseServiceHelper("wtss_quotasource").queryOne(quotaConfigId);
    }

    /**
     * Returns the rule of the scheme, with its quotaconfig and dailydetconfig references; null when
     * the scheme is not of the workspace.
     */
    public DynamicObject queryRuleByScheme(Long schemeId, String workspace) {
        // Reuses the single workspace-checked scheme query, so a scheme id from another workspace
        // yields null exactly like an unknown id.
        DynamicObject scheme = querySchemeOfWorkspace(schemeId, workspace);
        return scheme == null ? null : scheme.getDynamicObject("rule");
    }

    private DynamicObject querySchemeOfWorkspace(Long schemeId, String workspace) {
        QFilter filter = new QFilter("id", "=", schemeId).and(new QFilter("workspace", "=", workspace));
        // The selected fields serve both queryRuleByScheme and getSchemeForHome; a field one of
        // them needs that is missing here is not loaded.
        return SCHEME.queryOne("id,rule,showproblem,problems,billtypes", filter);
    }

    /**
     * 异常处理项
     */
    public Set<Long> getAbnormalConfig(Long schemeId, String workspace) {
        Set<Long> abnormalConfig = new HashSet<>();
        QFilter filter = new QFilter("id", "=", schemeId).and(new QFilter("workspace", "=", workspace));
        // Abnormality items are not in the shared field list, so they take their own query; an
        // unknown scheme gives an empty set rather than null.
        DynamicObject scheme = SCHEME.queryOne("id,abnormalitems", filter);
        if (scheme != null) {
            for (DynamicObject abnormalItem : scheme.getDynamicObjectCollection("abnormalitems")) {
                // Collecting into a set drops repeated item ids.
                abnormalConfig.add(abnormalItem.getLong("fbasedataid_id"));
            }
        }
        return abnormalConfig;
    }

    /**
     * Returns the daily attendance items shown per day from startDay to endDay ("yyyy-MM-dd"): the
     * items of the rule's daily detail configuration with the values stored for the employee's
     * file valid that day. A day without values has no key.
     */
    public Map<String, List<DailySource>> getPeriodAttItems(Long schemeId, String workspace, Long employeeId,
            String startDay, String endDay, Map<Long, Tuple<Date, Date>> attFileMap, int client) {
        Map<String, List<DailySource>> periodAttItems = new HashMap<>(16);
        DynamicObject rule = queryRuleByScheme(schemeId, workspace);
        DynamicObject dailyDetConfig = rule == null ? null : rule.getDynamicObject("dailydetconfig");
        // A missing rule, daily detail configuration or file map gives an empty map before any
        // result query runs.
        if (dailyDetConfig == null || attFileMap == null || attFileMap.isEmpty()) {
            return periodAttItems;
        }
        // 日明细配置的考勤项目
        Map<Long, DynamicObject> configEntries = new LinkedHashMap<>(16);
        // Keys are attendance item ids; if two configuration rows name the same item, the later
        // row replaces the earlier one.
        for (DynamicObject entry : DAILY_DET_CONFIG.queryOne(dailyDetConfig.getPkValue()).getDynamicObjectCollection("entryentity")) {
            if (entry.getDynamicObject("attitem") != null) {
                configEntries.put(entry.getDynamicObject("attitem").getLong("id"), entry);
            }
        }
        // The query restricts rows to the given files, the day range and the configured items, so
        // every row returned has an entry in configEntries and in attFileMap.
        QFilter filter = new QFilter("employee.id", "=", employeeId)
                .and(new QFilter("attfileboid", "in", attFileMap.keySet()))
                .and(new QFilter("date", ">=", WTCDateUtils.str2Date(startDay, "yyyy-MM-dd")))
                .and(new QFilter("date", "<=", WTCDateUtils.str2Date(endDay, "yyyy-MM-dd")))
                .and(new QFilter("attitem.id", "in", configEntries.keySet()));
        // Rows come sorted by date, so each day's list keeps the order the rows arrive in; the day
        // keys themselves sit in a HashMap and have no order.
        for (DynamicObject dayResult : DAY_RESULT.query("date,attfileboid,attitem,value", new QFilter[]{filter}, "date")) {
            // 只取当天有效档案的结果
            Date day = dayResult.getDate("date");
            Tuple<Date, Date> validity = attFileMap.get(dayResult.getLong("attfileboid"));
            // Both ends of a file's validity are inclusive. A result dated one day before its
            // file's start is skipped, while one on the start day itself is kept.
            if (day.before(validity.getKey()) || day.after(validity.getValue())) {
                continue;
            }
            DynamicObject entry = configEntries.get(dayResult.getLong("attitem.id"));
            DailySource dailySource = new DailySource();
            dailySource.setDatasoureId(dayResult.getLong("attitem.id"));
            dailySource.setDatasoureName(entry.getDynamicObject("attitem").getString("name"));
            // The adjustment flag comes from the configuration row, not from the day result.
            dailySource.setAdjustment(entry.getBoolean("adjustment"));
            dailySource.setValue(dayResult.getBigDecimal("value"));
            // The day key is formatted back to "yyyy-MM-dd", so only days with at least one kept
            // result appear.
            periodAttItems.computeIfAbsent(WTCDateUtils.date2Str(day, "yyyy-MM-dd"), key -> new ArrayList<>()).add(dailySource);
        }
        return periodAttItems;
    }

    /**
     * Returns the scheme's home page configuration, or null when there is none.
     */
    public MobileHomeConf getSchemeForHome(Long schemeId, String workspace) {
        DynamicObject scheme = querySchemeOfWorkspace(schemeId, workspace);
        if (scheme == null) {
            return null;
        }
        MobileHomeConf homeConf = new MobileHomeConf();
        // The problem list and the bill type list are built from the same scheme row as this flag.
        homeConf.setShowProblem(scheme.getBoolean("showproblem"));
        List<MobileHomeConf.CommProblem> problems = new ArrayList<>(4);
        for (DynamicObject row : scheme.getDynamicObjectCollection("problems")) {
            // Each row of the problems collection refers to a problem record through fbasedataid;
            // its fields are copied one to one.
            DynamicObject problemRow = row.getDynamicObject("fbasedataid");
            MobileHomeConf.CommProblem problem = new MobileHomeConf.CommProblem();
            problem.setId(problemRow.getLong("id"));
            problem.setProblem(problemRow.getString("question"));
            problem.setAnswer(problemRow.getString("answer_tag"));
            problem.setModifyTime(problemRow.getDate("modifytime"));
            problems.add(problem);
        }
        homeConf.setProblems(problems);
        // Bill types are appended to the list the configuration returns, in the collection's
        // order.
        for (DynamicObject row : scheme.getDynamicObjectCollection("billtypes")) {
            DynamicObject billTypeRow = row.getDynamicObject("fbasedataid");
            MobileHomeConf.BillType billType = new MobileHomeConf.BillType();
            billType.setBillType(billTypeRow.getString("number"));
            billType.setBillName(billTypeRow.getString("name"));
            billType.setUrl(billTypeRow.getString("url"));
            billType.setEntityId(billTypeRow.getString("entityid"));
            homeConf.getBillTypes().add(billType);
        }
        return homeConf;
    }

    /**
     * Returns the period summary configuration (persumconfig) of the scheme's rule, or null.
     */
    public DynamicObject getPerSumConfigByUser(Long schemeId, String workspace) {
        DynamicObject rule = queryRuleByScheme(schemeId, workspace);
        // Null when the scheme is missing, not of the workspace, or has no rule.
        return rule == null ? null : rule.getDynamicObject("persumconfig");
    }

    /**
     * Returns the shown and unshown quota indicators under showList and unshowList, or an empty map
     * when the rule has no quota items.
     */
    public Map<String, Object> getQTDataSourceByScheme(Long schemeId, String workspace, Long employeeId,
            String client) {
        Map<String, Object> dataSources = new HashMap<>(4);
        DynamicObject rule = queryRuleByScheme(schemeId, workspace);
        // A missing rule is treated as quota configuration 0, so it takes the same empty-map path
        // as a rule without one.
        long quotaConfigId = rule == null ? 0L : rule.getLong("quotaconfig.id");
        if (quotaConfigId == 0L) {
            return dataSources;
        }
        Tuple<List<DynamicObject>, List<DynamicObject>> rows = QuotaStatisticIndexService.getInstance()
                .queryShownAndOtherRows(quotaConfigId, employeeId == null ? 0L : employeeId);
        // The result therefore has either no keys or both keys, never just one of them.
        if (rows.getKey().isEmpty() && rows.getValue().isEmpty()) {
            return dataSources;
        }
        dataSources.put("showList", toQuotaDataSources(rows.getKey()));
        dataSources.put("unshowList", toQuotaDataSources(rows.getValue()));
        return dataSources;
    }

    /**
     * Only id, name and adjustment are filled; values are not set here.
     */
    private List<DailySource> toQuotaDataSources(List<DynamicObject> quotaConfigRows) {
        List<DailySource> dataSources = new ArrayList<>(quotaConfigRows.size());
        for (DynamicObject row : quotaConfigRows) {
            DailySource dataSource = new DailySource();
            dataSource.setDatasoureId(row.getLong("quotasource.id"));
            dataSource.setDatasoureName(row.getString("quotasource.name"));
            dataSource.setAdjustment(row.getBoolean("adjustment"));
            dataSources.add(dataSource);
        }
        return dataSources;
    }

    /**
     * Returns the shown and unshown daily indicators under showList and unshowList, or null.
     */
    public Map<String, Object> getDataSourcesByScheme(IFormView view, Long schemeId, String workspace, Long userId,
            int client) {
        DynamicObject rule = queryRuleByScheme(schemeId, workspace);
        // Unlike the quota variant, a missing daily configuration gives null rather than an empty
        // map, so callers must check for null.
        long configId = rule == null ? 0L : rule.getLong("dailydetconfig.id");
        if (configId == 0L) {
            return null;
        }
        // 用户选择的显示项 (else the defaults) and the others
        Map<String, List<SummaryConfDetail>> details = SummaryConfigDetailService.getInstance()
                .queryDetails("wtss_dailydetconfig", configId, userId, "1", new HashMap<>(0));
        // Copying into a new list keeps the following addAll from changing the list held in
        // details; count items come first, then duration items.
        List<SummaryConfDetail> others = new ArrayList<>(details.get("otherTimes"));
        others.addAll(details.get("otherDuration"));
        Map<String, Object> dataSources = new HashMap<>(4);
        dataSources.put("showList", toDailySources(details.get("show")));
        dataSources.put("unshowList", toDailySources(others));
        return dataSources;
    }

    /**
     * Same mapping as toQuotaDataSources but from summary details: no value is set, and the input
     * order is kept.
     */
    private static List<DailySource> toDailySources(List<SummaryConfDetail> details) {
        List<DailySource> dailySources = new ArrayList<>(details.size());
        for (SummaryConfDetail detail : details) {
            DailySource dailySource = new DailySource();
            dailySource.setDatasoureId(detail.getSourceId());
            dailySource.setDatasoureName(detail.getName());
            dailySource.setAdjustment(detail.isAdjustment());
            dailySources.add(dailySource);
        }
        return dailySources;
    }
}
