/*
 * The quota statistics card of the PC home page.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.Date;

import kd.bos.form.IFormView;

/**
 * 定额统计服务
 */
public final class QuotaStatisticIndexService {

    private static final QuotaStatisticIndexService INSTANCE = new QuotaStatisticIndexService();

    private QuotaStatisticIndexService() {
    }

    public static QuotaStatisticIndexService getInstance() {
        return INSTANCE;
    }

    /**
     * 查定额统计数据: fills qtentryentitycount (datasounameqt, quotasourceid and the value) for the
     * year of the date; a null date means today.
     */
    public void setQuotaDetail(long schemeId, Date date, IFormView view, String client, long employeeId) {
        throw new UnsupportedOperationException();
    }
}
