/*
 * Stand-in for the sibling module's quota line-detail query, written for this project from its
 * callers.
 */
package kd.wtc.wtp.business.cumulate.trading;

import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;

public final class QTLineDetailOuterService {

    private QTLineDetailOuterService() {
    }

    /**
     * Fills the dto's two result maps (index id to quota line-detail ids, index id to quota value)
     * from the quota line details of the dto's attendance files, attendance items and dates.
     */
    public static void queryByQuotaIndexQueryDto(QuotaIndexQueryDto dto) {
        throw new UnsupportedOperationException();
    }
}
