/*
 * Period and quota summaries of the home pages: the statistics a user shows and hides, with their
 * values, and saving the user's choice.
 */
package kd.wtc.wtss.business.servicehelper.summaryconf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.QuotaStatisticIndexService;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;

/**
 * 汇总配置服务
 */
public final class SummaryConfigDetailService {

    private static final SummaryConfigDetailService INSTANCE = new SummaryConfigDetailService();

    private SummaryConfigDetailService() {
    }

    public static SummaryConfigDetailService getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the period summary of a person attendance period: "show", "otherTimes" and
     * "otherDuration" (lists of SummaryConfDetail, never null) and "sourceId".
     */
    public Map<String, Object> queryInfo(Long employeeId, String workspace, String perAttPeriodId, Long schemeId,
            int client, Long attFileBoid) {
        DynamicObject rule = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, workspace);
        long configId = rule == null ? 0L : rule.getLong("persumconfig.id");
        Map<Long, BigDecimal> values = new HashMap<>(16);
        if (configId != 0L && perAttPeriodId != null) {
            QFilter filter = new QFilter("perattperiod.id", "=", Long.valueOf(perAttPeriodId));
            for (DynamicObject result : new HRBaseServiceHelper("wtbs_periodresult").query("attitem,value", new QFilter[]{filter})) {
                values.merge(result.getLong("attitem.id"), result.getBigDecimal("value"), BigDecimal::add);
            }
        }
        Map<String, Object> info = new HashMap<>(queryDetails("wtss_persumconfig", configId, employeeId, "2", values));
        if (configId != 0L) {
            info.put("sourceId", configId);
        }
        return info;
    }

    /**
     * Returns the items of the summary configuration with their values: "show" (the items the user
     * chose to show under the type, in the chosen order, else the configuration's defaults),
     * "otherTimes" and "otherDuration" (the other count and duration items). A configuration id of
     * 0 gives empty lists.
     */
    public Map<String, List<SummaryConfDetail>> queryDetails(String configEntity, long configId, long employeeId,
            String type, Map<Long, BigDecimal> values) {
        List<SummaryConfDetail> show = new ArrayList<>(8);
        List<SummaryConfDetail> otherTimes = new ArrayList<>(8);
        List<SummaryConfDetail> otherDuration = new ArrayList<>(8);
        Map<String, List<SummaryConfDetail>> details = new HashMap<>(4);
        details.put("show", show);
        details.put("otherTimes", otherTimes);
        details.put("otherDuration", otherDuration);
        DynamicObject config = configId == 0L ? null : new HRBaseServiceHelper(configEntity).queryOne(configId);
        if (config == null) {
            return details;
        }
        List<Long> showIds = queryShowIds(employeeId, type, configId);
        for (DynamicObject row : config.getDynamicObjectCollection("entryentity")) {
            DynamicObject attItem = row.getDynamicObject("attitem");
            SummaryConfDetail detail = new SummaryConfDetail();
            detail.setName(attItem.getString("name"));
            detail.setUnit(attItem.getString("unit"));
            detail.setSourceId(attItem.getLong("id"));
            detail.setAttItems(new ArrayList<>(Collections.singletonList(attItem.getLong("id"))));
            detail.setAdjustment(row.getBoolean("adjustment"));
            detail.setAttItemValue(values.getOrDefault(attItem.getLong("id"), BigDecimal.ZERO).stripTrailingZeros().toPlainString());
            if (showIds == null ? row.getBoolean("isdefault") : showIds.contains(detail.getSourceId())) {
                show.add(detail);
            } else if ("times".equals(attItem.getString("itemtype"))) {
                otherTimes.add(detail);
            } else {
                otherDuration.add(detail);
            }
        }
        if (showIds != null) {
            show.sort(Comparator.comparingInt(detail -> showIds.indexOf(detail.getSourceId())));
        }
        return details;
    }

    /**
     * Returns the ids the user chose to show under the type for the configuration, in display
     * order; null when the user chose none.
     */
    public List<Long> queryShowIds(long employeeId, String type, long configId) {
        QFilter filter = new QFilter("user", "=", employeeId).and(new QFilter("type", "=", type))
                .and(new QFilter("configid", "=", configId));
        DynamicObject userConf = new HRBaseServiceHelper("wtss_sumconfuser").queryOne("showids", filter);
        return userConf == null ? null : JSON.parseArray(userConf.getString("showids"), Long.class);
    }

    /**
     * Returns the quota summary: "show" (list of SummaryConfDetail, never null) and "sourceId".
     */
    public Map<String, Object> queryQT(Long employeeId, String workspace, Long quotaConfigId, int client) {
        Map<String, Object> summary = new HashMap<>(4);
        List<SummaryConfDetail> show = new ArrayList<>();
        summary.put("show", show);
        if (quotaConfigId == null || quotaConfigId == 0L) {
            return summary;
        }
        List<DynamicObject> shownRows = QuotaStatisticIndexService.getInstance()
                .queryShownAndOtherRows(quotaConfigId, employeeId == null ? 0L : employeeId).getKey();
        for (DynamicObject row : shownRows) {
            DynamicObject quotaSource = row.getDynamicObject("quotasource");
            SummaryConfDetail detail = new SummaryConfDetail();
            detail.setSourceId(quotaSource.getLong("id"));
            detail.setName(quotaSource.getString("name"));
            detail.setUnit(quotaSource.getString("unit"));
            detail.setAdjustment(row.getBoolean("adjustment"));
            for (DynamicObject item : quotaSource.getDynamicObjectCollection("entryentity")) {
                detail.getAttItems().add(item.getLong("attitem.id"));
            }
            show.add(detail);
        }
        summary.put("sourceId", quotaConfigId);
        return summary;
    }

    /**
     * Saves the ids (a JSON array, in display order) the user shows; type "1" daily details, "2"
     * period summaries, "3" quota.
     */
    public void updatePC(long userId, Long schemeId, long ruleId, long configId, String showIds, String type) {
        // The ids come as [11,12] or as ["11","12"]
        List<Long> ids = new ArrayList<>(8);
        for (String id : showIds.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(Long.valueOf(id));
            }
        }
        HRBaseServiceHelper sumConfUser = new HRBaseServiceHelper("wtss_sumconfuser");
        QFilter filter = new QFilter("user", "=", userId).and(new QFilter("type", "=", type))
                .and(new QFilter("configid", "=", configId));
        DynamicObject userConf = sumConfUser.queryOne("id", filter);
        if (userConf == null) {
            userConf = sumConfUser.generateEmptyDynamicObject();
            userConf.set("user", userId);
            userConf.set("type", type);
            userConf.set("configid", configId);
        }
        userConf.set("showids", JSON.toJSONString(ids));
        sumConfUser.saveOne(userConf);
    }
}
