package kd.wtc.wtss.formplugin.web.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;

/** Bill-type buttons, my bills, abnormality handling and common problems on the mobile home page. */
class MobileHomePageAppTest {

    private FormView home;

    @BeforeEach
    void open() {
        DataStore.clear();
        DataStore.load("apphome.json");
        RequestContext.get().setCurrUserId(11L);
        home = FormView.open("wtss_mobilehomepage", new HashMap<>());
    }

    private FormShowParameter lastShown() {
        List<FormShowParameter> shown = home.getShownForms();
        return shown.get(shown.size() - 1);
    }

    /** Taps the bill-type button of the bill, 2 s or more after the last tap. */
    private void tapBill(String bill) {
        home.getPageCache().remove("cacheTimestamp");
        List<DynamicObject> rows = home.getModel().getEntryEntity("entryentity");
        for (int row = 0; row < rows.size(); row++) {
            if (bill.equals(rows.get(row).getString("auditkey"))) {
                home.clickInRow("entryentity", row, "cardentryflexpanelap1");
                return;
            }
        }
        throw new AssertionError("no button " + bill);
    }

    private static void grant(long id, String app, String form) {
        DynamicObject perm = new DynamicObject(EntityMetadataCache.getDataEntityType("wtss_userperm"));
        perm.set("id", id);
        perm.set("user", 11L);
        perm.set("app", app);
        perm.set("form", form);
        DataStore.save("wtss_userperm", perm);
    }

    @Test
    void billButtonsOpenApplyPagesBillListOrChoice() {
        tapBill("C02");
        assertEquals("wtss_rest_m", lastShown().getFormId());
        assertEquals("wtam", lastShown().getAppId());
        assertEquals("C02", lastShown().getCustomParam("selectedBillNumber"));
        grant(92, "wtam", "wtss_rest");
        tapBill("C02");
        assertEquals("wtss_applychoose_m", lastShown().getFormId());
        assertEquals("C02", lastShown().getCustomParam("custom_apply_form"));

        tapBill("K");
        assertEquals("wtss_mobilebill", lastShown().getFormId());
        tapBill("M");
        assertEquals("wtss_attconfmob", ((ListShowParameter) lastShown()).getBillFormId());
        int shown = home.getShownForms().size();
        home.clickInRow("entryentity", 0, "cardentryflexpanelap1");
        assertEquals(shown, home.getShownForms().size());

        tapBill("1010_S");
        MobileBillShowParameter apply = (MobileBillShowParameter) lastShown();
        assertEquals("wtabm_vaapplymob_self", apply.getFormId());
        assertEquals(ShowType.Floating, apply.getOpenStyle().getShowType());
        assertNull(apply.getPkId());
        DataStore.load("apphome-draft.json");
        tapBill("1010_S");
        assertEquals("wtabm_vaupdateself_change", lastShown().getFormId());
        assertEquals(301L, ((MobileBillShowParameter) lastShown()).getPkId());
        assertEquals(Long.valueOf(301L), lastShown().getCustomParam("changeId"));

        tapBill("1070_S");
        assertEquals("wts_swshiftselfbill_m", lastShown().getFormId());
        DynamicObject file = DataStore.queryOne("wtbs_attfile", 61L);
        file.set("enddate", "2021-01-01");
        DataStore.save("wtbs_attfile", file);
        shown = home.getShownForms().size();
        tapBill("1070_S");
        assertEquals(shown, home.getShownForms().size());
        assertTrue(home.getNotifications().contains("tip: 您的考勤档案已失效，请联系管理员。"));

        grant(93, "wtam", "wtabm_vaapplyself");
        tapBill("1010_S");
        assertEquals("wtss_applychoose_m", lastShown().getFormId());
        Map<String, Object> chosen = new HashMap<>();
        chosen.put("billType", WTCBillType.VACATION);
        chosen.put("applyType", WTCApplyType.OTHER);
        chosen.put("selectedBillPreset", true);
        chosen.put("formId", "wtabm_vaapplymob_self");
        chosen.put("selectedBillNumber", "1010_S");
        lastShown().getCloseCallBack().getPlugin().closedCallBack(new ClosedCallBackEvent(home, "close_apply_choose", chosen));
        assertEquals("wtabm_vaupdateself_change", lastShown().getFormId());
        assertEquals(Integer.valueOf(1), lastShown().getCustomParam("billapplyType"));
        assertEquals("1010_S", lastShown().getCustomParam("selectedBillNumber"));
    }

    @Test
    void fromTeamPagesBillButtonsOnlyTellTheyCannot() {
        Map<String, Object> params = new HashMap<>();
        params.put("paramUserid", 51L);
        params.put("paramDate", "2026-01-05");
        home = FormView.open("wtss_mobilehomepage", params);
        tapBill("1010_S");
        assertTrue(home.getShownForms().isEmpty());
        assertEquals("仅可查看员工考勤数据，暂不支持所选操作。", home.getMessages().get(0));
    }

    @Test
    void myBillsOpensTheBillListWhenItIsACommonFunction() {
        home.click("flexmybills");
        assertEquals("wtss_mobilebill", lastShown().getFormId());
        assertEquals(ShowType.Floating, lastShown().getOpenStyle().getShowType());

        DataStore.delete("wtss_billtypeconf", 43L);
        int shown = home.getShownForms().size();
        home.click("flexmybills");
        assertEquals(shown, home.getShownForms().size());
    }

    @Test
    void abnormalDealOpensTheMethodsApplyForm() {
        home.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"1050_S\"}");
        assertEquals("wtpm_supsignself_m", lastShown().getFormId());
        assertEquals(Boolean.TRUE, lastShown().getCustomParam("isAbnormal"));
        assertTrue(lastShown().getCustomParams().containsKey("abnormalDetail"));
        assertEquals("补签申请", lastShown().getCustomParam("billcaption"));

        home.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"C02\"}");
        assertEquals("wtss_restex_m", lastShown().getFormId());
        home.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"C03\"}");
        assertEquals("wtss_restex_m", lastShown().getFormId());
        assertTrue(home.getNotifications().contains("error: 不支持此考勤异常处理方式，请刷新后重试。"));
    }

    @Test
    void problemRowOpensItAndMoreOpensTheList() {
        home.entryRowClick("problementity", 1);
        assertEquals("wtp_attcommproblem_mob", lastShown().getFormId());
        assertEquals(ShowType.Floating, lastShown().getOpenStyle().getShowType());
        assertEquals("加班怎么算", lastShown().getCustomParam("question"));
        assertEquals("<p>按规则折算</p>", lastShown().getCustomParam("answer_tag"));
        assertEquals(DataStore.queryOne("wtp_attcommproblem", 22L).getDate("modifytime"), lastShown().getCustomParam("modifytime"));

        home.click("moreproblem");
        assertEquals("bos_moblist", lastShown().getFormId());
        assertEquals("wtp_attcommproblem", ((ListShowParameter) lastShown()).getBillFormId());
    }
}
