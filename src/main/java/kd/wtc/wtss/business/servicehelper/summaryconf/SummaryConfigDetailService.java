/*
 * Period and quota summaries of the home pages: the statistics a user shows and hides, with their
 * values, and saving the user's choice.
 */
package kd.wtc.wtss.business.servicehelper.summaryconf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtss.business.servicehelper.common.QuotaStatisticIndexService;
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
        throw new UnsupportedOperationException();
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
                detail.getAttItems().add(item.getLong("attitem"));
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
        throw new UnsupportedOperationException();
    }
}
