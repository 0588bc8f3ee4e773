/*
 * Attendance confirmation of a person attendance period on the home pages: finds the period's
 * confirmation record and shows the confirm buttons while the record still waits for confirmation.
 */
package kd.wtc.wtss.business.attstatistics;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attconfirm.impl.AttConfirmQueryServiceImpl;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;

/**
 * 考勤确认服务
 */
public final class AttConfirmServiceHelper {

    private static final AttConfirmServiceHelper INSTANCE = new AttConfirmServiceHelper();

    private static final HRBaseServiceHelper ATT_CONFIRM_RECORD = new HRBaseServiceHelper("wtp_attconfirmrecord");

    private AttConfirmServiceHelper() {
    }

    public static AttConfirmServiceHelper instance() {
        return INSTANCE;
    }

    /**
     * Shows btn_attcon and periodconfirm when the cached period (PerAttId) has a record that is
     * not confirmed, revoked or only generated, and caches the record id (0 without one) as
     * attConfirmId.
     */
    public void updateBtnAttConfirmVisible(IFormView view) {
        String perAttPeriodIdStr = view.getPageCache().get("PerAttId");
        long attConfirmRecordId = 0L;
        if (!WTCStringUtils.isEmpty(perAttPeriodIdStr)) {
            AttConfirmRecordModel record = getAttConfirmWithPeriodId(Long.valueOf(perAttPeriodIdStr));
            boolean isShowConfirm = false;
            if (record != null) {
                attConfirmRecordId = record.getId();
                AttConRecordStatusEnum status = record.getStatus();
                // 已确认、已撤销、仅生成未下达的记录不显示确认按钮
                isShowConfirm = !AttConRecordStatusEnum.CONFIRM.equals(status) && !AttConRecordStatusEnum.REVOKE.equals(status)
                        && !AttConRecordStatusEnum.GEN.equals(status);
            }
            view.setVisible(isShowConfirm, "btn_attcon", "periodconfirm");
        }
        view.getPageCache().put("attConfirmId", String.valueOf(attConfirmRecordId));
    }

    /**
     * Returns the confirmation record of a person attendance period, or null when it has none:
     * the latest of its records in effect.
     */
    public AttConfirmRecordModel getAttConfirmWithPeriodId(Long perAttPeriodId) {
        DynamicObject[] rows = ATT_CONFIRM_RECORD.query("id", new QFilter[]{new QFilter("perattperiod.id", "=", perAttPeriodId),
                new QFilter("datastatus", "=", AttConfirmDataStatusEnum.EFFECT.getCode())}, "id desc");
        if (rows.length == 0) {
            return null;
        }
        AttConfirmRecordQueryParam queryParam = new AttConfirmRecordQueryParam();
        queryParam.setIds(Collections.singleton(rows[0].getLong("id")));
        List<AttConfirmRecordModel> records = AttConfirmQueryServiceImpl.getInstance().queryAttConfirmRecordModelList(queryParam);
        return records.isEmpty() ? null : records.get(0);
    }
}
