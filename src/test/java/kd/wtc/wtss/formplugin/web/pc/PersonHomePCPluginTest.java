/*
 * Tests what the PC personal home shows on open for users 11 to 15, each of whom sets up a
 * different case in personhomepc.json. The cases are: full data, no valid file, no self-service
 * scheme, no person period, and problems turned off or missing with no quota config. Entry rows
 * are read as "="-joined field strings, and the calendar's init payload is read back from the
 * custom control. Hidden parts are checked against an explicit false.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Label;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtss.common.dto.mobilehome.CalendarInitModel;

class PersonHomePCPluginTest {

    /**
     * The parts hidden when no person data can be loaded; the no-period case hides all but the
     * first two of them.
     */
    private static final String[] SECTIONS = {"fastappentryentity", "configap", "flexpanelap", "dateflex", "perflex", "qtflex", "attstavector"};

    @BeforeEach
    void loadData() {
        DataStore.clear();
        DataStore.load("personhomepc.json");
    }

    private static FormView openAs(long userId) {
        RequestContext.get().setCurrUserId(userId);
        return FormView.open("wtss_personhomepc", new HashMap<>());
    }

    /**
     * Today plus offset days, in year-month-day form, matching the calendar's chooseDay.
     */
    private static String day(int offset) {
        return WTCDateUtils.date2Str(WTCDateUtils.addDays(new Date(), offset), "yyyy-MM-dd");
    }

    /**
     * Joins the fields of each row with "=" in entry order; a field without a value appears as the
     * text null, as in the first fast-app row.
     */
    private static List<String> rows(FormView view, String entry, String... fields) {
        List<String> rows = new ArrayList<>();
        for (DynamicObject row : view.getModel().getEntryEntity(entry)) {
            StringBuilder text = new StringBuilder();
            for (String field : fields) {
                text.append(text.length() == 0 ? "" : "=").append(row.getString(field));
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /**
     * Requires the control's current data to be the init event, so it also shows that no later
     * payload has replaced it.
     */
    private static CalendarInitModel calendarInit(FormView view) {
        Map<?, ?> data = (Map<?, ?>) ((CustomControl) view.getControl("customcalendar")).getData();
        assertEquals("init", data.get("event"));
        return (CalendarInitModel) data.get("args");
    }

    /**
     * Compares against Boolean.FALSE, so a key whose visibility was never set, and which reads as
     * null, fails here.
     */
    private static void assertHidden(FormView view, String... keys) {
        for (String key : keys) {
            assertEquals(Boolean.FALSE, view.getVisible(key), key);
        }
    }

    @Test
    void openShowsTheStoredDataOfTheQueryDate() {
        FormView view = openAs(11);

        // For user 11 the calendar starts on yesterday, and the earliest month comes from the
        // stored data.
        assertEquals(day(-1), calendarInit(view).getChooseDay());
        assertEquals("2015-01", calendarInit(view).getEarliestMonth());
        assertEquals(Arrays.asList("C03=外出=null", "C02=调休=/images/rest.png"), rows(view, "fastappentryentity", "fastbill", "fasttext", "fastpic"));
        assertEquals(Arrays.asList("迟到(次)=1", "加班(小时)=2.5"), rows(view, "dateentryentitycount", "datasounamedate", "datasouvaluedate"));
        // the user's own choice of period items, in the chosen order
        assertEquals(Arrays.asList("加班(小时)=6.5", "早退(次)=2"), rows(view, "perentryentitycount", "datasounamepre", "datasouvaluepre"));
        // The period entry 602 and period 612 selected on open are those of the query date.
        assertEquals(602L, ((DynamicObject) view.getModel().getValue("attperiodentry")).getLong("id"));
        assertEquals(612L, ((DynamicObject) view.getModel().getValue("attperiod")).getLong("id"));
        // the quota of this year's details only
        assertEquals(Collections.singletonList("年假=551=5.00"), rows(view, "qtentryentitycount", "datasounameqt", "quotasourceid", "datasouvalueqt"));
        assertEquals(Boolean.TRUE, view.getVisible("btn_attcon"));
        // The confirmation record id is cached as the string "701", and it makes btn_attcon
        // visible.
        assertEquals("701", view.getPageCache().get("attConfirmId"));
        assertEquals("2.加班怎么算", ((Label) view.getControl("labelquestion2")).getText());
        assertEquals(WTCInteDateUtil.formatDateBySysTzAndUserFmt(DataStore.queryOne("wtp_attcommproblem", 23L).getDate("modifytime")),
                ((Label) view.getControl("labeltime3")).getText());
        // The fourth problem panel and the default panel are hidden, while the third panel is
        // never set, so its visibility reads as null.
        assertHidden(view, "flexproblem4", "comproblemdeftflex");
        assertNull(view.getVisible("flexproblem3"));
        assertEquals(Collections.emptyList(), view.getNotifications());
    }

    @Test
    void noValidFileShowsTheErrorHidesTheSectionsAndIgnoresTheCalendar() {
        // first entry today: the calendar starts on today
        FormView view = openAs(12);

        assertEquals(day(0), calendarInit(view).getChooseDay());
        assertEquals(Collections.singletonList("error: 您无有效的考勤档案，请联系管理员。"), view.getNotifications());
        assertHidden(view, SECTIONS);
        // After the failure the calendar event sends nothing new, so the control still holds the
        // init payload.
        view.customEvent("customcalendar", "getDateData", "{\"chooseDay\":\"" + day(0) + "\",\"dateList\":[\"" + day(0) + "\"]}");
        calendarInit(view);
    }

    @Test
    void noSchemeOfThePersonalWorkspaceShowsTheErrorAndHidesTheSections() {
        FormView view = openAs(13);

        assertEquals(Collections.singletonList("error: 您未关联假勤自助方案，请联系管理员。"), view.getNotifications());
        assertHidden(view, SECTIONS);
    }

    @Test
    void noPersonPeriodHidesTheStatistics() {
        FormView view = openAs(14);

        // With a file and scheme but no person period, the fast apps and settings stay visible and
        // only the statistics parts are hidden.
        assertEquals(Collections.singletonList("error: 您的档案未有人员考勤期间，导致首页数据无法查看，请联系管理员。"), view.getNotifications());
        assertHidden(view, "flexpanelap", "dateflex", "perflex", "qtflex", "attstavector");
    }

    @Test
    void problemsOffHideThePanelNoProblemsShowTheDefaultAndNoQuotaConfigHidesTheQuotaTab() {
        // User 14 has problems turned off, which hides the panel. User 15 has none, so the default
        // panel shows while the first problem panel, the more link and the quota tab are hidden.
        assertHidden(openAs(14), "flexcommproblem");

        FormView view = openAs(15);
        assertEquals(Boolean.TRUE, view.getVisible("comproblemdeftflex"));
        assertHidden(view, "flexproblem1", "flexmore", "qttabpage");
        assertNull(view.getVisible("flexcommproblem"));
    }
}
