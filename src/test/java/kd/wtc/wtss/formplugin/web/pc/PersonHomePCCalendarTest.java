/*
 * Tests the calendar custom control of the PC personal home, with data from calendar.json and user
 * 11. Events from the front end go in through customEvent, and the replies are read back from the
 * control's sent payloads, filtered by their "event" key. getDateData returns the state of each
 * listed day plus the chosen day's punch records and confirmation id. getAttRecord returns only
 * the records, and changing daydate sends the whole month. An extension registered under EXT may
 * edit each payload before it is sent, on both the PC and the mobile home.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.sdk.wtc.wtbs.business.custom.OnWTCCustomControlEventArgs;
import kd.sdk.wtc.wtbs.business.custom.WTCCustomControlExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.DateDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;

@SuppressWarnings("unchecked")
class PersonHomePCCalendarTest {

    /**
     * The two punch times of the tested day, in ascending order, as both record events must return
     * them.
     */
    static final List<String> TIMES = Arrays.asList("2026-03-10 09:05:00", "2026-03-10 18:02:00");
    static final String EXT = "kd.sdk.wtc.wtss.business.homepage.WorkCalendarCustomExt";

    @BeforeEach
    void load() {
        DataStore.clear();
        DataStore.load("calendar.json");
        RequestContext.get().setCurrUserId(11L);
    }

    static FormView open(String formId) {
        return FormView.open(formId, new HashMap<>());
    }

    /**
     * Every sent payload is cast to a map, which is why the class suppresses unchecked warnings;
     * sending order is kept, so index 0 is the first matching reply.
     */
    static List<Map<String, Object>> sent(FormView view, String event) {
        return ((CustomControl) view.getControl("customcalendar")).getSent().stream().map(data -> (Map<String, Object>) data)
                .filter(data -> event.equals(data.get("event"))).collect(Collectors.toList());
    }

    static List<String> times(Object records) {
        return ((List<AttRecordModel>) records).stream().map(AttRecordModel::getDate).collect(Collectors.toList());
    }

    /**
     * %tF prints the Date value as year-month-day, so it can be compared with the chosen day
     * string.
     */
    static String daydate(FormView view) {
        return String.format("%tF", view.getModel().getValue("daydate"));
    }

    @Test
    void getDateDataSendsTheListedDaysAndTheChosenDay() {
        FormView view = open("wtss_personhomepc");
        view.customEvent("customcalendar", "getDateData", "{\"chooseDay\":\"2026-03-10\",\"dateList\":[\"2026-03-10\",\"2026-03-20\",\"2026-03-21\"]}");

        Map<String, Object> data = sent(view, "dateData").get(0);
        // A front-end request is answered with isLocateDate false; only a server-side date change
        // sets it to true.
        assertEquals(false, data.get("isLocateDate"));
        List<DateStateModel> days = ((DateDataModel) data.get("args")).getDateList();
        // file 40's day: its shift, the handled abnormality only, its shown item
        assertEquals(Long.valueOf(40), days.get(0).getAttFileBoId());
        assertEquals("白班", days.get(0).getShiftName());
        // Only the handled abnormality is listed, and the first item value is 2.
        assertEquals(Arrays.asList("迟到"), days.get(0).getAbnormals());
        assertEquals(2, days.get(0).getItems().get(0).getValue().intValue());
        // Each day carries its own file, so the second listed day belongs to file 50 while the
        // first belongs to file 40.
        assertEquals(Long.valueOf(50), days.get(1).getAttFileBoId());
        assertEquals(true, days.get(2).isOffDay());
        assertEquals(TIMES, times(((DateDataModel) data.get("args")).getAttRecord()));
        // The reply also carries confirmation record 131, and signCount 2 matches the two punch
        // times.
        assertEquals(131L, data.get("attConfirmId"));
        assertEquals(2, ((Map<?, ?>) data.get("extData")).get("signCount"));
        // The chosen day of the request is copied into daydate.
        assertEquals("2026-03-10", daydate(view));
    }

    @Test
    void getAttRecordSendsTheDaysRecordsInTimeOrder() {
        FormView view = open("wtss_personhomepc");
        view.customEvent("customcalendar", "getAttRecord", "2026-03-10");

        Map<String, Object> data = sent(view, "attRecord").get(0);
        assertEquals(TIMES, times(data.get("attRecord")));
        assertEquals("2026-03-10", daydate(view));
    }

    @Test
    void changingDaydateSendsItsMonthAndClearingItPutsItBack() {
        FormView view = open("wtss_personhomepc");
        // Setting daydate from the server sends a month of states, 31 for this month, and reloads
        // the day statistics, whose first value becomes "8".
        view.getModel().setValue("daydate", "2026-03-20");

        List<Map<String, Object>> dateData = sent(view, "dateData");
        Map<String, Object> data = dateData.get(dateData.size() - 1);
        assertEquals(true, data.get("isLocateDate"));
        List<DateStateModel> days = ((DateDataModel) data.get("args")).getDateList();
        assertEquals(31, days.size());
        assertEquals("8", view.getModel().getValue("datasouvaluedate", 0));

        // Clearing daydate puts the previous date back and sends no new dateData, so the count
        // stays the same.
        view.getModel().setValue("daydate", null);
        assertEquals("2026-03-20", daydate(view));
        assertEquals(dateData.size(), sent(view, "dateData").size());
    }

    @Test
    void anExtensionGetsThePayloadWithPersonAndTypeAndChangesIt() {
        // The extension removes extData from the payload; it is unregistered in finally so that
        // later tests never see it, even after a failed assertion.
        WTCCustomControlExtPlugin ext = new WTCCustomControlExtPlugin() {
            @Override
            public void onSetCustomData(OnWTCCustomControlEventArgs args) {
                args.getData().remove("extData");
            }
        };
        WTCPluginProxyFactory.register(EXT, ext);
        try {
            for (String type : Arrays.asList("pc", "mobile")) {
                FormView view = open("pc".equals(type) ? "wtss_personhomepc" : "wtss_mobilehomepage");
                view.customEvent("customcalendar", "getAttRecord", "2026-03-10");
                Map<String, Object> data = sent(view, "attRecord").get(0);
                // Both forms add the person 31 and their own type, "pc" or "mobile", and the
                // extension's removal of extData holds on each.
                assertEquals(31L, data.get("attPersonId"));
                assertEquals(type, data.get("type"));
                assertNull(data.get("extData"));
            }
        } finally {
            WTCPluginProxyFactory.unregister(EXT, ext);
        }
    }
}
