/*
 * The self-service scheme of an employee: its rule, home page configuration, abnormality handling
 * items, and the daily, period and quota indicators it shows.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.MobileHomeConf;

/**
 * 假勤自助方案服务
 */
public final class SchemaServiceHelper {

    private static final SchemaServiceHelper INSTANCE = new SchemaServiceHelper();

    private static final HRBaseServiceHelper SCHEME = new HRBaseServiceHelper("wtss_scheme");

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
        return quotaConfigId == null ? null : new HRBaseServiceHelper("wtss_quotasource").queryOne(quotaConfigId);
    }

    /**
     * Returns the rule of the scheme, with its quotaconfig and dailydetconfig references; null when
     * the scheme is not of the workspace.
     */
    public DynamicObject queryRuleByScheme(Long schemeId, String workspace) {
        DynamicObject scheme = querySchemeOfWorkspace(schemeId, workspace);
        return scheme == null ? null : scheme.getDynamicObject("rule");
    }

    private DynamicObject querySchemeOfWorkspace(Long schemeId, String workspace) {
        QFilter filter = new QFilter("id", "=", schemeId).and(new QFilter("workspace", "=", workspace));
        return SCHEME.queryOne("id,rule,showproblem,problems,billtypes", filter);
    }

    /**
     * 异常处理项
     */
    public Set<Long> getAbnormalConfig(Long schemeId, String workspace) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the daily attendance items shown per day from startDay to endDay ("yyyy-MM-dd").
     */
    public Map<String, List<DailySource>> getPeriodAttItems(Long schemeId, String workspace, Long employeeId,
            String startDay, String endDay, Map<Long, Tuple<Date, Date>> attFileMap, int client) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the scheme's home page configuration, or null when there is none.
     */
    public MobileHomeConf getSchemeForHome(Long schemeId, String workspace) {
        throw new UnsupportedOperationException();
    }

    public DynamicObject getPerSumConfigByUser(Long schemeId, String workspace) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the shown and unshown quota indicators under showList and unshowList, or null or an
     * empty map when the scheme has none.
     */
    public Map<String, Object> getQTDataSourceByScheme(Long schemeId, String workspace, Long employeeId,
            String client) {
        Map<String, Object> dataSources = new HashMap<>(4);
        DynamicObject rule = queryRuleByScheme(schemeId, workspace);
        long quotaConfigId = rule == null ? 0L : rule.getLong("quotaconfig.id");
        if (quotaConfigId == 0L) {
            return dataSources;
        }
        Tuple<List<DynamicObject>, List<DynamicObject>> rows = QuotaStatisticIndexService.getInstance()
                .queryShownAndOtherRows(quotaConfigId, employeeId == null ? 0L : employeeId);
        dataSources.put("showList", toQuotaDataSources(rows.getKey()));
        dataSources.put("unshowList", toQuotaDataSources(rows.getValue()));
        return dataSources;
    }

    private List<DailySource> toQuotaDataSources(List<DynamicObject> quotaConfigRows) {
        List<DailySource> dataSources = new ArrayList<>(quotaConfigRows.size());
        for (DynamicObject row : quotaConfigRows) {
            DailySource dataSource = new DailySource();
            dataSource.setDatasoureId(row.getLong("quotasource"));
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
        throw new UnsupportedOperationException();
    }
}
