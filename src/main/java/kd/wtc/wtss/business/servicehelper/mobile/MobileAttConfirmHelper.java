/*
 * Attendance confirmation on the mobile home page.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 移动端考勤确认服务
 */
public final class MobileAttConfirmHelper {

    private static final MobileAttConfirmHelper INSTANCE = new MobileAttConfirmHelper();

    private MobileAttConfirmHelper() {
    }

    public static MobileAttConfirmHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the mobile confirmation bill of the record; closing it reports to the callback.
     */
    public void openMobileAttConfirmBillDetail(Long attConfirmId, IFormView view, CloseCallBack callBack) {
        MobileBillShowParameter showParameter = new MobileBillShowParameter();
        showParameter.setFormId("wtss_attconfmob");
        showParameter.setPkId(attConfirmId);
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setParentPageId(view.getPageId());
        showParameter.setCustomParam("source", "mobilehome");
        showParameter.setCloseCallBack(callBack);
        view.showForm(showParameter);
    }
}
