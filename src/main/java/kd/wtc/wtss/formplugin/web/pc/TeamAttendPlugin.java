/*
 * Builds a team attendance workbench whose listbox switches among three embedded forms: daily
 * detail, period summary and quota detail. On creation it adds the three listbox items and sets
 * default dates and quota type. It then restores the saved tab and fields from the parent
 * workbench's page cache and shows the matching form. The chosen tab is kept in this page's cache
 * under "current_tab", which propertyChanged reads to decide which child form a field change is
 * pushed to. Tab choices and field values are written back to the parent cache so that a later
 * opening can restore them.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ListboxItem;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.form.control.Listbox;
import kd.bos.form.control.events.ListboxClickListener;
import kd.bos.form.control.events.ListboxEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.predata.wtp.PreDataQtType;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtss.business.teamattend.TeamAttendService;

public final class TeamAttendPlugin extends AbstractFormPlugin implements ListboxClickListener {

    /**
     * One service instance per plugin does all work on view visibility, child forms and the parent
     * cache; this class only decides when to call it.
     */
    private final TeamAttendService teamAttendService = new TeamAttendService();


    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // 通过 Listbox API 动态添加 item
        ListboxItem detail = new ListboxItem("detail",
            ResManager.loadKDString("日明细", "TeamAttendPlugin_0", "wtc-wtss-formplugin"));
        ListboxItem total = new ListboxItem("total",
            ResManager.loadKDString("期间汇总", "TeamAttendPlugin_1", "wtc-wtss-formplugin"));
        ListboxItem quota = new ListboxItem("quota",
            ResManager.loadKDString("定额明细", "TeamAttendPlugin_2", "wtc-wtss-formplugin"));
        // The items are added here, before restoreFromParentCache runs, so that activeItem can
        // select an item that already exists.
        List<ListboxItem> itemList = Lists.newArrayList(detail, total, quota);
        Listbox box = getView().getControl("select");
        box.addItems(itemList);

        // 默认日明细日期为当前日期的前一天
        getModel().setValue("date", WTCDateUtils.addDays(WTCDateUtils.getDayStart(new Date()), -1));
        // 默认期间汇总日期为本月
        getModel().setValue("perioddate", WTCDateUtils.getBeginDayOfMonth(new Date()));
        // 默认定额明细日期为本年
        getModel().setValue("datequota", WTCDateUtils.getBeginDayOfYear(new Date()));
        
        // 默认定额类型
        getModel().setValue("qttypes", new Long[]{PreDataQtType.PD_1020_S});

        // 从父工作台 pageCache 还原已持久化的查询条件
        restoreFromParentCache();
    }

    /**
     * 从父工作台 pageCache 还原查询条件。
     * 在 afterCreateNewData 中调用，覆盖上面设置的默认值。
     */
    private void restoreFromParentCache() {
        Listbox box = getView().getControl("select");

        // 恢复 select（选项卡状态）
        String cachedSelect = teamAttendService.readFieldFromParentCache(getView(), "select");
        // A blank cached value leaves the listbox as it is; only the local variable falls back to
        // "detail", which still drives which form is shown.
        if (HRStringUtils.isNotBlank(cachedSelect)) {
            if (box != null) {
                box.activeItem(cachedSelect);
            }
        } else {
            // 父缓存无值，使用默认值用于后续 tab 跳转
            cachedSelect = "detail";
        }

        // 恢复其余视图参数
        teamAttendService.restoreFieldsFromParentCache(getView(), getModel());

        // 按 cachedSelect 设置对应选项卡可见并显示对应表单
        String formId = resolveFormIdByTab(cachedSelect);
        // An unknown cached tab string stops here: no form is shown and "current_tab" stays unset,
        // so propertyChanged falls back to "detail".
        if (formId == null) {
            return;
        }
        setTabVisibility(cachedSelect);
        getPageCache().put("current_tab", cachedSelect);
        // Written back even when the value came from the cache or from the default, so the parent
        // cache always holds the tab that is shown.
        teamAttendService.syncFieldToParentCache(getView(), "select", cachedSelect);
        showFormInPage(formId);
    }

    /**
     * 根据 tab 名称解析对应的表单 id。
     */
    private String resolveFormIdByTab(String tab) {
        if ("detail".equals(tab)) {
            return "wtss_teamdetail";
        }
        if ("total".equals(tab)) {
            return "wtss_teamperiod";
        }
        if ("quota".equals(tab)) {
            return "wtss_teamquota";
        }
        // Any other tab name, including null, gives null; both callers treat this as "do nothing".
        return null;
    }

    @Override
    public void registerListener(EventObject e) {
        Listbox box = getView().getControl("select");
        // Unlike restoreFromParentCache, there is no null check here, so the "select" control must
        // exist on the form.
        box.addListboxClickListener(this);
        super.registerListener(e);
    }

    /**
     * 监听 Listbox 选中事件，切换到事件携带的 itemId 对应的 tab。
     */
    @Override
    public void listboxClick(ListboxEvent listboxEvent) {
        String value = listboxEvent.getItemId();

        String formId = resolveFormIdByTab(value);
        if (formId == null) {
            return;
        }
        setTabVisibility(value);
        getPageCache().put("current_tab", value);

        // 同步 select 到父工作台 pageCache（供下次打开时恢复）
        teamAttendService.syncFieldToParentCache(getView(), "select", value);

        // 显示当前选中 tab 对应的表单
        showFormInPage(formId);
    }

    /**
     * 设置当前可见选项卡。
     */
    private void setTabVisibility(String tab) {
        teamAttendService.setTabVisibility(getView(), tab);
    }

    /**
     * 在当前页面显示指定表单。
     */
    private void showFormInPage(String formId) {
        teamAttendService.showFormInPage(getView(), formId, false);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String fieldKey = args.getProperty().getName();
        // Same fallback as restoreFromParentCache, so a page without a stored tab behaves as the
        // detail tab.
        String currentTab = getPageCache().get("current_tab");
        if (currentTab == null) {
            currentTab = "detail";
        }

        // Each date field is acted on only while its own tab is current; a change on another tab
        // is neither pushed nor saved to the parent cache.
        if ("date".equals(fieldKey) && "detail".equals(currentTab)) {
            // 日期变化：推送给 detail 子工作台
            updateChildWorkbenchDate();
            // 同步 date 到父工作台 pageCache（供下次打开时恢复）
            Object dateVal = getModel().getValue("date");
            // Null values are not synced, so a cleared field leaves the previous cached value in
            // place.
            if (dateVal != null) {
                teamAttendService.syncFieldToParentCache(getView(), "date", dateVal);
            }
        } else if ("perioddate".equals(fieldKey) && "total".equals(currentTab)) {
            // 期间汇总日期变化：推送给 total 子工作台
            updateChildWorkbenchPeriod();
            // 同步 perioddate 到父工作台 pageCache
            Object periodDateVal = getModel().getValue("perioddate");
            if (periodDateVal != null) {
                teamAttendService.syncFieldToParentCache(getView(), "perioddate", periodDateVal);
            }
        } else if ("datequota".equals(fieldKey) && "quota".equals(currentTab)) {
            // 定额明细日期变化：推送给 quota 子工作台
            updateChildWorkbenchDateQuota();
            // 同步 datequota 到父工作台 pageCache
            Object dateQuotaVal = getModel().getValue("datequota");
            if (dateQuotaVal != null) {
                teamAttendService.syncFieldToParentCache(getView(), "datequota", dateQuotaVal);
            }
        } else if ("qttypes".equals(fieldKey) && "quota".equals(currentTab)) {
            // 定额类型变化：推送给 quota 子工作台
            // getValue("qttypes") 返回 DynamicObjectCollection，需遍历提取 ID 拼接后同步。
            DynamicObjectCollection qtTypesCol = (DynamicObjectCollection) getModel().getValue("qttypes");
            // Example: rows with ids 11 and 12 become "11,12". An empty selection is not synced,
            // but the child form is still updated below.
            if (qtTypesCol != null && !qtTypesCol.isEmpty()) {
                String ids = qtTypesCol.stream()
                        .map(d -> d.getLong("fbasedataid.id"))
                        .map(String::valueOf)
                        .collect(Collectors.joining(","));
                teamAttendService.syncFieldToParentCache(getView(), "qttypes", ids);
            }
            updateChildWorkbenchQuotaAttItem();
        } else if ("includesub".equals(fieldKey) ) {
            // 同步 includesub 到父工作台 pageCache，并刷新当前 tab 对应的子工作台
            String value = (String) getModel().getValue("includesub");
            if (HRStringUtils.isNotBlank(value)) {
                teamAttendService.syncFieldToParentCache(getView(), "includesub", value);
            }
            // currentTab is never null here because of the fallback above; any other unknown tab
            // string matches no case and does nothing.
            switch (currentTab) {
                case "detail":
                    updateChildWorkbenchDate();
                    break;
                case "total":
                    updateChildWorkbenchPeriod();
                    break;
                case "quota":
                    updateChildWorkbenchDateQuota();
                    // The quota tab has two parameters, so both the date and the quota type are
                    // pushed again.
                    updateChildWorkbenchQuotaAttItem();
                    break;
            }
            
        }

    }

    /**
     * 父工作台日期变化后，向 detail 子工作台推送 date 参数。
     */
    private void updateChildWorkbenchDate() {
        teamAttendService.updateChildWorkbenchDate(getView());
    }

    /**
     * 父工作台期间汇总日期变化后，向 total 子工作台推送 perioddate 参数。
     */
    private void updateChildWorkbenchPeriod() {
        teamAttendService.updateChildWorkbenchPeriod(getView());
    }

    /**
     * 父工作台定额明细日期变化后，向 quota 子工作台推送 datequota 参数。
     */
    private void updateChildWorkbenchDateQuota() {
        teamAttendService.updateChildWorkbenchDateQuota(getView());
    }
    
    /**
     * Pushes the quota type selection to the quota child form; it is called whenever quota types
     * change and when includesub changes on the quota tab.
     */
    private void updateChildWorkbenchQuotaAttItem(){
        teamAttendService.updateChildWorkbenchQuotaAttItem(getView());
    }

}
