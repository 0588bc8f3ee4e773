/*
 * Stand-in for the sibling module's attendance-confirmation record query, written for this project
 * from its callers.
 */
package kd.wtc.wtp.business.attconfirm.impl;

import java.util.List;

import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;

public final class AttConfirmQueryServiceImpl {

    private static final AttConfirmQueryServiceImpl INSTANCE = new AttConfirmQueryServiceImpl();

    private AttConfirmQueryServiceImpl() {
    }

    public static AttConfirmQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the confirmation records with the given ids. Records that are not in effect are
     * included only when the parameter asks for them.
     */
    public List<AttConfirmRecordModel> queryAttConfirmRecordModelList(AttConfirmRecordQueryParam param) {
        throw new UnsupportedOperationException();
    }
}
