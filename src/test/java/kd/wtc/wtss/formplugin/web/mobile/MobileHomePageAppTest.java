/*
 * Exercises the bill buttons, the my-bills entry, calendar abnormal handling and the common
 * problems of the mobile home page against apphome.json for user 11. Each action is judged by the
 * last form the page showed: its form id, app and custom parameters. Bill taps go through tapBill,
 * which clears the cacheTimestamp the page uses to drop quick repeat taps. Extensions are
 * registered with WTCPluginProxyFactory only around the tap they should affect.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEventArgs;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;

class MobileHomePageAppTest {

    private FormView home;

    @BeforeEach
    void open() {
        DataStore.clear();
        DataStore.load("apphome.json");
        RequestContext.get().setCurrUserId(11L);
        home = FormView.open("wtss_mobilehomepage", new HashMap<>());
    }

    private FormShowParameter last() {
        return home.getShownForms().get(home.getShownForms().size() - 1);
    }

    private Object param(String key) {
        return last().getCustomParams().get(key);
    }

    /** Taps the bill's button 2 s or more after the last tap; returns how many forms it showed. */
    private int tapBill(String bill) {
        int shown = home.getShownForms().size();
        // Without this, a tap soon after the last one shows no form.
        home.getPageCache().remove("cacheTimestamp");
        List<DynamicObject> rows = home.getModel().getEntryEntity("entryentity");
        for (int row = 0; row < rows.size(); row++) {
            // Clicks each row whose audit key matches; the rows are the page's bill entries.
            if (bill.equals(rows.get(row).getString("auditkey"))) {
                home.clickInRow("entryentity", row, "cardentryflexpanelap1");
            }
        }
        return home.getShownForms().size() - shown;
    }

    @Test
    void billButtonsOpenApplyPagesBillListOrChoice() {
        tapBill("C02");
        // C02 opens the rest apply page under app wtam, passing the bill number.
        assertEquals(asList("wtss_rest_m", "wtam", "C02"), asList(last().getFormId(), last().getAppId(), param("selectedBillNumber")));
        tapBill("K");
        assertEquals("wtss_mobilebill", last().getFormId());
        // A click right after the last tap with cacheTimestamp still set; the last shown form is
        // still the bill list.
        home.clickInRow("entryentity", 0, "cardentryflexpanelap1");
        assertEquals("wtss_mobilebill", last().getFormId());
        tapBill("M");
        // M opens a list whose bill form is wtss_attconfmob.
        assertEquals("wtss_attconfmob", ((ListShowParameter) last()).getBillFormId());
        tapBill("1010_S");
        // 1010_S opens a new leave bill, so there is no primary key.
        assertEquals(asList("wtabm_vaapplymob_self", null), asList(last().getFormId(), ((MobileBillShowParameter) last()).getPkId()));
        BillReplaceExtPlugin ext = new BillReplaceExtPlugin() {
            @Override
            public void beforeShowApplyPage(BeforeShowApplyPageEventArgs args) {
                args.getFormShowParameter().setFormId("ext_leave");
            }
        };
        // The extension replaces the apply page's form id; it is unregistered right after so later
        // taps are unaffected.
        WTCPluginProxyFactory.register(BillReplaceExtPlugin.class.getName(), ext);
        tapBill("1010_S");
        WTCPluginProxyFactory.unregister(BillReplaceExtPlugin.class.getName(), ext);
        assertEquals("ext_leave", last().getFormId());
        // Here 1070_S shows exactly one form; after the file ends below it shows none.
        assertEquals(1, tapBill("1070_S"));

        // the user may apply for others and has a saved leave bill
        DataStore.load("apphome-more.json");
        // Once the user may apply for others, C02 and 1010_S first show the apply-choose page, and
        // C02 passes its form as custom_apply_form.
        tapBill("C02");
        assertEquals(asList("wtss_applychoose_m", "C02"), asList(last().getFormId(), param("custom_apply_form")));
        tapBill("1010_S");
        assertEquals("wtss_applychoose_m", last().getFormId());
        Map<String, Object> chosen = new HashMap<>();
        chosen.put("billType", WTCBillType.VACATION);
        chosen.put("applyType", WTCApplyType.OTHER);
        chosen.put("selectedBillPreset", true);
        chosen.put("formId", "wtabm_vaapplymob_self");
        chosen.put("selectedBillNumber", "1010_S");
        // The choice comes back through the choose page's close callback: leave, for another
        // person, preset bill 1010_S.
        last().getCloseCallBack().getPlugin().closedCallBack(new ClosedCallBackEvent(home, "close_apply_choose", chosen));
        // With the saved leave bill 301, the choice opens it in the change form, with changeId 301
        // and apply type 1.
        assertEquals(asList("wtabm_vaupdateself_change", 301L, 301L, 1, "1010_S"), asList(last().getFormId(),
                ((MobileBillShowParameter) last()).getPkId(), param("changeId"), param("billapplyType"), param("selectedBillNumber")));
        tapBill("1070_S");
        // 1070_S opens the saved bill 302 directly, without the choose page.
        assertEquals(asList("wts_swshiftselfbill_m", 302L), asList(last().getFormId(), ((MobileBillShowParameter) last()).getPkId()));

        DynamicObject file = DataStore.queryOne("wtbs_attfile", 61L);
        // The file ended in 2021, so the tap opens nothing and the user is told the file is
        // invalid.
        file.set("enddate", "2021-01-01");
        DataStore.save("wtbs_attfile", file);
        assertEquals(0, tapBill("1070_S"));
        assertTrue(home.getNotifications().contains("tip: 您的考勤档案已失效，请联系管理员。"));
    }

    @Test
    void fromTeamPagesBillButtonsOnlyTellTheyCannot() {
        // Opened from the team pages with paramUserid 51 and a date, the page only views data:
        // taps open nothing and show a message.
        Map<String, Object> params = new HashMap<>();
        params.put("paramUserid", 51L);
        params.put("paramDate", "2026-01-05");
        home = FormView.open("wtss_mobilehomepage", params);
        assertEquals(0, tapBill("1010_S"));
        assertEquals(asList("仅可查看员工考勤数据，暂不支持所选操作。"), home.getMessages());
    }

    @Test
    void myBillsOpensTheBillListWhenItIsACommonFunction() {
        // My bills opens the bill list as a floating page.
        home.click("flexmybills");
        assertEquals(asList("wtss_mobilebill", ShowType.Floating), asList(last().getFormId(), last().getOpenStyle().getShowType()));

        // With bill type config 43 gone, the click shows no further form.
        DataStore.delete("wtss_billtypeconf", 43L);
        home.click("flexmybills");
        assertEquals(1, home.getShownForms().size());
    }

    @Test
    void abnormalDealOpensTheMethodsApplyForm() {
        // 1050_S opens wtpm_supsignself_m flagged isAbnormal, with its caption and the abnormal
        // detail.
        home.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"1050_S\"}");
        assertEquals(asList("wtpm_supsignself_m", true, "补签申请"), asList(last().getFormId(), param("isAbnormal"), param("billcaption")));
        assertTrue(last().getCustomParams().containsKey("abnormalDetail"));

        // Of the C02 and C03 calls, the last form shown is wtss_restex_m and one is rejected with
        // the unsupported-method error.
        home.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"C02\"}");
        home.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"C03\"}");
        assertEquals("wtss_restex_m", last().getFormId());
        assertTrue(home.getNotifications().contains("error: 不支持此考勤异常处理方式，请刷新后重试。"));
    }

    @Test
    void problemRowOpensItAndMoreOpensTheList() {
        // Problem row 1 opens its detail page with the question, the answer HTML and the record's
        // modify time.
        home.entryRowClick("problementity", 1);
        assertEquals(asList("wtp_attcommproblem_mob", "加班怎么算", "<p>按规则折算</p>", DataStore.queryOne("wtp_attcommproblem", 22L).getDate("modifytime")),
                asList(last().getFormId(), param("question"), param("answer_tag"), param("modifytime")));

        // More opens the mobile list of all problems.
        home.click("moreproblem");
        assertEquals(asList("bos_moblist", "wtp_attcommproblem"), asList(last().getFormId(), ((ListShowParameter) last()).getBillFormId()));
    }
}
