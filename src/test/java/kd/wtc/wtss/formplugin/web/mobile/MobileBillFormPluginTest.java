/*
 * Drives the mobile "my bills" page (wtss_mobilebill), the team bills page (wtss_mobileotherbill)
 * and the filter page they share (wtss_conditionfilter_m) through FormView, against leave bills
 * written into DataStore. Each test starts from bills.json plus the 25 bills that load() saves,
 * with user 11 current unless the test switches to user 13 or 14, which lack a right. The list
 * pages keep their filter in page cache keys such as cacheBillType, cacheTimeRange,
 * cacheBillStatus and cacheBillOrg. The filter page receives these as custom parameters, restores
 * them into its fields and returns them on save. A row click made soon after another is dropped
 * while cacheTimestamp is set, so tests remove that key before a further click.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowDetailPageEventArgs;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.common.constants.MobileBillConstants;

class MobileBillFormPluginTest {

    /**
     * Loaded once for the class and compared with page messages, so it must match the text the
     * pages load for a missing view right.
     */
    private static final String NO_RIGHT = MobileBillConstants.NO_VIEW_RIGHT.loadKDString();
    /**
     * Saved primary key of each bill by bill number, so a test can check which bill a row click
     * opened; refilled by every load().
     */
    private final Map<String, Long> ids = new HashMap<>();

    @BeforeEach
    void load() {
        // Cleared and reloaded before each test, so bills one test adds (QJ-T2, QJ-O1) never reach
        // another.
        DataStore.clear();
        DataStore.load("bills.json");
        RequestContext.get().setCurrUserId(11L);
        // QJ-01 to QJ-21 belong to employee 41 in org 31 and are 1 to 21 days old, so newest first
        // they come out in number order; only QJ-03 and QJ-10 have status E, the rest C.
        for (int i = 1; i <= 21; i++) {
            bill(String.format("QJ-%02d", i), 41, 31, i == 3 || i == 10 ? "E" : "C", i, 0);
        }
        // Made today for employee 42 with apply type 1, so its creator is user 11; QJ-Z1 and QJ-Z2
        // are employee 42's bills, 2 and 100 days old, with no creator, and QJ-L1 is in org 32.
        bill("QJ-T1", 42, 31, "B", 0, 1);
        bill("QJ-Z1", 42, 31, "B", 2, 0);
        bill("QJ-Z2", 42, 31, "B", 100, 0);
        bill("QJ-L1", 43, 32, "B", 1, 0);
    }

    /**
     * Builds and saves a wtabm_vaapplyself record; creator is 11 only for a non-zero applyType,
     * and apply type 1 reaches extensions as WTCApplyType.OTHER, as the row-0 click below shows.
     */
    private void bill(String no, long employee, long org, String status, int daysAgo, int applyType) {
        DynamicObject bill = new DynamicObject(EntityMetadataCache.getDataEntityType("wtabm_vaapplyself"));
        bill.set("billno", no);
        bill.set("employee", employee);
        bill.set("org", org);
        bill.set("billstatus", status);
        bill.set("createtime", WTCDateUtils.addDays(new Date(), -daysAgo));
        bill.set("applytype", applyType);
        bill.set("creator", applyType == 0 ? null : 11L);
        // The cast relies on DataStore.save returning the new Long primary key.
        ids.put(no, (Long) DataStore.save("wtabm_vaapplyself", bill));
    }

    /**
     * params are name/value pairs set as custom parameters; an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String name a ClassCastException. wtss is both the
     * app and the right-check app.
     */
    private static FormView open(String formId, Object... params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setAppId("wtss");
        parameter.setCheckRightAppId("wtss");
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        return FormView.open(parameter, null);
    }

    /**
     * Reads what the entryentity grid last rendered: a map whose "rows" list holds one map per
     * row, so it covers only the grid page now shown.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(FormView view) {
        return (List<Map<String, Object>>) ((Map<String, Object>) ((EntryGrid) view.getControl("entryentity")).getShown()).get("rows");
    }

    private static List<Object> billNos(FormView view) {
        return rows(view).stream().map(row -> row.get("billno")).collect(Collectors.toList());
    }

    /**
     * Prints the view's state into a string so tests can look for control styles, locked fields
     * and returned data as substrings.
     */
    private static String shown(FormView view) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        view.print(new PrintStream(out, true));
        return out.toString();
    }

    /**
     * Today plus offset days as yyyy-MM-dd, the date part of the cacheTimeRange values built
     * below.
     */
    private static String day(int offset) {
        return WTCDateUtils.date2Str(WTCDateUtils.addDays(new Date(), offset), "yyyy-MM-dd");
    }

    @Test
    void myBillsPageBySearchRefreshAndOpenTheClickedBill() {
        RequestContext.get().setCurrUserId(13L);
        // User 13 has no view right, so the page gives only the message.
        assertEquals(singletonList(NO_RIGHT), open("wtss_mobilebill").getMessages());

        RequestContext.get().setCurrUserId(11L);
        FormView view = open("wtss_mobilebill");
        // overtime comes first and is permitted, but holds only a bill older than the default half year
        assertEquals(asList("2", "4", ",H,"), asList(view.getPageCache().get("cacheBillType"),
                view.getPageCache().get("cacheTimeRange"), view.getModel().getValue("combobillstatus")));
        // The rows are the 21 QJ-nn bills and QJ-T1, the one bill user 11 created; QJ-Z1, QJ-Z2
        // and QJ-L1 have no creator and other employees, so they are absent. At 20 rows a page, 22
        // bills make pages of 20 and 2.
        assertEquals(20, rows(view).size());
        assertEquals(asList("QJ-T1", "QJ-01"), billNos(view).subList(0, 2));
        // Only the bill made for someone else carries an employee name.
        assertEquals(asList("赵磊", null), asList(rows(view).get(0).get("employeename"), rows(view).get(1).get("employeename")));
        view.showGridPage("entryentity", 2);
        assertEquals(asList("QJ-20", "QJ-21"), billNos(view));

        // Row indexes count across pages, so index 21 is QJ-21 even on page 2. The second click
        // follows right after the first and shows nothing.
        view.entryRowClick("entryentity", 21);
        view.entryRowClick("entryentity", 20);
        assertEquals(1, view.getShownForms().size());
        BillShowParameter bill = (BillShowParameter) view.getShownForms().get(0);
        assertEquals(asList("wtabm_vaapplymob_self", "wtabm", ids.get("QJ-21")), asList(bill.getFormId(), bill.getAppId(), bill.getPkId()));
        // billapplyType carries the bill's applytype, 0 for QJ-21.
        assertEquals(asList(2, false, 0), asList(bill.getCustomParam("billType"), bill.getCustomParam("isChange"), bill.getCustomParam("billapplyType")));
        // an extension that shows bills applied for others in its own page
        BillReplaceExtPlugin ext = new BillReplaceExtPlugin() {
            @Override
            public void beforeShowDetailPage(BeforeShowDetailPageEventArgs args) {
                if (args.getApplyType() == WTCApplyType.OTHER) {
                    args.getFormShowParameter().setFormId("ext_otherbilldetail");
                }
            }
        };
        // Registered only around one click and unregistered right after, so no other test sees the
        // replacement; cacheTimestamp is removed first so the click is not dropped.
        WTCPluginProxyFactory.register(BillReplaceExtPlugin.class.getName(), ext);
        view.getPageCache().remove("cacheTimestamp");
        view.entryRowClick("entryentity", 0);
        WTCPluginProxyFactory.unregister(BillReplaceExtPlugin.class.getName(), ext);
        bill = (BillShowParameter) view.getShownForms().get(1);
        // Row 0 is QJ-T1, apply type 1, so the extension swaps its form id.
        assertEquals(asList("ext_otherbilldetail", ids.get("QJ-T1")), asList(bill.getFormId(), bill.getPkId()));

        // The search matches the employee name, which only QJ-T1 has.
        view.mobileSearchTextChange("mobilesearchap", "赵");
        assertEquals(singletonList("QJ-T1"), billNos(view));
        // QJ-T2 is saved after the page loaded; pull refresh reloads with the search text still
        // applied and lists it first as the newest, though it is in org 32 with status A.
        bill("QJ-T2", 42, 32, "A", 0, 1);
        view.pullRefresh("entryentity");
        assertEquals(asList("QJ-T2", "QJ-T1"), billNos(view));
        assertFalse(view.getVisible("flexnodata"));
        // With no match the no-data panel shows; it stayed hidden while rows existed.
        view.mobileSearchTextChange("mobilesearchap", "无此单");
        assertTrue(view.getVisible("flexnodata"));
    }

    @Test
    void filterPageChoicesAreCachedAndReloadMyBills() {
        // Same employee and status as QJ-03 but in org 32 and 1 day old, so only the org choice
        // keeps it out of the result.
        bill("QJ-O1", 41, 32, "E", 1, 0);
        FormView view = open("wtss_mobilebill");
        // The filter page is opened with the list's current cached bill type and time range.
        view.click("flextofilter");
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals(asList("wtss_conditionfilter_m", "2", "4"),
                asList(shown.getFormId(), shown.getCustomParam("cacheBillType"), shown.getCustomParam("cacheTimeRange")));

        FormView filter = view.getOpenedViews().get(0);
        // All statuses are chosen by default.
        assertEquals(true, filter.getModel().getValue("checkall"));
        filter.getModel().setValue("org", 31L);
        filter.getModel().setValue("checkreject", true);
        filter.getModel().setValue("radiogroupbilldate", "1");
        // Saving writes the choices into the list's page cache: status E from checkreject, time
        // range 1, the unchanged type 2 and org 31.
        filter.click("toolsave");
        assertEquals(asList("E", "1", "2", "31"), asList(view.getPageCache().get("cacheBillStatus"),
                view.getPageCache().get("cacheTimeRange"), view.getPageCache().get("cacheBillType"), view.getPageCache().get("cacheBillOrg")));
        // Once a filter is applied, the filter label and icon are coloured.
        assertTrue(shown(view).contains("labelfilter={fc=#276FF5}, vectorfilter={fc=#276FF5}"));
        // the rejected bill of the last week in org 31, not the older one nor the one in org 32
        assertEquals(singletonList("QJ-03"), billNos(view));
    }

    @Test
    void teamBillsShowOtherPeoplesBillsOfPermittedOrgs() {
        // User 13 lacks the right to see others' bills and gets the team message, not NO_RIGHT.
        RequestContext.get().setCurrUserId(13L);
        assertEquals(singletonList(MobileBillConstants.NO_VIEW_RIGHT_FOR_OTHER.loadKDString()), open("wtss_mobileotherbill").getMessages());

        RequestContext.get().setCurrUserId(11L);
        FormView view = open("wtss_mobileotherbill");
        // The team page defaults to time range 3, where my bills uses 4.
        assertEquals("3", view.getPageCache().get("cacheTimeRange"));
        // Bills in org 31 within the range, newest first; the QJ-nn bills of employee 41 do not
        // appear, QJ-L1 is in org 32 and QJ-Z2 is 100 days old.
        assertEquals(asList("QJ-T1", "QJ-Z1"), billNos(view));
        assertEquals("赵磊", rows(view).get(1).get("employeename"));

        view.entryRowClick("entryentity", 1);
        BillShowParameter bill = (BillShowParameter) view.getShownForms().get(0);
        // From the team page the bill opens under app wtss instead of wtabm, flagged as coming
        // from the team.
        assertEquals(asList("wtabm_vaapplymob_self", "wtss", ids.get("QJ-Z1")), asList(bill.getFormId(), bill.getAppId(), bill.getPkId()));
        assertEquals(asList(true, "wtss", "teamTime"), asList(bill.getCustomParam("isFromTeam"),
                bill.getCustomParam("checkRightAppId"), bill.getCustomParam("sourceApp")));

        view.getPageCache().remove("cacheTimestamp");
        // The filter opened from the team page is told workspace_teamhomepage; it is opened view 1
        // because view 0 is the bill opened above.
        view.click("flextofilter");
        assertEquals("workspace_teamhomepage", view.getShownForms().get(1).getCustomParam("workspace"));
        assertEquals("wtss_conditionfilter_m", view.getOpenedViews().get(1).getFormShowParameter().getFormId());
    }

    @Test
    void filterPageRestoresChoicesLocksTypesAndKeepsChoicesApart() {
        RequestContext.get().setCurrUserId(14L);
        // For user 14 the team workspace does not cancel the page, though the save test below
        // shows NO_RIGHT is still notified; without it the page gives only the message.
        assertFalse(open("wtss_conditionfilter_m", "workspace", "workspace_teamhomepage").isCancelled());
        assertEquals(singletonList(NO_RIGHT), open("wtss_conditionfilter_m").getMessages());

        RequestContext.get().setCurrUserId(11L);
        // Cached values come in as strings: org id, type, a "start;end" range with times, and
        // statuses joined by commas.
        FormView filter = open("wtss_conditionfilter_m", "cacheBillOrg", "31", "cacheBillType", "2",
                "cacheTimeRange", day(-10) + " 00:00:00;" + day(-1) + " 00:00:00", "cacheBillStatus", "B,C");
        IDataModel model = filter.getModel();
        assertEquals(31L, model.getDataEntity().getLong("org.id"));
        // A custom range leaves the preset date radio empty and fills the date fields from the
        // range.
        assertEquals(asList("2", null, day(-10)), asList(model.getValue("radiogroupbilltype"), model.getValue("radiogroupbilldate"),
                WTCDateUtils.date2Str((Date) model.getValue("daterangefield_startdate"), "yyyy-MM-dd")));
        // Statuses B and C tick checkauditpending and checkapproved, so checkall is off.
        assertEquals(asList(false, true, true), asList(model.getValue("checkall"), model.getValue("checkauditpending"), model.getValue("checkapproved")));
        // With bill type 2, radiowtam, radiowtpm and radiowts are locked.
        assertTrue(shown(filter).contains("locked: [radiowtam, radiowtpm, radiowts]"));

        // Ticking checkall clears each single status box and caches the statuses as the JSON array
        // ["H"], not as the comma-joined form it received.
        model.setValue("checkall", true);
        assertEquals(asList(false, false, "[\"H\"]"), asList(model.getValue("checkapproved"), model.getValue("checkauditpending"),
                filter.getPageCache().get("cacheBillStatus")));
        // Ticking one status unticks checkall and replaces the cached list with ["E"].
        model.setValue("checkreject", true);
        assertEquals(asList(false, "[\"E\"]"), asList(model.getValue("checkall"), filter.getPageCache().get("cacheBillStatus")));

        // A preset date choice clears the custom start; editing the range then clears the preset,
        // and with no start date the cached range is "".
        model.setValue("radiogroupbilldate", "2");
        assertNull(model.getValue("daterangefield_startdate"));
        model.setValue("daterangefield_enddate", day(0));
        assertEquals(asList(null, ""), asList(model.getValue("radiogroupbilldate"), filter.getPageCache().get("cacheTimeRange")));
    }

    @Test
    void filterPageSaveChecksTypeOrgAndSpanThenReturnsAndResetRestoresDefaults() {
        // User 14 in the team workspace: the missing right is notified on open and again on save,
        // and the page stays open.
        RequestContext.get().setCurrUserId(14L);
        FormView noType = open("wtss_conditionfilter_m", "workspace", "workspace_teamhomepage");
        noType.click("toolsave");
        // on the open and on the save
        assertEquals(asList("error: " + NO_RIGHT, "error: " + NO_RIGHT), noType.getNotifications());
        assertFalse(noType.isClosed());

        RequestContext.get().setCurrUserId(11L);
        // overtime may be seen in org 31 only
        FormView lostOrg = open("wtss_conditionfilter_m", "cacheBillOrg", "32", "cacheBillType", "3");
        lostOrg.click("toolsave");
        // Org 32 is not permitted for type 3, so save refuses with the rights-changed error.
        assertEquals(singletonList("error: " + MobileBillConstants.RIGHT_HAS_CHANGED.loadKDString()), lostOrg.getNotifications());

        // A 95-day span is over the limit, so save shows the message and keeps the page open; the
        // 85-day span below passes.
        FormView tooWide = open("wtss_conditionfilter_m", "cacheBillType", "2", "cacheTimeRange", day(-95) + " 00:00:00;" + day(0) + " 00:00:00");
        tooWide.click("toolsave");
        assertEquals(singletonList("最大可查询日期范围为3个月"), tooWide.getMessages());
        assertFalse(tooWide.isClosed());

        // Ends at 23:59:59; the returned cacheTimeRange must equal this string unchanged.
        String range = day(-85) + " 00:00:00;" + day(0) + " 23:59:59";
        FormView saved = open("wtss_conditionfilter_m", "cacheBillOrg", "32", "cacheBillType", "2", "cacheTimeRange", range, "cacheBillStatus", "B");
        saved.click("toolsave");
        // A valid save closes the page and returns the four choices, found in the printed view.
        assertTrue(saved.isClosed());
        String text = shown(saved);
        for (String returned : asList("cacheBillOrg=32", "cacheBillType=2", "cacheBillStatus=B", "cacheTimeRange=" + range)) {
            assertTrue(text.contains(returned), returned);
        }

        // Reset goes to the defaults (no org, type 3, range 4, no custom dates, all statuses), not
        // to the values the page was opened with.
        saved.click("toolreset");
        IDataModel model = saved.getModel();
        assertEquals(asList(null, "3", "4", null, true, false), asList(model.getValue("org"), model.getValue("radiogroupbilltype"),
                model.getValue("radiogroupbilldate"), model.getValue("daterangefield_startdate"), model.getValue("checkall"), model.getValue("checkapproved")));
    }

    @Test
    void orgLookUpOffersOnlyPermittedOrgs() {
        FormView filter = open("wtss_conditionfilter_m");
        // The org look-up receives the permitted org ids as a serialized QFilter in
        // _otherFilters_; user perm 56 gives org 31.
        filter.f7("org");
        QFilter some = QFilter.fromSerializedString(filter.getShownForms().get(0).getCustomParam("_otherFilters_"));
        assertEquals(asList("id", "in", singletonList(31L)), asList(some.getProperty(), some.getCP(), some.getValue()));

        DynamicObject perm = DataStore.queryOne("wtss_userperm", 56L);
        // A perm record with no org sends no filter, so the look-up is not narrowed.
        perm.set("org", null);
        DataStore.save("wtss_userperm", perm);
        filter.f7("org");
        assertNull(filter.getShownForms().get(1).getCustomParam("_otherFilters_"));

        // With no perm record at all, the filter becomes id = -1 rather than none.
        DataStore.delete("wtss_userperm", 56L);
        filter.f7("org");
        QFilter none = QFilter.fromSerializedString(filter.getShownForms().get(2).getCustomParam("_otherFilters_"));
        assertEquals(asList("id", "=", -1), asList(none.getProperty(), none.getCP(), none.getValue()));
    }
}
