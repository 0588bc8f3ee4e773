/*
 * The PC personal home page: common problem details, the bill that handles an attendance
 * abnormality, and the add-new page of a fast-apply bill.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.IFormView;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;

/**
 * PC端员工首页服务
 */
public final class PersonHomePCBusiness {

    private static final PersonHomePCBusiness INSTANCE = new PersonHomePCBusiness();

    private PersonHomePCBusiness() {
    }

    public static PersonHomePCBusiness getInstance() {
        return INSTANCE;
    }

    /**
     * 查看常见问题详情 (index 1 to 3, as the cached problems are numbered)
     */
    public void goToProblemDetail(IFormView view, int index) {
        throw new UnsupportedOperationException();
    }

    public void showAddNewFormForAbnormal(IFormView view, AbnormalDealModel abnormalDealModel) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the add-new page of the bill form, or null when it cannot be opened.
     */
    public BillShowParameter getBillShowParameter(String appId, String formId, IFormView view) {
        throw new UnsupportedOperationException();
    }
}
