/*
 * Sends the mobile home page's calendar events (getDateData, getAttRecord, the updatePeriod
 * callback and segment switches) through FormView with calendar.json loaded for user 11. It checks
 * what the page sends back to customcalendar and what it writes to its model and page cache. Each
 * test reopens the page in open(), so the sent list starts empty of earlier tests' messages.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Label;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.DateDataModel;

@SuppressWarnings("unchecked")
class MobileHomeCalendarTest {

    FormView view;

    @BeforeEach
    void open() {
        DataStore.clear();
        DataStore.load("calendar.json");
        RequestContext.get().setCurrUserId(11L);
        view = FormView.open("wtss_mobilehomepage", new HashMap<>());
    }

    /**
     * Every message the page sent to customcalendar, oldest first; comparing its size before and
     * after an event shows whether anything was sent.
     */
    List<Object> sent() {
        return ((CustomControl) view.getControl("customcalendar")).getSent();
    }

    /**
     * The newest message, a map whose "args" entry holds the event data.
     */
    Map<String, Object> last() {
        return (Map<String, Object>) sent().get(sent().size() - 1);
    }

    Object lastArg(String key) {
        return ((Map<String, Object>) last().get("args")).get(key);
    }

    /**
     * %tF formats the Date model value as yyyy-MM-dd.
     */
    String date(String key) {
        return String.format("%tF", view.getModel().getValue(key));
    }

    /**
     * The getDateData payload names the chosen day and asks for that single day's data.
     */
    void choose(String day) {
        view.customEvent("customcalendar", "getDateData", "{\"chooseDay\":\"" + day + "\",\"dateList\":[\"" + day + "\"]}");
    }

    @Test
    void getDateDataAndGetAttRecordSetQuerydateAndAskForUpdatePeriod() {
        choose("2026-03-10");
        // the missing punch is left out
        assertEquals(2, ((DateDataModel) last().get("args")).getAttRecord().size());
        // Choosing a day stores it in querydate and asks the client to call updatePeriod back.
        assertEquals("2026-03-10", date("querydate"));
        assertTrue(view.getClientCallBacks().contains("updatePeriod"));

        // After moving to 03-20, getAttRecord for 03-10 returns that day's two records and sets
        // querydate back to 03-10.
        choose("2026-03-20");
        view.customEvent("customcalendar", "getAttRecord", "2026-03-10");
        List<AttRecordModel> records = (List<AttRecordModel>) last().get("attRecord");
        assertEquals(2, records.size());
        assertEquals("2026-03-10 09:05:00", records.get(0).getDate());
        assertEquals("2026-03-10", date("querydate"));
    }

    @Test
    void updatePeriodFollowsTheCalendarIntoAnotherPeriodOnly() {
        assertEquals("94", view.getPageCache().get("PerAttId"));
        // qtdate is set between beginInit and endInit as initial data, so the check below shows
        // updatePeriod rewrote it to the chosen day.
        view.getModel().beginInit();
        view.getModel().setValue("qtdate", "2025-06-01");
        view.getModel().endInit();
        // 2026-02-10 lies outside the current period, so the callback switches to period 93 and
        // file 40 and sends the new period's text.
        choose("2026-02-10");
        view.clientCallBack("updatePeriod");

        assertEquals("updatePeriod", last().get("event"));
        assertEquals("0201-0228", lastArg("periodText"));
        // the statistics of the period moved to
        assertEquals("3", ((Label) view.getControl("labelvalue1")).getText());
        assertEquals("93", view.getPageCache().get("PerAttId"));
        assertEquals("40", view.getPageCache().get("cache_attfile_boid"));
        assertEquals("2026-02-10", date("qtdate"));

        // 02-20 is in the same period, so the callback sends nothing.
        choose("2026-02-20");
        int count = sent().size();
        view.clientCallBack("updatePeriod");
        assertEquals(count, sent().size());
    }

    @Test
    void segmentsShowTheirPanelAndTellTheCalendar() {
        // Each segment shows its own panel, hides the other and tells the calendar to show period
        // or qt.
        view.segmentSelect("segmentedcontrolap", "periodsum");
        assertEquals(true, view.getVisible("flexpanelap13"));
        assertEquals(false, view.getVisible("flexpanelap14"));
        assertEquals("period", lastArg("showPeriod"));

        view.segmentSelect("segmentedcontrolap", "holidaysum");
        assertEquals(true, view.getVisible("flexpanelap14"));
        assertEquals(false, view.getVisible("flexpanelap13"));
        assertEquals("qt", lastArg("showPeriod"));
    }

    @Test
    void aPageWithoutSchemeIgnoresCalendarEvents() {
        // the PC page stops at the guard that PersonHomePCPluginTest's no-valid-file test reaches
        DataStore.delete("wtss_schemeassign", 83L);
        DataStore.delete("wtss_schemeassign", 84L);
        // With both scheme assignments deleted, the reopened page has no scheme, and calendar
        // events add nothing to the sent list.
        view = FormView.open("wtss_mobilehomepage", new HashMap<>());
        int shown = sent().size();
        choose("2026-03-10");
        view.customEvent("customcalendar", "getAttRecord", "2026-03-10");
        assertEquals(shown, sent().size());
    }
}
