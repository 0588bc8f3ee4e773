/*
 * The self-service scheme of an employee: its rule, home page configuration, abnormality handling
 * items, and the daily, period and quota indicators it shows.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.ArrayList;
import java.util.Date;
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
        DynamicObject scheme = querySchemeOfWorkspace(schemeId, workspace);
        if (scheme == null) {
            return null;
        }
        MobileHomeConf homeConf = new MobileHomeConf();
        homeConf.setShowProblem(scheme.getBoolean("showproblem"));
        List<MobileHomeConf.CommProblem> problems = new ArrayList<>(4);
        for (DynamicObject row : scheme.getDynamicObjectCollection("problems")) {
            DynamicObject problemRow = row.getDynamicObject("fbasedataid");
            MobileHomeConf.CommProblem problem = new MobileHomeConf.CommProblem();
            problem.setId(problemRow.getLong("id"));
            problem.setProblem(problemRow.getString("question"));
            problem.setAnswer(problemRow.getString("answer_tag"));
            problem.setModifyTime(problemRow.getDate("modifytime"));
            problems.add(problem);
        }
        homeConf.setProblems(problems);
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

    public DynamicObject getPerSumConfigByUser(Long schemeId, String workspace) {
        throw new UnsupportedOperationException();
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
        throw new UnsupportedOperationException();
    }
}
