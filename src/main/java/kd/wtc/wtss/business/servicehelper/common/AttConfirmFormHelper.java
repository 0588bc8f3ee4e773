/*
 * The attendance confirmation list: rights, the records waiting for confirmation, one tab page per
 * cached record with the bill embedded in it, and the confirm that runs on the active tab's bill.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.Date;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;

/**
 * 考勤确认单列表服务
 */
public final class AttConfirmFormHelper {

    private static final AttConfirmFormHelper INSTANCE = new AttConfirmFormHelper();

    private AttConfirmFormHelper() {
    }

    public static AttConfirmFormHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the current user has the confirmation right of the app: the right to view the
     * confirmation bills when viewRight is true, the right to confirm when it is false.
     */
    public boolean hasAttConfirmRight(String appId, boolean viewRight) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the records cached by cacheAttConfirmRecord; empty, never null, before that.
     */
    public List<AttConfirmRecordModel> getCacheAttConfirmRecord(IFormView view) {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds one tab page per cached record, keyed by the record id.
     */
    public void tabPageConsumer(LoadCustomControlMetasArgs args) {
        throw new UnsupportedOperationException();
    }

    public void cacheAttConfirmRecord(IFormView view) {
        throw new UnsupportedOperationException();
    }

    public void selectCurrentTab(IFormView view) {
        throw new UnsupportedOperationException();
    }

    public void cacheConfirmSort(IFormView view) {
        throw new UnsupportedOperationException();
    }

    /**
     * Runs confirm on the bill embedded in the active tab and returns whether it succeeded.
     */
    public boolean invokeTabPageConfirm(IFormView view) {
        throw new UnsupportedOperationException();
    }

    public void afterConfirm(IFormView view, boolean confirmSuccess) {
        throw new UnsupportedOperationException();
    }

    public boolean checkCurrentTabWasConfirm(IFormView view) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the employee's records waiting for confirmation, never null. A null date means any
     * date and an attendance-file boid of 0 means every file.
     */
    public List<AttConfirmRecordModel> queryNeedConfirmList(long employeeId, Date date, boolean includeNotEffect,
            long attFileBoId) {
        throw new UnsupportedOperationException();
    }
}
