/*
 * Period and quota summaries of the home pages: the statistics a user shows and hides, with their
 * values, and saving the user's choice.
 */
package kd.wtc.wtss.business.servicehelper.summaryconf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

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
        throw new UnsupportedOperationException();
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
