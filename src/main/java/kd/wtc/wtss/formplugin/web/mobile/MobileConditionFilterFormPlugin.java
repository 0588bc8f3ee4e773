/*
 * Runs a mobile filter page where the user picks a bill type, a time range (a preset radio value
 * or explicit start and end dates), bill statuses and an org, then sends these choices back to the
 * calling page. preOpenForm first cancels the open when the user has no view right. beforeBindData
 * restores earlier choices from the custom params named cache*. Each value is kept in the page
 * cache under the same key, and propertyChanged keeps that cache in step with every edit. On
 * "toolsave", click validates the cached values and returns them as a string map; on "toolreset"
 * it restores the defaults. beforeBindData must store cacheBillType first, because the date checks
 * later parse it as an int.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.common.model.bill.BillSystemParamRange;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.ArrayUtils;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtss.business.servicehelper.mobile.MobileBillPageBusiness;
import kd.wtc.wtss.common.constants.MobileBillConstants;

/**
 * Also acts as the F7 listener of the "org" field, so the org list can be narrowed by data
 * permission.
 */
public final class MobileConditionFilterFormPlugin extends AbstractMobFormPlugin implements BeforeF7SelectListener {

    /**
     * Shared business helper that supplies right checks, the default bill type, date range limits
     * and the form keys used for org permission.
     */
    private final MobileBillPageBusiness mobileBillPageBusiness = MobileBillPageBusiness.getInstance();
    private static final Log LOG = LogFactory.getLog(MobileConditionFilterFormPlugin.class);

