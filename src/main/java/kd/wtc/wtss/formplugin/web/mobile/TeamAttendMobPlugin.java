/*
 * Hosts the mobile team attendance workbench, which uses a segmented control to switch between
 * three child pages: detail, total and quota. The selected tab and the filter values are kept in
 * the parent page cache. On new data it sets the day to the start of yesterday and the period to
 * the first day of the month. It then restores cached fields and reopens the last tab. The page
 * cache key "current_tab" is shared state: restoreFromParentCache and segmentedControlSelected
 * write it, and propertyChanged reads it to decide which child page a filter change refreshes.
 * TeamAttendService does all cache, visibility and child-page work.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.SegmentedControl;
import kd.bos.form.control.events.SegmentedControlSelectEvent;
import kd.bos.form.control.events.SegmentedControlSelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.teamattend.TeamAttendService;

/**
 * <p>团队考勤工作台</p>
 */
public final class TeamAttendMobPlugin extends AbstractMobFormPlugin implements SegmentedControlSelectListener {

    /**
     * Every parent-cache read and write, tab visibility change and child refresh in this plugin
     * goes through this one instance.
     */
    private final TeamAttendService teamAttendService = new TeamAttendService();

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Takes the start of the current day and steps back one day, so the detail filter opens on
        // yesterday at 00:00 and not on the current, partial day.
        getModel().setValue("date", WTCDateUtils.addDays(WTCDateUtils.getDayStart(new Date()), -1));
        getModel().setValue("perioddate", WTCDateUtils.getBeginDayOfMonth(new Date()));
        // Called after both defaults are set, so any field it restores from the parent cache
        // replaces the default, not the other way round.
        restoreFromParentCache();
    }

    private void restoreFromParentCache() {
        String cachedSelect = teamAttendService.readFieldFromParentCache(this.getView(), "select");
        // A missing or blank cached tab falls back to "detail", the same default propertyChanged
        // uses.
        if (HRStringUtils.isBlank(cachedSelect)) {
            cachedSelect = "detail";
        }

        teamAttendService.restoreFieldsFromParentCache(this.getView(), this.getModel());

        // The tab is written back even when it came from the fallback, so the parent cache holds a
        // tab value from here on.
        teamAttendService.syncFieldToParentCache(this.getView(), "select", cachedSelect);

        // propertyChanged reads this key to route filter changes to the active child page.
        this.getPageCache().put("current_tab", cachedSelect);

        SegmentedControl segmentedControl = this.getView().getControl("select");
        // The control lookup may return null, so the active segment is set only when the control
        // exists.
        if (segmentedControl != null) {
            segmentedControl.setActiveSegment(cachedSelect);
        }

        setTabVisibility(cachedSelect);

        String formId = resolveFormIdByTab(cachedSelect);
        // Any cached tab other than detail, total or quota resolves to null: visibility is still
        // applied, but no child page is opened.
        if (formId != null) {
            showFormInPage(formId);
        }
    }

    /**
     * 根据标签键值获取对应的表单ID
     */
    private String resolveFormIdByTab(String tab) {
        // Uses the same key-to-form mapping as segmentedControlSelected, so both must change
        // together when a tab is added.
        if ("detail".equals(tab)) {
            return "wtss_teamdetailmob";
        } else if ("total".equals(tab)) {
            return "wtss_teamperiodmob";
        } else if ("quota".equals(tab)) {
            return "wtss_teamquotamob";
        }
        return null;
    }

    @Override
    public void registerListener(EventObject e) {
        // Registers this plugin so that segmentedControlSelected runs when the user switches
        // segments.
        SegmentedControl segmentedControl = this.getView().getControl("select");
        segmentedControl.addSegmentedControlSelectListener(this);
        super.registerListener(e);
    }

    private void setTabVisibility(String tab) {
        teamAttendService.setTabVisibility(this.getView(), tab);
    }

    private void showFormInPage(String formId) {
        teamAttendService.showFormInPage(this.getView(), formId, true);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String fieldKey = args.getProperty().getName();
        // Falls back to "detail" when nothing has been cached yet, matching the default in
        // restoreFromParentCache.
        String currentTab = this.getPageCache().get("current_tab");
        if (currentTab == null) {
            currentTab = "detail";
        }
        // A filter field refreshes and caches only while its own tab is active. For example,
        // changing perioddate while on detail neither refreshes a child nor updates the cache.
        if ("date".equals(fieldKey)
                && "detail".equals(currentTab)) {
            // The child is refreshed first. A null value is then skipped, so the previously cached
            // date stays in the parent cache.
            updateChildWorkbenchDate();
            Object dateVal = this.getModel().getValue("date");
            if (dateVal != null) {
                teamAttendService.syncFieldToParentCache(this.getView(), "date", dateVal);
            }
        } else if ("perioddate".equals(fieldKey)
                && "total".equals(currentTab)) {
            updateChildWorkbenchPeriod();
            Object periodDateVal = this.getModel().getValue("perioddate");
            if (periodDateVal != null) {
                teamAttendService.syncFieldToParentCache(this.getView(), "perioddate", periodDateVal);
            }
        } else if ("datequota".equals(fieldKey)
                && "quota".equals(currentTab)) {
            updateChildWorkbenchDateQuota();
            Object dateQuotaVal = this.getModel().getValue("datequota");
            if (dateQuotaVal != null) {
                teamAttendService.syncFieldToParentCache(this.getView(), "datequota", dateQuotaVal);
            }
        } else if ("qttypes".equals(fieldKey)
                && "quota".equals(currentTab)) {
            // An empty selection is not cached, as on the PC workbench.
            updateChildWorkbenchQuotaAttItem();
            DynamicObjectCollection qtTypesVal = (DynamicObjectCollection) this.getModel().getValue("qttypes");
            if (qtTypesVal != null && !qtTypesVal.isEmpty()) {
                teamAttendService.syncFieldToParentCache(this.getView(), "qttypes", qtTypesVal);
            }
        } else if ("includesub".equals(fieldKey)) {
            // includesub is read as a String. A blank value is not cached, but the active child is
            // still refreshed below.
            String value = (String) this.getModel().getValue("includesub");
            if (HRStringUtils.isNotBlank(value)) {
                teamAttendService.syncFieldToParentCache(this.getView(), "includesub", value);
            }
            // currentTab is never null here because of the fallback above, so the string switch
            // cannot fail. On the quota tab, both the date and the attendance item are refreshed.
            switch (currentTab) {
                case "detail":
                    updateChildWorkbenchDate();
                    break;
                case "total":
                    updateChildWorkbenchPeriod();
                    break;
                case "quota":
                    updateChildWorkbenchDateQuota();
                    updateChildWorkbenchQuotaAttItem();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新子工作台【考勤明细】的日期
     */
    private void updateChildWorkbenchDate() {
        teamAttendService.updateChildWorkbenchDate(this.getView());
    }

    /**
     * 更新子工作台【考勤汇总】的日期
     */
    private void updateChildWorkbenchPeriod() {
        teamAttendService.updateChildWorkbenchPeriod(this.getView());
    }

    /**
     * 更新额度子工作台的日期
     */
    private void updateChildWorkbenchDateQuota() {
        teamAttendService.updateChildWorkbenchDateQuota(this.getView());
    }

    /**
     * 更新额度子工作台的考勤项目
     */
    private void updateChildWorkbenchQuotaAttItem() {
        teamAttendService.updateChildWorkbenchQuotaAttItem(this.getView());
    }

    @Override
    public void segmentedControlSelected(SegmentedControlSelectEvent segmentedControlSelectEvent) {
        // The segment key doubles as the tab key stored in "current_tab" and in the parent cache.
        String value = segmentedControlSelectEvent.getSegmentKey();
        String formId;
        if ("detail".equals(value)) {
            formId = "wtss_teamdetailmob";
        } else if ("total".equals(value)) {
            formId = "wtss_teamperiodmob";
        } else if ("quota".equals(value)) {
            formId = "wtss_teamquotamob";
        } else {
            // Unknown segment keys change nothing: no visibility, cache or page update.
            return;
        }
        // Visibility is set first, then both caches, and only then is the child form shown. This
        // way propertyChanged already routes to the new tab when the child page opens.
        setTabVisibility(value);
        this.getPageCache().put("current_tab", value);
        teamAttendService.syncFieldToParentCache(this.getView(), "select", value);
        showFormInPage(formId);
    }

}
