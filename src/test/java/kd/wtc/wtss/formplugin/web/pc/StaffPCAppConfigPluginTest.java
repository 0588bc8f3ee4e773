package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;

class StaffPCAppConfigPluginTest {

    @BeforeEach
    void load() {
        DataStore.clear();
        DataStore.load("appconfig.json");
    }

    static List<String> column(FormView view, String entry, String field) {
        List<String> values = new ArrayList<>();
        for (DynamicObject row : view.getModel().getEntryEntity(entry)) {
            values.add(row.getString(field));
        }
        return values;
    }

    private static FormView open() {
        return FormView.open("wtss_appconfig", new java.util.HashMap<>(Collections.singletonMap("ruleId", 31L)));
    }

    @Test
    void cardsListEnabledQuickBillsAndMovesAreStoredOnOk() {
        FormView view = open();
        assertEquals(Arrays.asList("1010_S", "K"), column(view, "showentryentity", "showbill"));
        assertEquals(Arrays.asList("请假", "我的单据"), column(view, "showentryentity", "showtext"));
        assertEquals("/img/leave.png", column(view, "showentryentity", "showpic").get(0));
        assertEquals(Collections.singletonList("1030_S"), column(view, "unshowentryentity", "unshowbill"));

        view.clickInRow("unshowentryentity", 0, "showicon");
        assertEquals(Arrays.asList("1010_S", "K", "1030_S"), column(view, "showentryentity", "showbill"));
        assertTrue(column(view, "unshowentryentity", "unshowbill").isEmpty());
        view.clickInRow("showentryentity", 0, "unshowicon");
        assertEquals(Arrays.asList("K", "1030_S"), column(view, "showentryentity", "showbill"));
        assertTrue(column(view, "unshowentryentity", "unshowbill").contains("1010_S"));

        view.click("btnok");
        assertTrue(view.isClosed());
        DynamicObject rule = DataStore.queryOne("wtss_rule", 31L);
        assertEquals("K,1030_S", rule.getString("showbills"));
        assertEquals("1010_S,C01,C02", rule.getString("unshowbills"));
    }

    @Test
    void okWithNoShownBillShowsErrorAndStays() {
        FormView view = open();
        view.clickInRow("showentryentity", 0, "unshowicon");
        view.clickInRow("showentryentity", 0, "unshowicon");
        view.click("btnok");

        assertEquals(Collections.singletonList("error: 请至少添加一个功能到快速发起。"), view.getNotifications());
        assertFalse(view.isClosed());
        assertEquals("1010_S,K,C01", DataStore.queryOne("wtss_rule", 31L).getString("showbills"));
    }
}
