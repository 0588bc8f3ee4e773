/*
 * Tests the statistics parts of the PC home for user 81 on statistics.json, reopening the home
 * before every test. It covers tab switching, the period F7 lists and the quota date. It also
 * covers the settings form, which stores per-type show ids in wtss_sumconfuser rows for user 801
 * and reloads the home's entries. Each test reads its views from the home's opened views, whose
 * last element is the page just shown.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.list.ListShowParameter;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.bos.stub.ListView;

class PersonHomePCStatisticsTest {

    /**
     * Reassigned before each test, so no state carries from one test to the next.
     */
    private FormView home;

    @BeforeEach
    void openHome() {
        DataStore.clear();
        DataStore.load("statistics.json");
        RequestContext.get().setCurrUserId(81L);
        home = FormView.open("wtss_personhomepc", new HashMap<>());
    }

    /**
     * Flattens the entries in the given order and keeps only the fields a row has, so one field
     * list serves rows of different entries; the values are joined with "=".
     */
    private static List<String> rows(FormView view, String[] entries, String... fields) {
        return Arrays.stream(entries).flatMap(entry -> view.getModel().getEntryEntity(entry).stream())
                .map(row -> Arrays.stream(fields).filter(row::containsProperty).map(row::getString).collect(Collectors.joining("=")))
                .collect(Collectors.toList());
    }

    private static String periodRow(FormView view) {
        // Index 2 is the third row of the period entry, which holds the overtime item in these
        // data.
        return rows(view, new String[]{"perentryentitycount"}, "datasounamepre", "datasouvaluepre").get(2);
    }

    private static void assertVisible(FormView view, boolean visible, String... keys) {
        Arrays.stream(keys).forEach(key -> assertEquals(visible, view.getVisible(key), key));
    }

    private FormView last() {
        return home.getOpenedViews().get(home.getOpenedViews().size() - 1);
    }

    @Test
    void aTabShowsItsDateFieldAndPanelOnlyAndItsStatisticsSettings() {
        // Before any tab is selected, the settings open with config type A, the same type as the
        // day tab.
        home.click("attstavector");
        assertEquals("A", last().getFormShowParameter().getCustomParam("configtype"));
        // Each entry holds a config type, a tab key and then the keys that only that tab shows.
        // The reference check other == tab makes just the current tab's keys visible.
        String[][] tabs = {{"B", "pertabpage", "attperiod", "flexattperoidconf", "perflex"}, {"C", "qttabpage", "qtdate", "qtflex"},
            {"A", "daytabpage", "daydate", "dateflex"}};
        for (String[] tab : tabs) {
            home.selectTab("tabap", tab[1]);
            Arrays.stream(tabs).forEach(other -> assertVisible(home, other == tab, Arrays.copyOfRange(other, 2, other.length)));
            home.click("attstavector");
            FormShowParameter shown = last().getFormShowParameter();
            assertEquals(asList("wtss_countcig", "考勤统计", tab[0]), asList(shown.getFormId(), shown.getCaption(), shown.getCustomParam("configtype")));
        }
    }

    @Test
    void periodF7OpensTheListOfPeriodsBegunBeforeTheQueryDateWhichReturnsThePeriodChosen() {
        // The period entry F7 is one modal single-select list, with 832 preselected and rows 831
        // and 832 in that order.
        home.f7("attperiodentry");
        ListView list = (ListView) last();
        ListShowParameter shown = (ListShowParameter) list.getFormShowParameter();
        assertEquals(asList(1, "wtss_attperiod_f7list", ShowType.Modal, false, 832L, "831=832"), asList(home.getShownForms().size(), shown.getFormId(),
                shown.getOpenStyle().getShowType(), shown.isMultiSelect(), shown.getSelectedRows()[0],
                list.getRows().stream().map(row -> row.getString("id")).collect(Collectors.joining("="))));
        // OK with no row chosen shows a message and keeps the list open.
        list.click("btnok");
        assertEquals(asList("没有选中行", false), asList(list.getMessages().get(0), list.isClosed()));
        // Choosing row 0 sets entry 831 with its period 821. It caches file "810", shows
        // btn_attcon and reloads the period row to overtime 9.
        list.selectRows(0);
        list.click("btnok");
        DynamicObject data = home.getModel().getDataEntity();
        assertEquals(asList(831L, 821L, "810", true, "加班(小时)=9"), asList(data.getLong("attperiodentry.id"), data.getLong("attperiod.id"),
                home.getPageCache().get("cache_attfile_boid"), home.getVisible("btn_attcon"), periodRow(home)));
        // Clearing the entry puts 831 back and leaves the row unchanged.
        home.getModel().setValue("attperiodentry", null);
        assertEquals(asList(831L, "加班(小时)=9"), asList(data.getLong("attperiodentry.id"), periodRow(home)));
        // A double click on row 1 applies 832 and closes that list. Selecting row 0 of a second
        // list and then pressing btnclose does not apply it, so the cache stays "832" and the row
        // stays at 6.5.
        home.f7("attperiod");
        ((ListView) last()).listRowDoubleClick(1);
        home.f7("attperiod");
        ((ListView) last()).selectRows(0);
        last().click("btnclose");
        assertEquals(asList(true, "832", "加班(小时)=6.5"), asList(last().isClosed(), home.getPageCache().get("PerAttIdStr"), periodRow(home)));
    }

    @Test
    void aQuotaDateReloadsTheRowsOfItsYear() {
        String[] quota = {"qtentryentitycount"};
        assertEquals(asList("年假=5.00", "调休=0.00", "病假=0.00"), rows(home, quota, "datasounameqt", "datasouvalueqt"));
        Object lastYear = DataStore.queryOne("wtp_qtlinedetail", 892L).get("usestartdate");
        // Clearing qtdate after setting it puts the earlier date back; the rows reloaded for that
        // year show 3.00 in place of 5.00.
        home.getModel().setValue("qtdate", lastYear);
        home.getModel().setValue("qtdate", null);
        assertEquals(asList(lastYear, "年假=3.00"), asList(home.getModel().getValue("qtdate"), rows(home, quota, "datasounameqt", "datasouvalueqt").get(0)));
    }

    @Test
    void settingsOpenOnTheirTabFilledAndOkWithoutAMoveCloses() {
        home.selectTab("tabap", "qttabpage");
        home.click("attstavector");
        FormView settings = last();
        // The settings open on the tab that was selected on the home.
        assertEquals("qttabpage", ((Tab) settings.getControl("tabap")).getCurrentTab());
        String[] cards = {"showentryentity", "unshowentryentity", "showentryentitypre", "unshowentryentitypre", "showentryentityqt", "unshowentryentityqt"};
        assertEquals(asList("841", "842", "843", "841", "842", "843", "846", "844", "861", "862", "863", "864"),
                rows(settings, cards, "showid", "unshowid", "showidpre", "unshowidpre", "showidqt", "unshowidqt"));
        // In the shown card, row 0 has unshowicon set to true and row 1 has it set to false.
        assertEquals("{0:unshowicon=true, 1:unshowicon=false}", settings.getControl("showentryentity").getShown().toString());
        settings.click("btnok");
        // OK with nothing moved closes the settings and writes no user rows.
        assertEquals(asList(true, 0), asList(settings.isClosed(), DataStore.query("wtss_sumconfuser", null, null).size()));

        // Once quota config 853 has no entries, the settings hide the quota tab and both of its
        // cards.
        DynamicObject quotaConfig = DataStore.queryOne("wtss_quotaconfig", 853L);
        quotaConfig.getDynamicObjectCollection("entryentity").clear();
        DataStore.save("wtss_quotaconfig", quotaConfig);
        home.click("attstavector");
        assertVisible(last(), false, "qttabpage", "flexqtshow", "flexqtunshow");
    }

    @Test
    void settingsStoreTheMovedRowsForTheHomePage() {
        home.selectTab("tabap", "daytabpage");
        home.click("attstavector");
        FormView settings = last();
        // Moves one day row to shown, then moves every shown period row out with four clicks on
        // row 0. Switching tabs away and back keeps that state, so OK refuses with an error and
        // stays open.
        settings.clickInRow("unshowentryentity", 0, "showicon");
        settings.selectTab("tabap", "pertabpage");
        asList(1, 2, 3, 4).forEach(i -> settings.clickInRow("showentryentitypre", 0, "unshowiconpre"));
        settings.selectTab("tabap", "daytabpage");
        settings.selectTab("tabap", "pertabpage");
        settings.click("btnok");
        assertEquals(asList("error: 请至少选择一个常用指标。", false), asList(settings.getNotifications().get(0), settings.isClosed()));
        // Moving one period row back and hiding quota row 0 lets the second OK succeed.
        settings.clickInRow("unshowentryentitypre", 1, "showiconpre");
        settings.selectTab("tabap", "qttabpage");
        settings.clickInRow("showentryentityqt", 0, "unshowiconqt");
        settings.click("btnok");

        // Rows are ordered by type: type 1 has three day ids, type 2 one period id and type 3 two
        // quota ids, all for user 801.
        assertEquals(asList("801:1=[841,842,843]", "801:2=[841]", "801:3=[862,863]"), DataStore.query("wtss_sumconfuser", null, "type")
                .stream().map(row -> row.get("user") + ":" + row.get("type") + "=" + row.get("showids")).collect(Collectors.toList()));
        // The home reloads with the stored choices: three day rows, one period row and two quota
        // rows, in the entry order given.
        assertEquals(asList("迟到(次)", "早退(次)", "加班(小时)", "迟到(次)", "调休", "病假"), rows(home,
                new String[]{"dateentryentitycount", "perentryentitycount", "qtentryentitycount"}, "datasounamedate", "datasounamepre", "datasounameqt"));
    }
}
