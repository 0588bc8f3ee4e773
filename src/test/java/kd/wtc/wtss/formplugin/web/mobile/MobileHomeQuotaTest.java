package kd.wtc.wtss.formplugin.web.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;

class MobileHomeQuotaTest {

    @Test
    void quotaItemsShowTheYearsSumOfTheirDetailsAndCacheTheDetailIds() {
        DataStore.clear();
        DataStore.load("mobilehome.json");
        DataStore.load("quota-home.json");
        DynamicObject rule = DataStore.queryOne("wtss_rule", 61L);
        rule.set("quotaconfig", 901L);
        DataStore.save("wtss_rule", rule);
        RequestContext.get().setCurrUserId(11L);
        FormView home = FormView.open("wtss_mobilehomepage", new HashMap<>());

        assertEquals("年假(天)", ((Label) home.getControl("labelnameqt1")).getText());
        assertEquals("2.00", ((Label) home.getControl("labelvalueqt1")).getText());
        assertEquals("[961]", home.getPageCache().get("931"));
        assertEquals("901", home.getPageCache().get("quotaconfig.id"));
    }
}
