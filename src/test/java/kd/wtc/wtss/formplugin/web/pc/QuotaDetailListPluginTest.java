/*
 * Tests the quota-detail list wtss_qtlinedetaillayout, opened with three string params: quota
 * source id, employee id and year. It also tests the PC home quota entry that opens this list. The
 * tests cover which source items are listed for an employee and year, with a tip when none are
 * found; the defaults of the usedate and org filters; a date search limited to the selected year;
 * and the invalid-value and carry-down columns.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.bos.stub.ListView;

class QuotaDetailListPluginTest {

    /**
     * Exact notification text, prefixed with its kind; an empty result must yield this single
     * entry.
     */
    private static final String NO_DETAILS = "tip: 暂未生成定额明细记录。";

    @BeforeEach
    void loadQuota() {
        DataStore.clear();
        DataStore.load("quota.json");
    }

    /**
     * Nulls are put into the map as given, so a test can open the list with any one param missing.
     */
    private static ListView open(String sourceId, String employeeId, String year) {
        Map<String, Object> params = new HashMap<>();
        params.put("quotasourceid", sourceId);
        params.put("cache_id_employeeid", employeeId);
        params.put("selectYear", year);
        return (ListView) FormView.open("wtss_qtlinedetaillayout", params);
    }

    private static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : list.getRows()) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }

    /** Loads the home page data of the data file with the quota configuration 901 on the rule. */
    private static void loadHome(String data, long ruleId) {
        DataStore.clear();
        DataStore.load(data);
        DataStore.load("quota-home.json");
        // The rule is read after both files are loaded, then given quota configuration 901 and
        // saved back, so the home page reads the changed rule.
        DynamicObject rule = DataStore.queryOne("wtss_rule", ruleId);
        rule.set("quotaconfig", 901L);
        DataStore.save("wtss_rule", rule);
    }

    private static FormView openPCHome() {
        // This class has no common setup for the user, so the home helper sets user 11 itself.
        RequestContext.get().setCurrUserId(11L);
        return FormView.open("wtss_personhomepc", new HashMap<>());
    }

    /**
     * Joins name, value and source id of each quota row, e.g. "年假=3.50=931".
     */
    private static List<String> quotaRows(FormView home) {
        List<String> rows = new ArrayList<>();
        for (DynamicObject row : home.getModel().getEntryEntity("qtentryentitycount")) {
            rows.add(row.getString("datasounameqt") + "=" + row.getString("datasouvalueqt") + "=" + row.getLong("quotasourceid"));
        }
        return rows;
    }

    @Test
    void aQuotaRowOrItsLinkOnThePCHomeOpensItsDetailListInANewMainTab() {
        loadHome("personhomepc.json", 401L);
        FormView home = openPCHome();
        assertEquals(Collections.singletonList("年假=3.50=931"), quotaRows(home));

        // Both the row click and the link click show the detail list. The second-to-last show
        // parameter is the first one, and its page id equals the last one, so both open the same
        // tab.
        home.entryRowClick("qtentryentitycount", 0);
        home.entryHyperLinkClick("qtentryentitycount", 0, "datasounameqt");
        List<FormShowParameter> shown = home.getShownForms();
        FormShowParameter list = shown.get(shown.size() - 2);
        assertEquals(ShowType.MainNewTabPage, list.getOpenStyle().getShowType());
        assertEquals("定额明细-年假", list.getCaption());
        // With no year chosen, the current year is passed; the source and employee ids go as
        // strings.
        assertEquals(String.valueOf(LocalDate.now().getYear()), list.getCustomParam("selectYear"));
        assertEquals("931", list.getCustomParam("quotasourceid"));
        assertEquals("101", list.getCustomParam("cache_id_employeeid"));
        assertEquals(list.getPageId(), shown.get(shown.size() - 1).getPageId());
        assertEquals(Arrays.asList(951L, 952L), ids((ListView) home.getOpenedViews().get(home.getOpenedViews().size() - 1)));
    }

    @Test
    void listsTheSourceItemsOfTheEmployeesFilesInTheYearElseTipsEmpty() {
        // Source 301 for employee 1 gives rows 701 to 703 in 2026 and only 706 in 2025, with no
        // tip.
        ListView list = open("301", "1", "2026");
        assertEquals(Arrays.asList(701L, 702L, 703L), ids(list));
        assertTrue(list.getNotifications().isEmpty());
        assertEquals(Collections.singletonList(706L), ids(open("301", "1", "2025")));

        // A missing param, the unknown source 399, or employee 3 each give an empty list and
        // exactly one tip.
        for (ListView empty : Arrays.asList(open(null, "1", "2026"), open("301", null, "2026"), open("301", "1", null),
                open("399", "1", "2026"), open("301", "3", "2026"))) {
            assertTrue(empty.getRows().isEmpty());
            assertEquals(Collections.singletonList(NO_DETAILS), empty.getNotifications());
        }
    }

    @Test
    void usedateDefaultsToTheSelectedYearAndOrgToNothing() {
        // The first common filter is usedate, defaulting to 1 January through 31 December of the
        // selected year; the second is org.name, with no default.
        List<FilterColumn> columns = open("301", "1", "2026").getCommonFilterColumns();
        assertEquals("usedate", columns.get(0).getFieldName());
        assertEquals(Arrays.asList("2026-01-01", "2026-12-31"), columns.get(0).getDefaultValues());
        assertEquals("org.name", columns.get(1).getFieldName());
        assertTrue(columns.get(1).getDefaultValues().isEmpty());
    }

    @Test
    void searchShowsRowsOverlappingTheRangeAndReplacesARangeOutsideTheYear() {
        ListView list = open("301", "1", "2026");
        // 10 to 31 March overlaps only rows 701 and 702.
        list.filterSearch("usedate", "2026-03-10", "2026-03-31");
        assertEquals(Arrays.asList(701L, 702L), ids(list));
        assertTrue(list.getNotifications().isEmpty());

        // A range reaching into 2025 crosses the year, so a tip is shown and the whole-year range
        // is used, which lists all three rows again.
        list.filterSearch("usedate", "2025-12-01", "2026-01-31");
        assertEquals(Collections.singletonList("tip: 查询日期范围不能跨年，请重新选择。"), list.getNotifications());
        assertEquals(Arrays.asList(701L, 702L, 703L), ids(list));
    }

    @Test
    void invalidValueAddsThePastValueAndARowWithoutCarryDownGetsANewRecordWithSumsOff() {
        ListView list = open("301", "1", "2026");
        DynamicObject carried = list.getRows().get(0);
        // compareTo is used so that a different scale, e.g. 3 vs 3.00, still counts as equal.
        assertEquals(0, carried.getBigDecimal("invalidvalue").compareTo(new BigDecimal(3)));
        assertEquals(801L, carried.getDynamicObject("carrydownrecord").getLong("id"));
        // the settlement value is added to the carried down value
        assertEquals(0, carried.getBigDecimal("carrydownrecord.cdedvalue").compareTo(new BigDecimal(4)));

        // Row 702 has no stored carry-down record, so it gets a new wtte_qtcarrydownrecord object
        // whose cdedvalue has a zero sign, and custom sums are turned off.
        DynamicObject notCarried = list.getRows().get(1);
        assertEquals(0, notCarried.getBigDecimal("invalidvalue").compareTo(BigDecimal.ONE));
        DynamicObject record = notCarried.getDynamicObject("carrydownrecord");
        assertEquals("wtte_qtcarrydownrecord", record.getDynamicObjectType().getName());
        assertEquals(0, record.getBigDecimal("cdedvalue").signum());
        assertFalse(list.isEnableCustomSum());
    }
}
