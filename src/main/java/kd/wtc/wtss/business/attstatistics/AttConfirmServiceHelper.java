/*
 * Attendance confirmation of a person attendance period on the home pages: finds the period's
 * confirmation record and shows the confirm buttons while the record still waits for confirmation.
 */
package kd.wtc.wtss.business.attstatistics;

import kd.bos.form.IFormView;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;

/**
 * 考勤确认服务
 */
public final class AttConfirmServiceHelper {

    private static final AttConfirmServiceHelper INSTANCE = new AttConfirmServiceHelper();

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
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the confirmation record of a person attendance period, or null when it has none.
     */
    public AttConfirmRecordModel getAttConfirmWithPeriodId(Long perAttPeriodId) {
        throw new UnsupportedOperationException();
    }
}
