/*
 * Opens the mobile home page as different users over mobilehome.json and checks what it shows.
 * Covered are the header, period statistics, holiday quota statistics, the calendar's init data,
 * bill buttons, common problems and the unconfirmed badge. The no-file, no-scheme, no-period and
 * from-team cases are covered as well. openAs sets the current user before opening, so the user
 * decides which employee, file and scheme the page reads.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.wtc.wtss.common.dto.mobilehome.CalendarInitModel;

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

    /**
     * Label text, for plain string checks.
     */
    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    /**
     * One field's value from each row of an entry, in row order.
     */
    private static List<String> column(FormView view, String entry, String field) {
        List<String> values = new ArrayList<>();
        for (DynamicObject row : view.getModel().getEntryEntity(entry)) {
            values.add(row.getString(field));
        }
        return values;
    }

    /**
     * The calendar data must be an init event; its args hold the initial period texts and chosen
     * day.
     */
    @SuppressWarnings("unchecked")
    private static CalendarInitModel calendarInit(FormView view) {
        Map<String, Object> data = (Map<String, Object>) ((CustomControl) view.getControl("customcalendar")).getData();
        assertEquals("init", data.get("event"));
        return (CalendarInitModel) data.get("args");
    }

    @Test
    void opensWithTheEmployeesHeaderStatisticsCalendarBillsProblemsAndBadge() {
        FormView view = openAs(11L, new HashMap<>());
        assertEquals("王芳", text(view, "labname"));
        assertEquals("E011", text(view, "labnumber"));
        assertEquals("工程师 / 研发部", text(view, "labpostandorg"));
        assertEquals("/img/41.png", ((Image) view.getControl("imahead")).getUrl());

        // Each name ends with its unit in parentheses; statistic values show as 21, 1 and 3.5,
        // while the quota values below get two decimals.
        assertEquals(Arrays.asList("出勤(天)", "21", "迟到(次)", "1", "加班(小时)", "3.5"), Arrays.asList(text(view, "labelname1"),
                text(view, "labelvalue1"), text(view, "labelname2"), text(view, "labelvalue2"), text(view, "labelname3"), text(view, "labelvalue3")));
        assertTrue(view.getVisible("flexdropdown"));
        assertEquals(Arrays.asList("年假(天)", "5.00", "调休(小时)", "4.00"), Arrays.asList(text(view, "labelnameqt1"),
                text(view, "labelvalueqt1"), text(view, "labelnameqt2"), text(view, "labelvalueqt2")));
        // The first quota panel maps to item 341 in the page cache, and key 341 holds the ids
        // behind it as a JSON array, compared as sets so order does not matter.
        assertEquals("341", view.getPageCache().get("flexpanelapqt1"));
        assertEquals(new HashSet<>(Arrays.asList(351L, 352L)), new HashSet<>(JSON.parseArray(view.getPageCache().get("341"), Long.class)));

        DateTimeFormatter mmdd = DateTimeFormatter.ofPattern("MMdd");
        LocalDate today = LocalDate.now();
        CalendarInitModel init = calendarInit(view);
        // The period runs from 10 days before today to 19 days after, shown as MMdd-MMdd; the
        // quota period is the current year.
        assertEquals(today.minusDays(10).format(mmdd) + "-" + today.plusDays(19).format(mmdd), init.getPeriodText());
        assertEquals(String.valueOf(today.getYear()), init.getQtPeriodText());

        assertEquals(Arrays.asList("A", "M"), column(view, "entryentity", "auditkey"));
        assertEquals(Arrays.asList("1.Q1", "2.Q2", "3.Q3"), column(view, "problementity", "problemtext"));
        // Two unconfirmed records; the two panels give null from getVisible, unlike the explicit
        // false after the changes below.
        assertEquals("2", text(view, "unconfirmsize"));
        assertNull(view.getVisible("unconfirmflex"));
        assertNull(view.getVisible("flexbills"));

        // Removing perm 501 and disabling bill config 403 leaves only bill A and hides the
        // unconfirmed and bills panels.
        DataStore.delete("wtss_userperm", 501L);
        DynamicObject billList = DataStore.queryOne("wtss_billtypeconf", 403L);
        billList.set("enable", "0");
        DataStore.save("wtss_billtypeconf", billList);
        view = openAs(11L, new HashMap<>());
        assertEquals(Arrays.asList("A"), column(view, "entryentity", "auditkey"));
        assertFalse(view.getVisible("unconfirmflex"));
        assertFalse(view.getVisible("flexbills"));
    }

    @Test
    void withoutFileOrSchemeOnlyTheNoAuthorPanelShows() {
        // User 12 has no file and user 13 no scheme; either way only the no-author panel shows,
        // with the no-scheme text for 13.
        FormView noFile = openAs(12L, new HashMap<>());
        assertFalse(noFile.getVisible("flexnormal"));
        assertTrue(noFile.getVisible("flexnoauthor"));

        FormView noScheme = openAs(13L, new HashMap<>());
        assertFalse(noScheme.getVisible("flexnormal"));
        assertTrue(noScheme.getVisible("flexnoauthor"));
        assertEquals("您未关联假勤自助方案。", text(noScheme, "labelap12"));
        assertEquals("请联系管理员。", text(noScheme, "labelap1"));
    }

    @Test
    void fromTheTeamPagesShowsThatEmployeeOnThatDateWithTeamControlsHidden() {
        // the employee's file ended five days ago; the page opens for the day the team page gives
        String day = LocalDate.now().minusDays(7).toString();
        Map<String, Object> params = new HashMap<>();
        params.put("paramUserid", 45L);
        params.put("paramDate", day);
        // User 12 opens the page for paramUserid 45; cache_isfromteam marks the team path and the
        // header shows that employee.
        FormView view = openAs(12L, params);
        assertEquals("1", view.getPageCache().get("cache_isfromteam"));
        assertEquals("赵六", text(view, "labname"));
        assertEquals("测试员 / 研发部", text(view, "labpostandorg"));
        // The calendar opens on the passed date.
        assertEquals(day, calendarInit(view).getChooseDay());
        // The team and own-page controls are all hidden.
        for (String key : new String[]{"flextoteampage", "flexstatisticsetting", "flexmybills", "flexpanelap1", "flexcommproblem"}) {
            assertFalse(view.getVisible(key), key);
        }
    }

    @Test
    void employedWithoutPeriodTellsToAskTheAdministrator() {
        // User 14 is employed but has no attendance period, so the page shows an error and the
        // no-data panel.
        FormView view = openAs(14L, new HashMap<>());
        assertEquals(Arrays.asList("error: 您的档案未有人员考勤期间，导致首页数据无法查看，请联系管理员。"), view.getNotifications());
        assertTrue(view.getVisible("nodatapanel"));
    }
}
