package kd.wtc.wtss.formplugin.web.pc;

import static kd.wtc.wtss.formplugin.web.pc.StaffPCAppConfigPluginTest.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;

/** Quick application, abnormality handling and common problems on the PC home page. */
class PersonHomePCAppTest {

    private FormView home;

    @BeforeEach
    void open() {
        DataStore.clear();
        DataStore.load("apphome.json");
        RequestContext.get().setCurrUserId(11L);
        home = FormView.open("wtss_personhomepc", new HashMap<>());
    }

    private FormShowParameter lastShown() {
        List<FormShowParameter> shown = home.getShownForms();
        return shown.get(shown.size() - 1);
    }

    @Test
    void configapOpensSettingsAndItsCloseRebuildsFastApply() {
        assertEquals(Arrays.asList("1010_S", "1030_S"), column(home, "fastappentryentity", "fastbill"));
        assertEquals(Arrays.asList("请假", "加班"), column(home, "fastappentryentity", "fasttext"));
        home.click("configap");
        assertEquals("wtss_appconfig", lastShown().getFormId());
        assertEquals(ShowType.Modal, lastShown().getOpenStyle().getShowType());
        assertEquals(71L, (Long) lastShown().getCustomParam("ruleId"));

        FormView settings = home.getOpenedViews().get(0);
        settings.clickInRow("unshowentryentity", 0, "showicon");
        settings.click("btnok");
        assertEquals(Arrays.asList("1010_S", "1030_S", "K"), column(home, "fastappentryentity", "fastbill"));
    }

    @Test
    void fastApplyRowOpensAddNewPageOrListOrExtensionForm() {
        home.entryRowClick("fastappentryentity", 0);
        BillShowParameter addNew = (BillShowParameter) lastShown();
        assertEquals("wtabm_vaapplyself", addNew.getFormId());
        assertEquals(OperationStatus.ADDNEW, addNew.getStatus());
        assertEquals(ShowType.MainNewTabPage, addNew.getOpenStyle().getShowType());
        home.entryRowClick("fastappentryentity", 0);
        assertEquals(addNew.getPageId(), lastShown().getPageId());

        home.entryRowClick("fastappentryentity", 1);
        assertEquals("wtom_otbillself", ((ListShowParameter) lastShown()).getBillFormId());
        assertEquals(ShowType.MainNewTabPage, lastShown().getOpenStyle().getShowType());

        String extPoint = BillReplaceExtPlugin.class.getName();
        BillReplaceExtPlugin ext = new BillReplaceExtPlugin() {
            @Override
            public void beforeShowApplyPage(kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEventArgs args) {
                args.getFormShowParameter().setFormId("ext_leave");
            }
        };
        WTCPluginProxyFactory.register(extPoint, ext);
        try {
            home.entryRowClick("fastappentryentity", 0);
        } finally {
            WTCPluginProxyFactory.unregister(extPoint, ext);
        }
        assertEquals("ext_leave", lastShown().getFormId());

        int shownBefore = home.getShownForms().size();
        DataStore.delete("wtss_billtypeconf", 41L);
        home.entryRowClick("fastappentryentity", 0);
        assertEquals(shownBefore, home.getShownForms().size());
    }

    @Test
    void moreOpensProblemListAndQuestionOpensItsDetail() {
        home.click("labelmore");
        assertEquals("wtss_problemlist", lastShown().getFormId());
        assertEquals(ShowType.Modal, lastShown().getOpenStyle().getShowType());

        home.click("labelquestion2");
        assertEquals("wtss_problemdetail", lastShown().getFormId());
        assertEquals(22L, (Long) lastShown().getCustomParam("pkid"));
        assertEquals("加班怎么算", lastShown().getCustomParam("question"));
        assertEquals("<p>按规则折算</p>", lastShown().getCustomParam("answer_tag"));
    }

    @Test
    void abnormalDealOpensTheApplyFormCarryingIt() {
        home.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"1010_S\"}");
        assertEquals("wtabm_vaapplyself", lastShown().getFormId());
        assertEquals(Boolean.TRUE, lastShown().getCustomParam("isAbnormal"));
        assertTrue(lastShown().getCustomParams().containsKey("abnormalDetail"));

        home.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"C03\"}");
        assertTrue(home.getNotifications().contains("error: 不支持此考勤异常处理方式，请刷新后重试。"));
    }
}
