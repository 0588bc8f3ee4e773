/*
 * Tests the quick-apply area of the PC personal home page and its settings dialog, using
 * apphome.json and user 11. The settings form wtss_appconfig, opened for rule 71, lists the
 * enabled bills in showentryentity and the others in unshowentryentity. Icon clicks move rows
 * between the two entries, and OK writes both lists to the rule as comma-joined codes. The home
 * form wtss_personhomepc builds fastappentryentity from that rule. A row click there opens a new
 * bill page, a list, or whatever form an extension substitutes. The helpers last and param read
 * the home field, so a test must call openHome before using them.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEventArgs;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;

class QuickApplicationPCTest {

    /**
     * Set only by openHome; last() and param() fail on null if a test uses them first.
     */
    private FormView home;

    @BeforeEach
    void load() {
        DataStore.clear();
        DataStore.load("apphome.json");
        RequestContext.get().setCurrUserId(11L);
    }

    /**
     * Reads one field from every row of the entry, in row order.
     */
    private static List<String> column(FormView view, String entry, String field) {
        List<String> values = new ArrayList<>();
        for (DynamicObject row : view.getModel().getEntryEntity(entry)) {
            values.add(row.getString(field));
        }
        return values;
    }

    private static FormView openSettings() {
        // The singleton map is copied into a HashMap so the form receives a modifiable params map.
        return FormView.open("wtss_appconfig", new HashMap<>(Collections.singletonMap("ruleId", 71L)));
    }

    private FormView openHome() {
        home = FormView.open("wtss_personhomepc", new HashMap<>());
        return home;
    }

    /**
     * The most recent show parameter of the home page, i.e. the form that the last click opened.
     */
    private FormShowParameter last() {
        return home.getShownForms().get(home.getShownForms().size() - 1);
    }

    private Object param(String key) {
        return last().getCustomParams().get(key);
    }

    @Test
    void settingsListEnabledQuickBillsAndStoreTheMovesOnOk() {
        FormView view = openSettings();
        // Initially 1010_S and 1030_S are shown with their texts, and a single hidden row (bill K,
        // as the next step shows) is listed.
        assertEquals(asList("1010_S", "1030_S"), column(view, "showentryentity", "showbill"));
        assertEquals(asList("请假", "加班"), column(view, "showentryentity", "showtext"));
        assertEquals(asList("我的单据"), column(view, "unshowentryentity", "unshowtext"));

        // Clicking showicon on the hidden row appends K to the end of the shown list and leaves
        // the hidden entry empty.
        view.clickInRow("unshowentryentity", 0, "showicon");
        assertEquals(asList("1010_S", "1030_S", "K"), column(view, "showentryentity", "showbill"));
        assertTrue(column(view, "unshowentryentity", "unshowbill").isEmpty());
        // unshowicon on shown row 0 takes 1010_S out of the shown list and puts it into the hidden
        // entry.
        view.clickInRow("showentryentity", 0, "unshowicon");
        assertEquals(asList("1030_S", "K"), column(view, "showentryentity", "showbill"));
        assertTrue(column(view, "unshowentryentity", "unshowbill").contains("1010_S"));

        view.click("btnok");
        assertTrue(view.isClosed());
        DynamicObject rule = DataStore.queryOne("wtss_rule", 71L);
        // Besides the moved 1010_S, the stored hidden list also holds C01 and C02, which never
        // appeared in the hidden entry, so hidden codes the dialog does not list are kept on save.
        assertEquals(asList("1030_S,K", "1010_S,C01,C02"), asList(rule.getString("showbills"), rule.getString("unshowbills")));

        // Reopening reads the saved rule: the shown list is 1030_S,K. Two removals at row 0 empty
        // it, and OK is then refused with an error while the dialog stays open.
        view = openSettings();
        view.clickInRow("showentryentity", 0, "unshowicon");
        view.clickInRow("showentryentity", 0, "unshowicon");
        view.click("btnok");
        assertEquals(asList("error: 请至少添加一个功能到快速发起。"), view.getNotifications());
        assertFalse(view.isClosed());
    }

    @Test
    void configapOpensSettingsAndItsCloseRebuildsFastApply() {
        assertEquals(asList("请假", "加班"), column(openHome(), "fastappentryentity", "fasttext"));
        // configap opens the settings modally and passes the rule id 71 of the home page.
        home.click("configap");
        assertEquals(asList("wtss_appconfig", ShowType.Modal, 71L), asList(last().getFormId(), last().getOpenStyle().getShowType(), param("ruleId")));

        // The first opened view of the home page is that settings dialog; confirming it rebuilds
        // the home entry with K appended, without reopening home.
        FormView settings = home.getOpenedViews().get(0);
        settings.clickInRow("unshowentryentity", 0, "showicon");
        settings.click("btnok");
        assertEquals(asList("1010_S", "1030_S", "K"), column(home, "fastappentryentity", "fastbill"));
    }

    @Test
    void fastApplyRowOpensAddNewPageOrListOrExtensionForm() {
        // Row 0 (1010_S) opens wtabm_vaapplyself in ADDNEW status on a new main tab.
        openHome().entryRowClick("fastappentryentity", 0);
        BillShowParameter addNew = (BillShowParameter) last();
        assertEquals(asList("wtabm_vaapplyself", OperationStatus.ADDNEW, ShowType.MainNewTabPage),
                asList(addNew.getFormId(), addNew.getStatus(), addNew.getOpenStyle().getShowType()));
        // A second click reuses the first page id, so it targets the same tab instead of opening
        // another.
        home.entryRowClick("fastappentryentity", 0);
        assertEquals(addNew.getPageId(), last().getPageId());

        // Row 1 opens a list, not a bill page, whose bill form is wtom_otbillself.
        home.entryRowClick("fastappentryentity", 1);
        assertEquals("wtom_otbillself", ((ListShowParameter) last()).getBillFormId());

        // The extension is registered under the interface name and changes the form id before the
        // page is shown. It is unregistered in finally because the factory's registry is reached
        // statically and would otherwise affect later tests.
        String extPoint = BillReplaceExtPlugin.class.getName();
        BillReplaceExtPlugin ext = new BillReplaceExtPlugin() {
            @Override
            public void beforeShowApplyPage(BeforeShowApplyPageEventArgs args) {
                args.getFormShowParameter().setFormId("ext_leave");
            }
        };
        WTCPluginProxyFactory.register(extPoint, ext);
        try {
            home.entryRowClick("fastappentryentity", 0);
        } finally {
            WTCPluginProxyFactory.unregister(extPoint, ext);
        }
        assertEquals("ext_leave", last().getFormId());

        int shown = home.getShownForms().size();
        // Once this bill type configuration is deleted, clicking row 0 shows no form at all, so
        // the count of shown forms stays the same.
        DataStore.delete("wtss_billtypeconf", 41L);
        home.entryRowClick("fastappentryentity", 0);
        assertEquals(shown, home.getShownForms().size());
    }

    @Test
    void moreOpensProblemListAndQuestionOpensItsDetail() {
        // labelmore opens the full problem list modally.
        openHome().click("labelmore");
        assertEquals(asList("wtss_problemlist", ShowType.Modal), asList(last().getFormId(), last().getOpenStyle().getShowType()));

        // labelquestion2 opens the detail of problem 22 with the same params that the problem list
        // itself passes.
        home.click("labelquestion2");
        assertEquals(asList("wtss_problemdetail", 22L, "加班怎么算", "<p>按规则折算</p>"),
                asList(last().getFormId(), param("pkid"), param("question"), param("answer_tag")));
    }

    @Test
    void abnormalDealOpensTheApplyFormCarryingIt() {
        // The calendar's abnormalDeal event carries a JSON methodId; 1010_S opens the leave apply
        // form with isAbnormal true and an abnormalDetail param.
        openHome().customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"1010_S\"}");
        assertEquals(asList("wtabm_vaapplyself", true), asList(last().getFormId(), param("isAbnormal")));
        assertTrue(last().getCustomParams().containsKey("abnormalDetail"));

        // A methodId with no supported handling gives an error notification instead of opening a
        // form.
        home.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"C03\"}");
        assertTrue(home.getNotifications().contains("error: 不支持此考勤异常处理方式，请刷新后重试。"));
    }
}
