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

    private static String day(int offset) {
        return WTCDateUtils.date2Str(WTCDateUtils.addDays(new Date(), offset), "yyyy-MM-dd");
    }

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

    private static CalendarInitModel calendarInit(FormView view) {
        Map<?, ?> data = (Map<?, ?>) ((CustomControl) view.getControl("customcalendar")).getData();
        assertEquals("init", data.get("event"));
        return (CalendarInitModel) data.get("args");
    }

    private static void assertHidden(FormView view, String... keys) {
        for (String key : keys) {
            assertEquals(Boolean.FALSE, view.getVisible(key), key);
        }
    }

    @Test
    void noValidFileShowsTheErrorHidesTheSectionsAndIgnoresTheCalendar() {
        // first entry today: the calendar starts on today
        FormView view = openAs(12);

        assertEquals(day(0), calendarInit(view).getChooseDay());
        assertEquals(Collections.singletonList("error: 您无有效的考勤档案，请联系管理员。"), view.getNotifications());
        assertHidden(view, SECTIONS);
        view.customEvent("customcalendar", "getDateData", "{\"chooseDay\":\"" + day(0) + "\",\"dateList\":[\"" + day(0) + "\"]}");
        calendarInit(view);
    }

    @Test
    void noSchemeOfThePersonalWorkspaceShowsTheErrorAndHidesTheSections() {
        FormView view = openAs(13);

        assertEquals(Collections.singletonList("error: 您未关联假勤自助方案，请联系管理员。"), view.getNotifications());
        assertHidden(view, SECTIONS);
    }

}
