/*
 * Checks the mobile team bench opened inside a host page whose page cache carries the chosen
 * segment and filter values between them. On open, the bench reads "select" from the host cache,
 * marks that segment and shows the matching mobile child form with the parent's tab params.
 * segmentSelect swaps the child form, writes the choice back to the cache and switches which date
 * field is visible. Later field changes go both into the current child's custom params and into
 * the host cache.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.SegmentedControl;
import kd.bos.stub.FormView;

class TeamAttendMobPluginTest {

    /**
     * Returns the most recently opened view; the list must not be empty.
     */
    private static FormView last(List<FormView> views) {
        return views.get(views.size() - 1);
    }

    @Test
    void segmentSelectShowsTheMobileTabFormAndPushesItsFields() {
        FormView host = FormView.open("wtss_teamhost", new HashMap<>());
        // The segment has to be in the cache before showForm, because the bench reads it while
        // opening.
        host.getPageCache().put("select", "total");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtss_teamattendmob");
        host.showForm(parameter);
        FormView bench = last(host.getOpenedViews());
        assertEquals("total", ((SegmentedControl) bench.getControl("select")).getShown());
        assertEquals("wtss_teamperiodmob", bench.getShownForms().get(0).getFormId());
        assertTrue(bench.getShownForms().get(0) instanceof MobileFormShowParameter);
        // the mobile child form is built with the parent's tab params
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), bench.getOpenedViews().get(0).getFormShowParameter().getCustomParam("perioddate"));

        // Switching to detail opens a new child view, so later checks go through that view and not
        // the first one.
        bench.segmentSelect("select", "detail");
        FormView detail = last(bench.getOpenedViews());
        assertEquals("wtss_teamdetailmob", detail.getFormShowParameter().getFormId());
        assertEquals("detail", host.getPageCache().get("select"));
        assertEquals(true, bench.getVisible("date"));
        assertEquals(false, bench.getVisible("perioddate"));

        bench.getModel().setValue("date", "2025-04-02");
        assertEquals("2025-04-02", detail.getFormShowParameter().getCustomParam("date"));
        assertEquals("2025-04-02", host.getPageCache().get("date"));
        // On the detail segment perioddate is hidden, and changing it leaves the host cache
        // untouched.
        bench.getModel().setValue("perioddate", "2025-04-01");
        assertNull(host.getPageCache().get("perioddate"));
        bench.getModel().setValue("includesub", "1");
        assertEquals("1", detail.getFormShowParameter().getCustomParam("includesub"));
        assertEquals("1", host.getPageCache().get("includesub"));

        bench.segmentSelect("select", "quota");
        FormView quota = last(bench.getOpenedViews());
        // The Long array is joined with commas, so 11 and 12 become "11,12" in both the cache and
        // the quota child's params.
        bench.getModel().setValue("qttypes", new Long[]{11L, 12L});
        assertEquals("11,12", host.getPageCache().get("qttypes"));
        assertEquals("11,12", quota.getFormShowParameter().getCustomParam("qttypes"));
    }
}
