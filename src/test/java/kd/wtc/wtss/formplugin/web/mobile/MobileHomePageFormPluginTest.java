package kd.wtc.wtss.formplugin.web.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.control.Label;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;

class MobileHomePageFormPluginTest {

    @BeforeEach
    void loadData() {
        DataStore.clear();
        DataStore.load("mobilehome.json");
    }

    private static FormView openAs(long userId, Map<String, Object> params) {
        RequestContext.get().setCurrUserId(userId);
        return FormView.open("wtss_mobilehomepage", params);
    }

    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    @Test
    void withoutFileOrSchemeOnlyTheNoAuthorPanelShows() {
        FormView noFile = openAs(12L, new HashMap<>());
        assertFalse(noFile.getVisible("flexnormal"));
        assertTrue(noFile.getVisible("flexnoauthor"));

        FormView noScheme = openAs(13L, new HashMap<>());
        assertFalse(noScheme.getVisible("flexnormal"));
        assertTrue(noScheme.getVisible("flexnoauthor"));
        assertEquals("您未关联假勤自助方案。", text(noScheme, "labelap12"));
        assertEquals("请联系管理员。", text(noScheme, "labelap1"));
    }
}