    /**
     * Chooses the right check by workspace: the exact value "workspace_teamhomepage" uses the
     * checks for other people's data, and any other value or none uses the personal checks.
     * Failing the check cancels the open with the matching message.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        //判断入口权限
        super.preOpenForm(args);
        String workspace = args.getFormShowParameter().getCustomParam("workspace");
        LOG.info("MobileConditionFilterFormPlugin.preOpenForm workspace={}", workspace);
        // When the show parameter has no check-right app id, "wtss" is used for both branches.
        String checkRightAppId = args.getFormShowParameter().getCheckRightAppId();
        if (WTCStringUtils.isEmpty(checkRightAppId)) {
            checkRightAppId = "wtss";
        }
        if (HRStringUtils.isNotEmpty(workspace) && "workspace_teamhomepage".equals(workspace)) {
            //其他
            if (!mobileBillPageBusiness.hasViewRightForOther(checkRightAppId)) {
                args.setCancel(true);
                args.setCancelMessage(MobileBillConstants.NO_VIEW_RIGHT_FOR_OTHER.loadKDString());
            }
        } else {
            //个人考勤
            if (!mobileBillPageBusiness.hasViewRight(checkRightAppId)) {
                args.setCancel(true);
                args.setCancelMessage(MobileBillConstants.NO_VIEW_RIGHT.loadKDString());
            }
        }
    }

    /**
     * Registers clicks for the reset and save toolbar buttons and registers this plugin for F7 on
     * "org"; the cast requires that control to be an OrgEdit.
     */
    @Override
    public void registerListener(EventObject eo) {
        super.registerListener(eo);
        addClickListeners("toolreset", "toolsave");
        ((OrgEdit) this.getControl("org")).addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // Each cache* param is a string carrying what the parent got back from the last save; an
        // empty value means the default is used below.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String billStatus = formShowParameter.getCustomParam("cacheBillStatus");
        String timeRange = formShowParameter.getCustomParam("cacheTimeRange");
        String billType = formShowParameter.getCustomParam("cacheBillType");
        String orgId = formShowParameter.getCustomParam("cacheBillOrg");
        String workspace = this.getView().getFormShowParameter().getCustomParam("workspace");

        // The team workspace hides the org field, but an org passed in is still set into the model
        // and the cache.
        if (HRStringUtils.isNotEmpty(workspace) && "workspace_teamhomepage".equals(workspace)) {
            this.getView().setVisible(Boolean.FALSE, "org");
        }
        // orgId must parse as a long, because Long.valueOf throws on any other text.
        if (StringUtils.isNotBlank(orgId)) {
            this.getModel().setValue("org", Long.valueOf(orgId));
            this.getPageCache().put("cacheBillOrg", orgId);
        }
        LOG.info("MobileConditionFilterFormPlugin.beforeBindData workspace={}", workspace);
        // Any non-empty workspace takes the ForOther rights, read through the check-right app id;
        // only an empty workspace uses the form's own app id and the personal rights.
        Map<String, Boolean> formRights = HRStringUtils.isEmpty(workspace) ? mobileBillPageBusiness.getFormRights(this.getView().getFormShowParameter().getAppId()) : mobileBillPageBusiness.getFormRightsForOther(this.getView().getFormShowParameter().getCheckRightAppId());
        Map<String, Boolean> billTypeRights = HRStringUtils.isEmpty(workspace) ? mobileBillPageBusiness.getBillTypeRights(formRights) : mobileBillPageBusiness.getBillTypeRightsForOther(formRights);
        // A requested bill type is kept only when its right is exactly TRUE, so a missing key or
        // FALSE switches to the default. When no default exists, an error is shown but binding
        // goes on, and the empty type is cached.
        if (StringUtils.isEmpty(billType) || !Boolean.TRUE.equals(billTypeRights.get(billType))) {
            billType = mobileBillPageBusiness.getDefaultBillType(billTypeRights);
            if (StringUtils.isEmpty(billType)) {
                this.getView().showErrorNotification(MobileBillConstants.NO_VIEW_RIGHT.loadKDString());
            }
        }

        // Maps each bill type code, as a string, to its radio control key, so the right map's keys
        // can be turned into controls to lock.
        Map<String, String> billTypeControls = Maps.newLinkedHashMap();
        billTypeControls.put("3", "radiowtom");
        billTypeControls.put("2", "radiowtabm");
        billTypeControls.put("1", "radiowtam");
        billTypeControls.put("4", "radiowtpm");
        billTypeControls.put("5", "radiowts");

        // Only types whose right is FALSE are locked; types with TRUE or null rights stay
        // selectable.
        String[] disableControls = billTypeRights.entrySet().stream().filter(entry -> Boolean.FALSE.equals(entry.getValue()))
                .map(entry -> billTypeControls.get(entry.getKey())).toArray(String[]::new);
        if (ArrayUtils.isNotEmpty(disableControls)) {
            WTCFormUtils.lockRadioFields(this.getView(), disableControls);
        }

        this.getModel().setValue("radiogroupbilltype", billType);
        this.getPageCache().put("cacheBillType", billType);
        // The length test tells the two formats apart. A value shorter than the 39-character
        // "start;end" pattern is a preset radio value, such as "4". A full-length value is split
        // on ';' into two "yyyy-MM-dd HH:mm:ss" strings that fill the date fields.
        if (!StringUtils.isEmpty(timeRange)) {
            if (timeRange.length() < "yyyy-MM-dd HH:mm:ss;yyyy-MM-dd HH:mm:ss".length()) {
                this.getModel().setValue("radiogroupbilldate", timeRange);
            } else {
                String[] dateArray = timeRange.split(";");
                this.getModel().setValue("daterangefield_startdate", WTCDateUtils.str2Date(dateArray[0], "yyyy-MM-dd HH:mm:ss"));
                this.getModel().setValue("daterangefield_enddate", WTCDateUtils.str2Date(dateArray[1], "yyyy-MM-dd HH:mm:ss"));
            }
            this.getPageCache().put("cacheTimeRange", timeRange);
        } else {
            // With no time range, the preset "4" is selected and cached.
            this.getModel().setValue("radiogroupbilldate", "4");
            this.getPageCache().put("cacheTimeRange", "4");
        }

        // With no statuses given, the cache holds only the value mapped from "checkall", and the
        // checkboxes are left as bound. Otherwise the comma list is split, duplicates drop out in
        // the set, and the checkboxes are set from it before the set is stored as JSON.
        if (StringUtils.isEmpty(billStatus)) {
            Set<String> billStatusSet = new HashSet<>(8);
            billStatusSet.add(MobileBillConstants.MAP_BILL_STATUS.get("checkall"));
            this.getPageCache().put("cacheBillStatus", SerializationUtils.toJsonString(billStatusSet));
        } else {
            HashSet<String> billStatusSet = Sets.newHashSet(WTCStringUtils.split(billStatus, ","));
            this.initCheckControl(billStatusSet);
            this.getPageCache().put("cacheBillStatus", SerializationUtils.toJsonString(billStatusSet));
        }

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if (StringUtils.equals(key, "toolsave")) {
            // A blank cached type means beforeBindData found no bill type right, so the page
            // cannot be saved.
            String cachedBillType = this.getPageCache().get("cacheBillType");
            if (StringUtils.isBlank(cachedBillType)) {
                this.getView().showErrorNotification(MobileBillConstants.NO_VIEW_RIGHT.loadKDString());
                return;
            }

            // The chosen org is checked again against current permissions, so a right lost since
            // it was picked blocks the save.
            if (!this.containsOrg()) {
                this.getView().showErrorNotification(MobileBillConstants.RIGHT_HAS_CHANGED.loadKDString());
                return;
            }

            // The span limit applies only when no preset is selected, that is, when explicit dates
            // are in use. The message shows range.getRange() followed by the unit text from
            // genUnitStr. checkDateRange returns true when no range is configured, so range is not
            // null in this branch.
            if (this.getModel().getValue("radiogroupbilldate") == null && !this.checkDateRange()) {
                int billType = Integer.parseInt(cachedBillType);
                BillSystemParamRange range = this.mobileBillPageBusiness.getBillSystemParamRange(billType);
                String unit = this.mobileBillPageBusiness.genUnitStr(range);
                this.getView().showMessage(String.format(Locale.ROOT, ResManager.loadKDString("最大可查询日期范围为%1$s", "MobileConditionFilterFormPlugin_0", "wtc-wtss-formplugin"), range.getRange()) + unit);
            } else {
                // All returned values are strings: statuses joined with ",", the org primary key
                // or null, the bill type, and the time range.
                Map<String, String> returnMap = new HashMap<>(3);
                Set<String> billStatus = SerializationUtils.fromJsonString(this.getPageCache().get("cacheBillStatus"), Set.class);
                if (!CollectionUtils.isEmpty(billStatus)) {
                    returnMap.put("cacheBillStatus", String.join(",", billStatus));
                }

                Object org = this.getModel().getValue("org");
                returnMap.put("cacheBillOrg", org instanceof DynamicObject ? ((DynamicObject)org).getPkValue().toString() : null);
                returnMap.put("cacheBillType", this.getPageCache().get("cacheBillType"));
                // A non-empty start date makes explicit dates win over the cached preset. Explicit
                // dates are returned as "start;end", the same 39-character form that
                // beforeBindData splits.
                String rangeStart = this.getStartDateAsString();
                if (StringUtils.isEmpty(rangeStart)) {
                    returnMap.put("cacheTimeRange", this.getPageCache().get("cacheTimeRange"));
                } else {
                    String rangeEnd = this.getEndDateAsString();
                    returnMap.put("cacheTimeRange", rangeStart + ";" + rangeEnd);
                }

                this.getView().returnDataToParent(returnMap);
                this.getView().close();
            }
        } else if (StringUtils.equals(key, "toolreset")) {
            String workspace = this.getView().getFormShowParameter().getCustomParam("workspace");
            Map<String, Boolean> formRights = HRStringUtils.isEmpty(workspace) ? this.mobileBillPageBusiness.getFormRights(this.getView().getFormShowParameter().getAppId()) : this.mobileBillPageBusiness.getFormRightsForOther(this.getView().getFormShowParameter().getCheckRightAppId());
            Map<String, Boolean> billTypeRights = HRStringUtils.isEmpty(workspace) ? this.mobileBillPageBusiness.getBillTypeRights(formRights) : this.mobileBillPageBusiness.getBillTypeRightsForOther(formRights);
            String billType = this.mobileBillPageBusiness.getDefaultBillType(billTypeRights);
            if (StringUtils.isEmpty(billType)) {
                this.getView().showErrorNotification(MobileBillConstants.NO_VIEW_RIGHT.loadKDString());
                return;
            }
            // Fields are reset to defaults: no org, the default type, preset "4" and empty dates.
            this.getModel().setValue("org", null);
            this.getModel().setValue("radiogroupbilltype", billType);
            this.getModel().setValue("radiogroupbilldate", "4");
            this.getModel().setValue("daterangefield_startdate", null);
            this.getModel().setValue("daterangefield_enddate", null);
            // The status cache is replaced before initCheckControl runs, so the checkboxes and the
            // cache agree on "all".
            Set<String> billStatus = new HashSet<>(8);
            billStatus.add(MobileBillConstants.MAP_BILL_STATUS.get("checkall"));
            this.getPageCache().put("cacheBillStatus", SerializationUtils.toJsonString(billStatus));
            this.initCheckControl(billStatus);
        }

    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        IDataModel model = this.getModel();
        String key = propertyChangedArgs.getProperty().getName();
        // The new value is taken from the first entry of the change set, and is null when the set
        // is empty.
        Object newValue = WTCCollectionIndexUtil.getEleFromArr(propertyChangedArgs.getChangeSet(), 0).isPresent() ? WTCCollectionIndexUtil.getEleFromArr(propertyChangedArgs.getChangeSet(), 0).get().getNewValue() : null;
        // Clearing the end date falls back to preset "4"; clearing any other field is ignored by
        // the null check below.
        if ("daterangefield_enddate".equals(key)) {
            if (newValue == null) {
                model.setValue("radiogroupbilldate", "4");
                this.getPageCache().put("cacheTimeRange", "4");
                return;
            }
        }
        if (newValue == null) {
            return;
        }
        if ("radiogroupbilltype".equals(key)) {
            this.getPageCache().put("cacheBillType", (String) newValue);
        } else {
            // Picking a preset clears both dates between beginInit and endInit, so those clears
            // don't re-enter this handler and undo the cached preset; updateView then refreshes
            // the date range control.
            if ("radiogroupbilldate".equals(key)) {
                this.getPageCache().put("cacheTimeRange", (String) newValue);
                model.beginInit();
                model.setValue("daterangefield_startdate", null);
                model.setValue("daterangefield_enddate", null);
                model.endInit();
                this.getView().updateView("daterangefield");
            } else {
                // Keys that start with "check" map through MAP_BILL_STATUS to status values.
                // Ticking "checkall" unticks the seven specific boxes, ticking a specific box
                // unticks "checkall", and unticking a box removes its value. For example, with the
                // cache at {all}, ticking checkreject gives {all, reject}. When the resulting
                // FALSE on checkall comes back through this handler, the cache ends as {reject}.
                if (!"daterangefield_startdate".equals(key) && !"daterangefield_enddate".equals(key)) {
                    if (StringUtils.startsWith(key, "check")) {
                        Set<String> billStatus = SerializationUtils.fromJsonString(this.getPageCache().get("cacheBillStatus"), Set.class);
                        if ((Boolean) newValue) {
                            billStatus.add(MobileBillConstants.MAP_BILL_STATUS.get(key));
                            this.getPageCache().put("cacheBillStatus", SerializationUtils.toJsonString(billStatus));
                            if (StringUtils.equals(key, "checkall")) {
                                model.setValue("checktemp", Boolean.FALSE);
                                model.setValue("checkapproved", Boolean.FALSE);
                                model.setValue("checkauditpending", Boolean.FALSE);
                                model.setValue("checkunderapproval", Boolean.FALSE);
                                model.setValue("checkreject", Boolean.FALSE);
                                model.setValue("checkabandon", Boolean.FALSE);
                                model.setValue("checktoresubmit", Boolean.FALSE);
                            } else {
                                model.setValue("checkall", Boolean.FALSE);
                            }
                        } else {
                            billStatus.remove(MobileBillConstants.MAP_BILL_STATUS.get(key));
                            this.getPageCache().put("cacheBillStatus", SerializationUtils.toJsonString(billStatus));
                        }
                    }
                    return;
                }

                // Editing a start or end date switches to explicit mode: the preset cache is
                // emptied and the radio is cleared, so checkDateRange reads the date fields. When
                // the span is too long, only a message is shown and the dates stay.
                this.getPageCache().put("cacheTimeRange", "");
                model.setValue("radiogroupbilldate", null);
                if (!this.checkDateRange()) {
                    int billType = Integer.parseInt(this.getPageCache().get("cacheBillType"));
                    BillSystemParamRange range = this.mobileBillPageBusiness.getBillSystemParamRange(billType);
                    String unit = this.mobileBillPageBusiness.genUnitStr(range);
                    this.getView().showMessage(String.format(Locale.ROOT, ResManager.loadKDString("最大可查询日期范围为%1$s", "MobileConditionFilterFormPlugin_0", "wtc-wtss-formplugin"), range.getRange()) + unit);
                }
            }
        }

    }

