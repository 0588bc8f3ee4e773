/*
 * The team attendance workbench on PC and mobile: the relay form's parameters, the fields kept in
 * the parent workbench's page cache, the tab shown, and the child pages it updates.
 */
package kd.wtc.wtss.business.teamattend;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 团队考勤工作台服务
 */
public class TeamAttendService {

    /**
     * Dates are written as text with this pattern by toCacheValue and read back with it in
     * restoreFieldsFromParentCache, so the two must agree.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** 子表单所在容器 */
    private static final String CHILD_CONTAINER = "childpanel";

    /** 本页 pageCache 中当前子表单的 pageId */
    private static final String CHILD_PAGE_ID = "child_pageid";

    /**
     * These are the date fields restoreFieldsFromParentCache reads back as Date values.
     */
    private static final String[] DATE_FIELDS = {"date", "perioddate", "datequota"};

    /** The fields each tab shows and hands to its child form; includesub belongs to every tab. */
    private static final Map<String, String[]> TAB_FIELDS = new HashMap<>();

    static {
        // setTabVisibility shows only the current tab's fields. buildParamTransParams copies only
        // these fields into the relay form's parameters.
        TAB_FIELDS.put("detail", new String[]{"date"});
        TAB_FIELDS.put("total", new String[]{"perioddate"});
        TAB_FIELDS.put("quota", new String[]{"datequota", "qttypes"});
    }

    /**
     * Builds the relay form's parameters for the parent's current tab, which may be null.
     */
    public void buildParamTransParams(IFormView view, String currentTab) {
        IFormView parentView = view.getParentView();
        // Without a parent workbench, no parameters are set at all, not even includesub.
        if (parentView == null) {
            return;
        }
        // Same fallback as the workbench: no stored tab is the detail tab.
        String tab = currentTab == null ? "detail" : currentTab;
        FormShowParameter parameter = view.getFormShowParameter();
        // An unknown tab name copies no tab fields, but includesub is still passed. The quota tab
        // passes datequota as "yyyy-MM-dd" text and qttypes as comma-joined ids.
        for (String key : TAB_FIELDS.getOrDefault(tab, new String[0])) {
            parameter.setCustomParam(key, toCacheValue(parentView.getModel().getValue(key)));
        }
        // Unlike the tab fields, includesub is passed as the raw model value, not converted to
        // text.
        parameter.setCustomParam("includesub", parentView.getModel().getValue("includesub"));
    }

    public String readFieldFromParentCache(IFormView view, String key) {
        IFormView parentView = view.getParentView();
        // The result is null both when there is no parent and when the key was never cached.
        return parentView == null ? null : parentView.getPageCache().get(key);
    }

    public void restoreFieldsFromParentCache(IFormView view, IDataModel model) {
        for (String key : DATE_FIELDS) {
            String value = readFieldFromParentCache(view, key);
            // Blank or missing cache entries leave the current field value untouched.
            if (HRStringUtils.isNotBlank(value)) {
                model.setValue(key, WTCDateUtils.str2Date(value, DATE_PATTERN));
            }
        }
        String qtTypes = readFieldFromParentCache(view, "qttypes");
        if (HRStringUtils.isNotBlank(qtTypes)) {
            // "11,12" becomes the Long array {11, 12}, the form toCacheValue writes for a
            // multi-select. A part that is not a number throws NumberFormatException.
            model.setValue("qttypes", Arrays.stream(qtTypes.split(",")).map(Long::valueOf).toArray(Long[]::new));
        }
        String includeSub = readFieldFromParentCache(view, "includesub");
        if (HRStringUtils.isNotBlank(includeSub)) {
            // includesub is set from its cached text, not converted to another type.
            model.setValue("includesub", includeSub);
        }
    }

    /**
     * Keeps a field's value (a String or a Date) in the parent workbench's page cache.
     */
    public void syncFieldToParentCache(IFormView view, String key, Object value) {
        IFormView parentView = view.getParentView();
        // With no parent workbench, the value is simply dropped.
        if (parentView != null) {
            parentView.getPageCache().put(key, toCacheValue(value));
        }
    }

    public void setTabVisibility(IFormView view, String tab) {
        // Each tab's fields are visible only when that tab is the given one. A null or unknown tab
        // hides the fields of all three tabs, and includesub, which is not listed, is never
        // touched.
        for (Map.Entry<String, String[]> tabFields : TAB_FIELDS.entrySet()) {
            view.setVisible(tabFields.getKey().equals(tab), tabFields.getValue());
        }
    }

    public void showFormInPage(IFormView view, String formId, boolean mobile) {
        FormShowParameter parameter = mobile ? new MobileFormShowParameter() : new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setParentPageId(view.getPageId());
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey(CHILD_CONTAINER);
        // The child's page id is stored before it is shown so pushToChild can find it later. Each
        // call overwrites the id, so only the latest child receives updates.
        view.getPageCache().put(CHILD_PAGE_ID, parameter.getPageId());
        view.showForm(parameter);
    }

    public void updateChildWorkbenchDate(IFormView view) {
        pushToChild(view, "date");
    }

    public void updateChildWorkbenchPeriod(IFormView view) {
        pushToChild(view, "perioddate");
    }

    public void updateChildWorkbenchDateQuota(IFormView view) {
        pushToChild(view, "datequota");
    }

    public void updateChildWorkbenchQuotaAttItem(IFormView view) {
        pushToChild(view, "qttypes");
    }

    /**
     * 将当前字段值及是否含下级推送给页面中显示的子表单。
     */
    private void pushToChild(IFormView view, String key) {
        IPageCache pageCache = view.getPageCache();
        String childPageId = pageCache.get(CHILD_PAGE_ID);
        IFormView childView = childPageId == null ? null : view.getView(childPageId);
        // Nothing is pushed until showFormInPage has shown a child, or when that child's view can
        // no longer be found.
        if (childView == null) {
            return;
        }
        FormShowParameter parameter = childView.getFormShowParameter();
        parameter.setCustomParam(key, toCacheValue(view.getModel().getValue(key)));
        parameter.setCustomParam("includesub", view.getModel().getValue("includesub"));
        // Sending the form action delivers the changed custom parameters to the child page.
        view.sendFormAction(childView);
    }

    /**
     * A date as yyyy-MM-dd, a multi-select as its ids joined by commas ("11,12"), anything else as text.
     */
    private static String toCacheValue(Object value) {
        if (value instanceof Date) {
            return WTCDateUtils.date2Str((Date) value, DATE_PATTERN);
        }
        if (value instanceof DynamicObjectCollection) {
            // Each selected row contributes its fbasedataid id. Rows holding 11 and 12 give
            // "11,12", which restoreFieldsFromParentCache splits back into ids.
            return ((DynamicObjectCollection) value).stream()
                    .map(row -> String.valueOf(row.getLong("fbasedataid.id")))
                    .collect(Collectors.joining(","));
        }
        // A null value stays null, so the cache or parameter receives null rather than the text
        // "null".
        return value == null ? null : value.toString();
    }
}
