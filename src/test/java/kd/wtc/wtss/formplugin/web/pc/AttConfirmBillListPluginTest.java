/*
 * Tests the PC attendance-confirmation list against attconfirm.json for three users with different
 * rights. openList passes the same string params as the PC home, for record 42, employee 31 and
 * file 51. User 13 lacks the view right and the open is cancelled. User 11 gets one tab per
 * waiting record, with the current record's bill embedded in its tab. User 12 can view but not
 * confirm, while user 11's confirm turns the record's status from B to C and moves on to the next
 * waiting tab.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;

class AttConfirmBillListPluginTest {

    /**
     * The confirm test changes stored statuses, so every test starts from a freshly loaded store.
     */
    @BeforeEach
    void loadRecords() {
        DataStore.clear();
        DataStore.load("attconfirm.json");
    }

    /** The list as the PC home opens it for record 42 of employee 31 and file 51. */
    private static FormView openList(long userId) {
        RequestContext.get().setCurrUserId(userId);
        Map<String, Object> params = new HashMap<>();
        params.put("cache_attfile_boid", "51");
        params.put("cache_id_employeeid", "31");
        params.put("currentrecordid", "42");
        params.put("confirmtype", "1");
        return FormView.open("wtss_attconfirmlistpc", params);
    }

    @Test
    void withoutTheViewRightTheOpenIsCancelled() {
        FormView list = openList(13L);

        // A refused open both cancels the view and adds exactly one message.
        assertTrue(list.isCancelled());
        assertEquals(Collections.singletonList("您没有考勤确认单的查看权限，请联系管理员。"), list.getMessages());
    }

    @Test
    void oneTabPerWaitingRecordTheCurrentOneShowsItsBill() {
        FormView list = openList(11L);

        // Tab pages are keyed by record id; only records 41 and 42 are waiting, so ids 43 to 46
        // have no control at all.
        assertTrue(list.getControl("41") instanceof TabPage);
        assertTrue(list.getControl("42") instanceof TabPage);
        for (String notWaiting : new String[]{"43", "44", "45", "46"}) {
            assertNull(list.getControl(notWaiting), notWaiting);
        }
        assertEquals("42", ((Tab) list.getControl("tabap")).getCurrentTab());
        // The first shown form is the bill of record 42, placed into tab "42"; its id arrives as a
        // Long 42 although currentrecordid was passed as the string "42".
        FormShowParameter bill = list.getShownForms().get(0);
        assertEquals("wtam_attconfirmbill", bill.getFormId());
        assertEquals(ShowType.InContainer, bill.getOpenStyle().getShowType());
        assertEquals("42", bill.getOpenStyle().getTargetKey());
        assertEquals(42L, bill.getCustomParams().get("attConfirmBillId"));
        assertEquals("51", bill.getCustomParams().get("attfile"));
        assertEquals("waitconfirmlist", bill.getCustomParams().get("source"));
        assertTrue(list.getVisible("bar_ok"));

        // Record 41 is confirmed in the store after the list has opened. Selecting its tab still
        // shows its bill but hides bar_ok, so the button follows the stored status at selection
        // time.
        DynamicObject confirmedElsewhere = DataStore.queryOne("wtp_attconfirmrecord", 41L);
        confirmedElsewhere.set("status", "C");
        DataStore.save("wtp_attconfirmrecord", confirmedElsewhere);
        list.selectTab("tabap", "41");
        assertEquals(41L, list.getShownForms().get(1).getCustomParams().get("attConfirmBillId"));
        assertFalse(list.getVisible("bar_ok"));
    }

    @Test
    void confirmNeedsTheConfirmRightThenConfirmsTheTabsRecordAndMovesOn() {
        FormView viewer = openList(12L);
        // Without the confirm right the operation fails with an error notification, and record 42
        // stays at status B.
        assertFalse(viewer.invokeOperation("confirm").isSuccess());
        assertEquals(Collections.singletonList("error: 您没有考勤确认的权限，请联系管理员。"), viewer.getNotifications());
        assertEquals("B", DataStore.queryOne("wtp_attconfirmrecord", 42L).getString("status"));

        FormView list = openList(11L);
        // Confirming changes only the current tab's record; the list then shows the bill of
        // waiting record 41, with bar_ok visible.
        assertTrue(list.invokeOperation("confirm").isSuccess());
        assertEquals("C", DataStore.queryOne("wtp_attconfirmrecord", 42L).getString("status"));
        assertEquals("B", DataStore.queryOne("wtp_attconfirmrecord", 41L).getString("status"));
        assertEquals(41L, list.getShownForms().get(1).getCustomParams().get("attConfirmBillId"));
        assertTrue(list.getVisible("bar_ok"));
    }
}