    /**
     * Narrows the org F7 list by writing a serialized QFilter into the "_otherFilters_" param of
     * the F7 page.
     */
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        if ("org".equals(((Control)beforeF7SelectEvent.getSource()).getKey())) {
            HasPermOrgResult result = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(this.getView().getFormShowParameter().getCheckRightAppId(), "wtss_mobilehomepage", "47150e89000000ac");
            QFilter filters;
            FormShowParameter formShowParameter;
            // There are three cases. With partial permission and a non-empty list, the filter is
            // ids in that list, ANDed with any filter already passed. With a null result, or
            // partial permission and an empty list, the filter is id = -1, so no org can match.
            // With full permission, nothing is added.
            if (result != null && !result.hasAllOrgPerm() && CollectionUtils.isNotEmpty(result.getHasPermOrgs())) {
                filters = new QFilter("id", "in", result.getHasPermOrgs());
                formShowParameter = beforeF7SelectEvent.getFormShowParameter();
                String otherFilters = formShowParameter.getCustomParam("_otherFilters_");
                if (StringUtils.isNotBlank(otherFilters)) {
                    QFilter filter = QFilter.fromSerializedString(otherFilters);
                    filters.and(filter);
                }

                formShowParameter.setCustomParam("_otherFilters_", filters.toSerializedString());
                beforeF7SelectEvent.setFormShowParameter(formShowParameter);
            } else if (result == null || !result.hasAllOrgPerm() && CollectionUtils.isEmpty(result.getHasPermOrgs())) {
                filters = new QFilter("id", "=", -1);
                formShowParameter = beforeF7SelectEvent.getFormShowParameter();
                formShowParameter.setCustomParam("_otherFilters_", filters.toSerializedString());
                beforeF7SelectEvent.setFormShowParameter(formShowParameter);
            }
        }

    }

    /**
     * Sets each of the eight checkboxes to true exactly when its mapped status value is in the
     * set; values that match no box are ignored.
     */
    private void initCheckControl(Set<String> billStatus) {
        boolean isAll = billStatus.contains(MobileBillConstants.MAP_BILL_STATUS.get("checkall"));
        this.getModel().setValue("checkall", isAll);
        boolean isTemp = billStatus.contains(MobileBillConstants.MAP_BILL_STATUS.get("checktemp"));
        this.getModel().setValue("checktemp", isTemp);
        boolean isApproved = billStatus.contains(MobileBillConstants.MAP_BILL_STATUS.get("checkapproved"));
        this.getModel().setValue("checkapproved", isApproved);
        boolean isAuditpending = billStatus.contains(MobileBillConstants.MAP_BILL_STATUS.get("checkauditpending"));
        this.getModel().setValue("checkauditpending", isAuditpending);
        boolean isUnderApproval = billStatus.contains(MobileBillConstants.MAP_BILL_STATUS.get("checkunderapproval"));
        this.getModel().setValue("checkunderapproval", isUnderApproval);
        boolean isReject = billStatus.contains(MobileBillConstants.MAP_BILL_STATUS.get("checkreject"));
        this.getModel().setValue("checkreject", isReject);
        boolean isAbandon = billStatus.contains(MobileBillConstants.MAP_BILL_STATUS.get("checkabandon"));
        this.getModel().setValue("checkabandon", isAbandon);
        boolean isToResubmit = billStatus.contains(MobileBillConstants.MAP_BILL_STATUS.get("checktoresubmit"));
        this.getModel().setValue("checktoresubmit", isToResubmit);
    }

    /**
     * Returns true when the current range is acceptable. It also returns true when no limit is
     * configured for the cached bill type, when the preset can't be turned into dates, or when
     * fewer than both date fields are filled.
     */
    private boolean checkDateRange() {
        int billType = Integer.parseInt(this.getPageCache().get("cacheBillType"));
        BillSystemParamRange range = this.mobileBillPageBusiness.getBillSystemParamRange(billType);
        if (range == null) {
            return true;
        } else {
            String timeRange = this.getPageCache().get("cacheTimeRange");
            List<Object> dateRange = new ArrayList<>(2);
            if (!StringUtils.isEmpty(timeRange)) {
                // A cached preset is converted to concrete start and end dates and compared as
                // "yyyy-MM-dd" strings. Explicit dates instead pass the start with its time of day
                // and the end date plus " 23:59:59".
                Date[] dates = MobileBillPageBusiness.getStartAndEndDate(timeRange);
                if (dates == null) {
                    return true;
                }
                dateRange.add(WTCDateUtils.date2Str(dates[0], "yyyy-MM-dd"));
                dateRange.add(WTCDateUtils.date2Str(dates[1], "yyyy-MM-dd"));
            } else if (this.getModel().getValue("daterangefield_startdate") != null && this.getModel().getValue("daterangefield_enddate") != null) {
                dateRange.add(this.getStartDateAsString());
                dateRange.add(this.getEndDateAsString());
            }

            return CollectionUtils.isEmpty(dateRange) || this.mobileBillPageBusiness.dateCheckSuccess(range, dateRange);
        }
    }

    /**
     * Returns true when no org is chosen (id 0) or when the bill type has no form keys. Otherwise
     * it returns true as soon as any form key grants all orgs or lists this org id, and false when
     * none does. Permissions here are read with the form's app id, not the check-right app id used
     * in beforeF7Select.
     */
    private boolean containsOrg() {
        long orgId = this.getModel().getDataEntity().getLong("org.id");
        if (orgId == 0) {
            return true;
        } else {
            String cachedBillType = this.getPageCache().get("cacheBillType");
            String[] formKeys = this.mobileBillPageBusiness.getBillTypeFormKeys(cachedBillType);
            if (ArrayUtils.isEmpty(formKeys)) {
                return true;
            } else {
                for (String formKey : formKeys) {
                    HasPermOrgResult result = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(this.getView().getFormShowParameter().getAppId(), formKey);
                    if (result != null && !result.hasAllOrgPerm() && result.getHasPermOrgs() != null) {
                        if (result.getHasPermOrgs().contains(orgId)) {
                            return true;
                        }
                    } else if (result != null && result.hasAllOrgPerm()) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * Keeps the start date's time of day as it is stored in the field.
     */
    private String getStartDateAsString() {
        return WTCDateUtils.date2Str((Date) this.getModel().getValue("daterangefield_startdate"), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Drops the end date's time and appends " 23:59:59", so the range covers the whole last day.
     */
    private String getEndDateAsString() {
        return WTCDateUtils.date2Str((Date) this.getModel().getValue("daterangefield_enddate"), "yyyy-MM-dd") + " 23:59:59";
    }
}
