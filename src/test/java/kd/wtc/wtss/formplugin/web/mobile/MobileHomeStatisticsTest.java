/*
 * Drives the mobile home page through the stub FormView over records from statistics.json, as user
 * 81, in one long test whose steps build on each other in order. It unfolds and folds the
 * statistic panels and opens the period and quota settings pages, checking the ids and teamStaType
 * each one receives. It then opens the quota details for a chosen year and stores new show ids
 * through SummaryConfigDetailService. Firing the saved close callbacks must reload the labels.
 * Last, it checks that a page opened for another user refuses both settings actions, and that a
 * rule without either config gives the two lookup errors.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;

class MobileHomeStatisticsTest {

    /**
     * Casts the control to Label, so a key that names any other kind of control fails with a
     * ClassCastException rather than an assertion.
     */
    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    /**
     * Returns the last form shown so far, so it is only right when the click itself shows a form;
     * otherwise it returns an older form, or throws on an empty list.
     */
    private static FormShowParameter clickShows(FormView view, String key) {
        view.click(key);
        return view.getShownForms().get(view.getShownForms().size() - 1);
    }

    @Test
    void statisticsUnfoldOpenTheirSettingsAndDetailsAndReloadTheChoice() {
        // DataStore is reached through static calls and is shared across tests, so it is cleared
        // before loading to keep earlier records out.
        DataStore.clear();
        DataStore.load("statistics.json");
        // The current user decides whose file, rule and statistics the page loads.
        RequestContext.get().setCurrUserId(81L);
        FormView home = FormView.open("wtss_mobilehomepage", new HashMap<>());
        home.click("flexdropdown");
        home.click("flexdropdownqt");
        assertEquals(asList(true, true), asList(home.getVisible("flexstatistic4"), home.getVisible("flexpollupqt")));
        // Folding the first panel again hides only flexstatistic4, which the two unfold clicks had
        // made visible.
        home.click("flexpollup");
        assertEquals(false, home.getVisible("flexstatistic4"));
        FormShowParameter config = clickShows(home, "flexsetting");
        FormShowParameter qtConfig = clickShows(home, "flexsettingqt");
        // The period settings receive period 832 with teamStaType "2", and the quota settings
        // receive quota config 853 with teamStaType "3", both on the same settings form.
        assertEquals(asList("wtss_mobileconfig", "832", "2", "wtss_mobileconfig", "853", "3"), asList(config.getFormId(), config.getCustomParam("periodId"),
                config.getCustomParam("teamStaType"), qtConfig.getFormId(), qtConfig.getCustomParam("quotaConfigId"), qtConfig.getCustomParam("teamStaType")));

        // The start date of quota detail 892 falls in that detail's year, so setting qtdate to it
        // makes the detail click report 892 and that year.
        Date lastYear = DataStore.queryOne("wtp_qtlinedetail", 892L).getDate("usestartdate");
        home.getModel().setValue("qtdate", lastYear);
        FormShowParameter details = clickShows(home, "flexpanelapqt1");
        // One joined string checks five values at once: label value 3.00, then the form, the
        // source id 861, the detail id list [892] and the four-digit year of the chosen date.
        assertEquals("3.00 wtss_quotalistmob 861 [892] " + WTCDateUtils.date2Str(lastYear, "yyyy"), text(home, "labelvalueqt1") + " " + details.getFormId()
                + " " + details.getCustomParam("currentQuotaSourceId") + " " + details.getCustomParam("currentQuotaDetailIdList") + " " + details.getCustomParam("selectyear"));

        // The new show ids are stored for rule 871 and configs 852 and 853 before the callbacks
        // fire, because the reload reads them from the store.
        SummaryConfigDetailService.getInstance().updatePC(801L, 881L, 871L, 852L, "[846,843]", "2");
        SummaryConfigDetailService.getInstance().updatePC(801L, 881L, 871L, 853L, "[\"862\"]", "3");
        // Calls each saved close callback directly with a null return value, as the framework
        // would when the two settings pages close.
        for (FormShowParameter closed : new FormShowParameter[]{config, qtConfig}) {
            closed.getCloseCallBack().getPlugin().closedCallBack(new ClosedCallBackEvent(home, closed.getCloseCallBack().getActionId(), null));
        }
        // The labels now show the items stored above rather than those of the first load.
        assertEquals(asList("出勤(天)", "加班(小时)", "调休(小时)"), asList(text(home, "labelname1"), text(home, "labelname2"), text(home, "labelnameqt1")));

        // Opening with paramUserid and paramDate enters the page for user 801, in which both
        // settings clicks only add the same refusal message.
        Map<String, Object> fromTeam = new HashMap<>();
        fromTeam.put("paramUserid", 801L);
        fromTeam.put("paramDate", java.time.LocalDate.now().toString());
        FormView team = FormView.open("wtss_mobilehomepage", fromTeam);
        team.click("flexsetting");
        team.click("flexsettingqt");
        assertEquals(asList("仅可查看员工考勤数据，暂不支持所选操作。", "仅可查看员工考勤数据，暂不支持所选操作。"), team.getMessages());

        // Clearing both configs on rule 871 before opening a fresh page makes each settings click
        // fail; the messages are cut at the first space so that only their leading text is
        // compared.
        DynamicObject rule = DataStore.queryOne("wtss_rule", 871L);
        rule.set("persumconfig", null);
        rule.set("quotaconfig", null);
        DataStore.save("wtss_rule", rule);
        FormView bare = FormView.open("wtss_mobilehomepage", new HashMap<>());
        bare.getModel().setValue("qtdate", lastYear);
        bare.click("flexsetting");
        bare.click("flexsettingqt");
        assertEquals(asList("未查到有效期间汇总组合。", "未查到有效定额项目组合。"), bare.getMessages().stream().map(m -> m.split(" ")[0]).collect(toList()));
    }
}
