/*
 * Stand-in for the sibling module's quota line-detail query, written for this project from its
 * callers.
 */
package kd.wtc.wtp.business.cumulate.trading;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;

public final class QTLineDetailOuterService {

    private QTLineDetailOuterService() {
    }

    /**
     * Fills the dto's two result maps (index id to quota line-detail ids, index id to quota value)
     * from the quota line details of the dto's attendance files, attendance items and dates.
     * A detail counts for an index when its attendance item is one of the index's items and its
     * use period overlaps the dates; the index's value is the sum of those details' values. The
     * details are looked up by attendance file boid, the way the callers ask.
     */
    public static void queryByQuotaIndexQueryDto(QuotaIndexQueryDto dto) {
        List<Long> fileBoIds = dto.getEmployeeFileBoIdList();
        Map<Long, List<Long>> indexIdAndAttItemIds = dto.getIndexIdAndAttItemIdListMap();
        if (fileBoIds == null || fileBoIds.isEmpty() || indexIdAndAttItemIds == null) {
            return;
        }
        QFilter filter = new QFilter("attfileboid", "in", fileBoIds)
                .and(new QFilter("usestartdate", "<=", dto.getEndDate()))
                .and(new QFilter("useenddate", ">=", dto.getStartDate()));
        DynamicObject[] details = QTLineDetailDBService.lineDetailDao.query("id,attitem,value", filter.toArray());
        for (Map.Entry<Long, List<Long>> index : indexIdAndAttItemIds.entrySet()) {
            for (DynamicObject detail : details) {
                if (index.getValue() != null && index.getValue().contains(detail.getLong("attitem.id"))) {
                    dto.getIndexIdAndQuotaDetailIdListMap().computeIfAbsent(index.getKey(), key -> new HashSet<>())
                            .add(detail.getLong("id"));
                    dto.getIndexIdAndValueMap().merge(index.getKey(), detail.getBigDecimal("value"), BigDecimal::add);
                }
            }
        }
    }
}
