/*
 * Tests the team attendance workbench wtss_teamattend, opened as a child of the host form
 * wtss_teamhost. The host's page cache keeps the chosen tab under select, plus the field values.
 * On opening, the workbench takes those cached values or defaults and shows the tab's form in
 * childpanel. Listbox clicks switch tabs, and a changed field is both pushed into the current tab
 * form's custom params and written back to the host cache. JUnit creates a new test instance per
 * test method by default, so each test gets a fresh host and cache.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ListboxItem;
import kd.bos.ext.form.control.Listbox;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.stub.FormView;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class TeamAttendPluginTest {

    /** The parent workbench whose page cache keeps the tab and the fields. */
    private final FormView host = FormView.open("wtss_teamhost", new HashMap<>());

    /**
     * Showing the workbench through the host gives it a parent; the newest opened view of the host
     * is the workbench just shown.
     */
    private FormView openBench() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtss_teamattend");
        host.showForm(parameter);
        return last(host.getOpenedViews());
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Formats a Date as yyyy-MM-dd so it can be compared with LocalDate strings.
     */
    private static String day(Object date) {
        return WTCDateUtils.date2Str((Date) date, "yyyy-MM-dd");
    }

    /**
     * Joins the referenced ids of the multi-select rows, e.g. two rows 11 and 12 give "11,12".
     */
    private static String qtTypes(FormView view) {
        return ((DynamicObjectCollection) view.getModel().getValue("qttypes")).stream()
                .map(row -> String.valueOf(row.getLong("fbasedataid.id"))).collect(Collectors.joining(","));
    }

    @Test
    void openSetsDefaultsOrTheParentCachedValuesAndShowsTheTabForm() {
        FormView bench = openBench();
        Listbox box = bench.getControl("select");
        assertEquals(Arrays.asList("日明细", "期间汇总", "定额明细"),
                box.getItems().stream().map(ListboxItem::getName).collect(Collectors.toList()));
        // Defaults: date is yesterday, perioddate the first of the month, datequota the first of
        // the year, and the quota types 1020.
        assertEquals(LocalDate.now().minusDays(1).toString(), day(bench.getModel().getValue("date")));
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), day(bench.getModel().getValue("perioddate")));
        assertEquals(LocalDate.now().withDayOfYear(1).toString(), day(bench.getModel().getValue("datequota")));
        assertEquals("1020", qtTypes(bench));
        FormShowParameter shown = bench.getShownForms().get(0);
        // The detail tab's form is shown in the container childpanel.
        assertEquals("wtss_teamdetail", shown.getFormId());
        assertEquals(ShowType.InContainer, shown.getOpenStyle().getShowType());
        assertEquals("childpanel", shown.getOpenStyle().getTargetKey());
        // Only the fields of the current tab are visible: date for detail, datequota for quota.
        assertEquals(true, bench.getVisible("date"));
        assertEquals(false, bench.getVisible("datequota"));
        // The default tab is written to the host cache as detail.
        assertEquals("detail", host.getPageCache().get("select"));

        // Values are seeded in the host cache as strings and then read on the next opening: the
        // date is parsed, "11,12" becomes two rows, and the quota tab's form is shown.
        host.getPageCache().put("select", "quota");
        host.getPageCache().put("datequota", "2025-01-01");
        host.getPageCache().put("qttypes", "11,12");
        host.getPageCache().put("includesub", "1");
        bench = openBench();
        assertEquals("quota", ((Listbox) bench.getControl("select")).getShown());
        assertEquals("2025-01-01", day(bench.getModel().getValue("datequota")));
        assertEquals("11,12", qtTypes(bench));
        assertEquals("1", bench.getModel().getValue("includesub"));
        assertEquals("wtss_teamquota", last(bench.getShownForms()).getFormId());
        assertEquals(true, bench.getVisible("qttypes"));
        assertEquals(false, bench.getVisible("date"));
    }

    @Test
    void listboxClickShowsTheTabFormAndItsFieldsArePushedAndSaved() {
        FormView bench = openBench();
        // Selecting total shows wtss_teamperiod and stores total in the host cache.
        bench.listboxClick("select", "total");
        assertEquals("wtss_teamperiod", last(bench.getShownForms()).getFormId());
        assertEquals("total", host.getPageCache().get("select"));

        FormView period = last(bench.getOpenedViews());
        // A field of the current tab is pushed to the child form and cached.
        bench.getModel().setValue("perioddate", "2025-03-01");
        assertEquals("2025-03-01", period.getFormShowParameter().getCustomParam("perioddate"));
        assertEquals("2025-03-01", host.getPageCache().get("perioddate"));
        // date belongs to the detail tab, so while total is shown it is neither cached nor pushed.
        bench.getModel().setValue("date", "2025-03-05");
        assertNull(host.getPageCache().get("date"));
        assertFalse(period.getFormShowParameter().getCustomParams().containsKey("date"));
        // includesub is not tied to a tab, so it is cached and pushed as well.
        bench.getModel().setValue("includesub", "1");
        assertEquals("1", host.getPageCache().get("includesub"));
        assertEquals("1", period.getFormShowParameter().getCustomParam("includesub"));

        bench.listboxClick("select", "quota");
        FormView quota = last(bench.getOpenedViews());
        // An array of ids is stored and passed on as the comma-joined string.
        bench.getModel().setValue("qttypes", new Long[]{11L, 12L});
        assertEquals("11,12", host.getPageCache().get("qttypes"));
        assertEquals("11,12", quota.getFormShowParameter().getCustomParam("qttypes"));
    }

    @Test
    void childFormIsBuiltWithTheParentTabParamsAndNotWithoutParent() {
        // With quota cached before opening, the quota form gets the default year start and types
        // but no date param.
        host.getPageCache().put("select", "quota");
        FormView bench = openBench();
        FormView quota = last(bench.getOpenedViews());
        assertEquals(LocalDate.now().withDayOfYear(1).toString(), quota.getFormShowParameter().getCustomParam("datequota"));
        assertEquals("1020", quota.getFormShowParameter().getCustomParam("qttypes"));
        assertFalse(quota.getFormShowParameter().getCustomParams().containsKey("date"));

        // A tab form opened without a parent workbench receives no custom params.
        assertTrue(FormView.open("wtss_teamdetail", new HashMap<>()).getFormShowParameter().getCustomParams().isEmpty());
    }

    @Test
    void openingAgainUnderTheSameParentShowsTheLastTabAndValues() {
        // Values changed in one workbench live in the host cache, so a second workbench under the
        // same host restores the total tab and its period date.
        FormView bench = openBench();
        bench.listboxClick("select", "total");
        bench.getModel().setValue("perioddate", "2025-06-01");

        FormView again = openBench();
        assertEquals("total", ((Listbox) again.getControl("select")).getShown());
        assertEquals("2025-06-01", day(again.getModel().getValue("perioddate")));
        assertEquals("wtss_teamperiod", last(again.getShownForms()).getFormId());
        assertEquals("2025-06-01", last(again.getOpenedViews()).getFormShowParameter().getCustomParam("perioddate"));
    }
}
