/*
 * Follows the calendar's attConfirm event on the PC home for user 11, with data from two files
 * loaded into one store. Record 701 opens the confirmation list with string params; confirming
 * there and closing it hides btn_attcon and re-sends the day's records with status C. Record 702
 * then opens the bill directly with Long params, and a non-numeric id adds an error message. The
 * steps run in this order because confirming 701 changes what the later steps see.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class PersonHomePCConfirmTest {

    /**
     * Returns the last form shown by the view; the list must not be empty.
     */
    private static FormShowParameter last(FormView view) {
        List<FormShowParameter> shown = view.getShownForms();
        return shown.get(shown.size() - 1);
    }

    @Test
    void confirmOpensTheListOrTheBillAndItsCloseRefreshesButtonAndPunchRecords() {
        DataStore.clear();
        DataStore.load("personhomepc.json");
        DataStore.load("attconfirm-pchome.json");
        RequestContext.get().setCurrUserId(11L);
        FormView home = FormView.open("wtss_personhomepc", new HashMap<>());
        assertTrue(home.getVisible("btn_attcon"));
        // The confirmDate sent with the events is today's date minus one day, in year-month-day
        // form.
        String yesterday = WTCDateUtils.date2Str(WTCDateUtils.addDays(new Date(), -1), "yyyy-MM-dd");

        home.customEvent("customcalendar", "attConfirm", "{\"attConfirmId\": 701, \"confirmDate\": \"" + yesterday + "\"}");
        Map<String, Object> listParams = last(home).getCustomParams();
        assertEquals("wtss_attconfirmlistpc", last(home).getFormId());
        assertEquals("200", listParams.get("cache_attfile_boid"));
        assertEquals("101", listParams.get("cache_id_employeeid"));
        assertEquals("701", listParams.get("currentrecordid"));
        assertEquals("1", listParams.get("confirmtype"));
        // The list is the last view the home has opened, and it passes file "200" on to its own
        // bill as a string.
        FormView list = home.getOpenedViews().get(home.getOpenedViews().size() - 1);
        assertEquals("200", last(list).getCustomParams().get("attfile"));

        // Closing after the confirm fires the home's refresh, which hides btn_attcon and sends an
        // attRecord payload carrying status C.
        list.invokeOperation("confirm");
        list.close();
        assertFalse(home.getVisible("btn_attcon"));
        Map<?, ?> calendar = (Map<?, ?>) ((CustomControl) home.getControl("customcalendar")).getData();
        assertEquals("attRecord", calendar.get("event"));
        assertEquals("C", calendar.get("attConfirmStatus"));

        // The same event for record 702 opens the bill form itself, with the bill id 702 and file
        // 200 both as Long values.
        home.customEvent("customcalendar", "attConfirm", "{\"attConfirmId\": 702, \"confirmDate\": \"" + yesterday + "\"}");
        assertEquals("wtam_attconfirmbill", last(home).getFormId());
        assertEquals(702L, last(home).getCustomParams().get("attConfirmBillId"));
        assertEquals(200L, last(home).getCustomParams().get("attfile"));

        // An id of "x" can't be read as a record id, so the home adds the read-error message.
        home.customEvent("customcalendar", "attConfirm", "{\"attConfirmId\": \"x\"}");
        assertTrue(home.getMessages().contains("获取考勤确认记录数据异常，请联系管理员处理。"));
    }
}
