/*
 * The PC personal home page: common problem details, the bill that handles an attendance
 * abnormality, and the add-new page of a fast-apply bill.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import java.util.List;
import java.util.Optional;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageServiceHelper;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.SelectedBillConf;

/**
 * PC端员工首页服务
 */
public final class PersonHomePCBusiness {

    private static final PersonHomePCBusiness INSTANCE = new PersonHomePCBusiness();

    /** The app whose rights are checked when the home page was opened without one. */
    private static final String DEFAULT_APP_ID = "wtss";

    private PersonHomePCBusiness() {
    }

    public static PersonHomePCBusiness getInstance() {
        return INSTANCE;
    }

    /**
     * 查看常见问题详情 (index 1 to 3, as the cached problems are numbered)
     */
    public void goToProblemDetail(IFormView view, int index) {
        String problemsString = view.getPageCache().get("cache_commproblem");
        if (WTCStringUtils.isEmpty(problemsString)) {
            return;
        }
        List<MobileHomeConf.CommProblem> problems = SerializationUtils.deSerializeFromBase64(problemsString);
        if (index < 1 || index > problems.size()) {
            return;
        }
        MobileHomeConf.CommProblem problem = problems.get(index - 1);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("wtss_problemdetail");
        showParameter.setCustomParam("pkid", problem.getId());
        showParameter.setCustomParam("question", problem.getProblem());
        showParameter.setCustomParam("answer_tag", problem.getAnswer());
        showParameter.setHasRight(true);
        view.showForm(showParameter);
    }

    /**
     * Opens the PC apply form of the bill type whose number is the handling method, carrying the
     * abnormality; a method without such a form is not supported.
     */
    public void showAddNewFormForAbnormal(IFormView view, AbnormalDealModel abnormalDealModel) {
        Optional<SelectedBillConf> billConf = StaffPCAppConfigService.loadBillTypeConf(abnormalDealModel.getMethodId());
        String formId = billConf.map(conf -> WTCStringUtils.isNotEmpty(conf.getPcjumppage())
                ? conf.getPcjumppage() : conf.getQuickpage()).orElse(null);
        if (WTCStringUtils.isEmpty(formId)) {
            view.showErrorNotification(ResManager.loadKDString("不支持此考勤异常处理方式，请刷新后重试。",
                    "PersonHomePCBusiness_0", "wtc-wtss-business"));
            return;
        }
        BillShowParameter parameter = getBillShowParameter(view.getFormShowParameter().getAppId(), formId, view);
        if (parameter == null) {
            return;
        }
        parameter.setCustomParam("isAbnormal", Boolean.TRUE);
        parameter.setCustomParam("abnormalDetail", SerializationUtils.serializeToBase64(abnormalDealModel));
        view.showForm(parameter);
    }

    /**
     * Returns the add-new page of the bill form, or null when it cannot be opened.
     */
    public BillShowParameter getBillShowParameter(String appId, String formId, IFormView view) {
        String checkAppId = WTCStringUtils.isNotEmpty(appId) ? appId : DEFAULT_APP_ID;
        if (WTCStringUtils.isEmpty(formId) || !MobileHomePageServiceHelper.hasFormPermission(checkAppId, formId)) {
            return null;
        }
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setAppId(checkAppId);
        parameter.setStatus(OperationStatus.ADDNEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setParentPageId(view.getPageId());
        return parameter;
    }
}
