/*
 * The self-service scheme of an employee: its rule, home page configuration, abnormality handling
 * items, and the daily, period and quota indicators it shows.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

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
        throw new UnsupportedOperationException();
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

    /**
     * Returns the period summary configuration (persumconfig) of the scheme's rule, or null.
     */
    public DynamicObject getPerSumConfigByUser(Long schemeId, String workspace) {
        DynamicObject rule = queryRuleByScheme(schemeId, workspace);
        return rule == null ? null : rule.getDynamicObject("persumconfig");
    }

    /**
     * Returns the shown and unshown quota indicators under showList and unshowList, or null or an
     * empty map when the scheme has none.
     */
    public Map<String, Object> getQTDataSourceByScheme(Long schemeId, String workspace, Long employeeId,
            String client) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the shown and unshown daily indicators under showList and unshowList, or null.
     */
    public Map<String, Object> getDataSourcesByScheme(IFormView view, Long schemeId, String workspace, Long userId,
            int client) {
        DynamicObject rule = queryRuleByScheme(schemeId, workspace);
        long configId = rule == null ? 0L : rule.getLong("dailydetconfig.id");
        DynamicObject config = configId == 0L ? null : new HRBaseServiceHelper("wtss_dailydetconfig").queryOne(configId);
        if (config == null) {
            return null;
        }
        // 用户选择的显示项, else the items shown by default
        QFilter filter = new QFilter("user", "=", userId).and(new QFilter("type", "=", "1"))
                .and(new QFilter("configid", "=", configId));
        DynamicObject userConf = new HRBaseServiceHelper("wtss_sumconfuser").queryOne("showids", filter);
        List<Long> showIds = userConf == null ? null : JSON.parseArray(userConf.getString("showids"), Long.class);
        List<DailySource> showList = new ArrayList<>(8);
        List<DailySource> unshowList = new ArrayList<>(8);
        for (DynamicObject row : config.getDynamicObjectCollection("entryentity")) {
            DailySource source = new DailySource();
            source.setDatasoureId(row.getLong("attitem.id"));
            source.setDatasoureName(row.getString("attitem.name"));
            source.setAdjustment(row.getBoolean("adjustment"));
            boolean shown = showIds == null ? row.getBoolean("isdefault") : showIds.contains(source.getDatasoureId());
            (shown ? showList : unshowList).add(source);
        }
        if (showIds != null) {
            showList.sort(Comparator.comparingInt(source -> showIds.indexOf(source.getDatasoureId())));
        }
        Map<String, Object> dataSources = new HashMap<>(4);
        dataSources.put("showList", showList);
        dataSources.put("unshowList", unshowList);
        return dataSources;
    }
}
