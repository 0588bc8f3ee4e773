/*
 * Checks the attendance-confirm flow of the mobile home page with mobilehome.json and user 11. The
 * calendar's attConfirm event opens either the confirm list or a single confirm bill. The close
 * callback refreshes the unconfirmed badge, btn_attcon and the calendar, and the tobeconfirm
 * operation fails once records 511 and 512 are confirmed outside the page.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;

class MobileHomeConfirmTest {

    private static FormShowParameter last(FormView view) {
        List<FormShowParameter> shown = view.getShownForms();
        return shown.get(shown.size() - 1);
    }

    /**
     * Sets a confirm record to status C straight in DataStore, so the page meets it confirmed
     * without having confirmed it.
     */
    private static void confirm(long recordId) {
        DynamicObject record = DataStore.queryOne("wtp_attconfirmrecord", recordId);
        record.set("status", "C");
        DataStore.save("wtp_attconfirmrecord", record);
    }

    @Test
    void confirmOpensTheListOrTheBillAndItsCloseRefreshesBadgeButtonAndPunchRecords() {
        DataStore.clear();
        DataStore.load("mobilehome.json");
        RequestContext.get().setCurrUserId(11L);
        FormView home = FormView.open("wtss_mobilehomepage", new HashMap<>());
        assertTrue(home.getVisible("btn_attcon"));
        String day = LocalDate.now().minusDays(3).toString();

        // Record 512 opens the list, passing file, employee and record ids as strings and confirm
        // type 2.
        home.customEvent("customcalendar", "attConfirm", "{\"attConfirmId\": 512, \"confirmDate\": \"" + day + "\"}");
        Map<String, Object> listParams = last(home).getCustomParams();
        assertEquals("wtss_attconfirmlist", last(home).getFormId());
        assertEquals("51", listParams.get("cache_attfile_boid"));
        assertEquals("41", listParams.get("cache_id_employeeid"));
        assertEquals("512", listParams.get("currentrecordid"));
        assertEquals("2", listParams.get("confirmtype"));

        confirm(512L);
        // The close callback is called by hand with action attconf and no data, as on closing the
        // list; the page rereads and finds 512 confirmed.
        last(home).getCloseCallBack().getPlugin().closedCallBack(new ClosedCallBackEvent(home, "attconf", null));
        // One unconfirmed record is left, and btn_attcon is hidden.
        assertEquals("1", ((Label) home.getControl("unconfirmsize")).getText());
        assertFalse(home.getVisible("btn_attcon"));
        Map<?, ?> calendar = (Map<?, ?>) ((CustomControl) home.getControl("customcalendar")).getData();
        // The calendar gets an attRecord event carrying status C.
        assertEquals("attRecord", calendar.get("event"));
        assertEquals("C", calendar.get("attConfirmStatus"));

        // Record 513 opens the mobile confirm bill itself, under the same attconf callback.
        home.customEvent("customcalendar", "attConfirm", "{\"attConfirmId\": 513, \"confirmDate\": \"" + day + "\"}");
        assertEquals("wtss_attconfmob", last(home).getFormId());
        assertEquals(513L, ((BillShowParameter) last(home)).getPkId());
        assertEquals("attconf", last(home).getCloseCallBack().getActionId());

        // While a record is unconfirmed, tobeconfirm opens the list; after 511 is confirmed as
        // well it fails with the tip and hides the unconfirmed panel.
        assertTrue(home.invokeOperation("tobeconfirm").isSuccess());
        assertEquals("wtss_attconfirmlist", last(home).getFormId());
        confirm(511L);
        assertFalse(home.invokeOperation("tobeconfirm").isSuccess());
        assertTrue(home.getNotifications().contains("tip: 未确认的消息已在其他渠道完成确认。"));
        assertFalse(home.getVisible("unconfirmflex"));
    }
}
