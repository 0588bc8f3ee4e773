/*
 * Shows a paged mobile card list of bills for the hasViewRightForOther rights check, with
 * filtering, text search, pull refresh and opening of a bill's detail page. All state lives in
 * page-cache keys: cacheBillStatus, cacheTimeRange, cacheBillType, cacheSearchContent,
 * cacheBillListData and cacheTimestamp. The filter dialog, search box, pull refresh and combo
 * changes only write these keys and then invoke "refresh". The entry's bind event then calls
 * custEntryGridBindData, which queries one page through getBillData and builds the rows. Row
 * clicks read the accumulated cached list by row index, so the paging code must keep that list
 * aligned with the rows.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.RaiseEventType;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.rule.RaiseEventSource;
import kd.bos.entity.rule.RuleContainer;
import kd.bos.form.BindingContext;
import kd.bos.form.CloseCallBack;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;
import kd.bos.form.control.events.PullRefreshEvent;
import kd.bos.form.control.events.PullRefreshListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.form.rule.FormRuleExecuteContext;
import kd.bos.list.MobileSearch;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.BillContainerService;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtss.business.servicehelper.mobile.MobileBillPageBusiness;
import kd.wtc.wtss.common.constants.MobileBillConstants;
import kd.wtc.wtss.common.dto.mobilebill.AuditBillModel;
import kd.wtc.wtss.common.dto.mobilebill.MobileBillQueryParam;

/**
 * Acts as its own listener for card-entry row clicks, pull refresh, entry data binding and
 * search-text changes; registerListener and initialize attach it.
 */
public class MobileOtherBillFormPlugin extends AbstractMobFormPlugin implements RowClickEventListener, PullRefreshListener, EntryGridBindDataListener, MobileSearchTextChangeListener {
    private static final Log LOG = LogFactory.getLog(MobileOtherBillFormPlugin.class);

    /**
     * Singleton shared by every method for rights checks, queries and row conversion.
     */
    private final MobileBillPageBusiness mobileBillPageBusiness = MobileBillPageBusiness.getInstance();

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        // Cancels opening with a message when the rights check fails for the show parameter's
        // check-right app id.
        if (!mobileBillPageBusiness.hasViewRightForOther(args.getFormShowParameter().getCheckRightAppId())) {
            args.setCancel(true);
            args.setCancelMessage(MobileBillConstants.NO_VIEW_RIGHT_FOR_OTHER.loadKDString());
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // A click on flextofilter arrives in click(EventObject), which opens the filter dialog.
        this.addClickListeners("flextofilter");
        MobileSearch mobileSearch = this.getView().getControl("mobilesearchap");
        mobileSearch.addMobileSearchTextChangeListener(this);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Entry rows are not loaded from the model; because this plugin is the data-bind listener,
        // custEntryGridBindData supplies every page.
        CardEntry cardEntry = this.getView().getControl("entryentity");
        cardEntry.addRowClickListener(this);
        cardEntry.addPullRefreshlisteners(this);
        cardEntry.addDataBindListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Hidden until custEntryGridBindData knows whether the current page has rows.
        this.getView().setVisible(Boolean.FALSE, "flexnodata");
        String billStatus = this.getPageCache().get("cacheBillStatus");
        String timeRange = this.getPageCache().get("cacheTimeRange");
        String billType = this.getPageCache().get("cacheBillType");
        // Defaults when nothing is cached: status ",H," and bill type "2". The time range may stay
        // null here; getBillData later defaults it to "3".
        billStatus = StringUtils.isEmpty(billStatus) ? ",H," : billStatus;
        billType = StringUtils.isEmpty(billType) ? "2" : billType;
        this.getModel().setValue("combobillstatus", billStatus);
        this.getModel().setValue("combotimerange", timeRange);
        this.getModel().setValue("combobilltype", billType);
    }

    @Override
    public void entryGridBindData(EntryGridBindDataEvent entryGridBindDataEvent) {
        EntryGridBindDataListener.super.entryGridBindData(entryGridBindDataEvent);
        // Runs the default handling first, then overwrites the event's data with the custom rows.
        custEntryGridBindData(entryGridBindDataEvent);
    }

    private void custEntryGridBindData(EntryGridBindDataEvent entryGridBindDataEvent) {
        EntryGrid grid = this.getView().getControl("entryentity");
        AbstractGrid.GridState entryState = grid.getEntryState();
        String billType = this.getPageCache().get("cacheBillType");
        if (StringUtils.isEmpty(billType)) {
            // no bill type chosen yet: fall back to the default one the user has rights for
            Map<String, Boolean> formRights = mobileBillPageBusiness.getFormRightsForOther(this.getView().getFormShowParameter().getCheckRightAppId());
            Map<String, Boolean> billTypeRights = mobileBillPageBusiness.getBillTypeRightsForOther(formRights);
            billType = mobileBillPageBusiness.getDefaultBillType(billTypeRights);
            // With no permitted default type, it shows an error and returns without putting any
            // rows or counts into the event.
            if (StringUtils.isEmpty(billType)) {
                this.getView().showErrorNotification(MobileBillConstants.NO_VIEW_RIGHT_FOR_OTHER.loadKDString());
                return;
            }
            // Cached so that later binds and the filter dialog reuse the same type.
            this.getPageCache().put("cacheBillType", billType);
        }
        // The grid's page index is 1-based, and one less is passed as the page start, so page 1
        // queries with 0, together with the grid's page size.
        Map<String, Object> auditBillModelsMap = this.getBillData(billType, entryState.getCurrentPageIndex() - 1, entryState.getPageRows());
        List<AuditBillModel> auditBillModels = (List<AuditBillModel>) auditBillModelsMap.get("data");
        int totalCount = (int) auditBillModelsMap.get("total");
        // Page 1 replaces the cached list, and later pages append to it. Position i in the cache
        // therefore matches absolute row i across all loaded pages, which entryRowClick depends
        // on.
        if (entryState.getCurrentPageIndex() < 2) {
            this.getPageCache().put("cacheBillListData", SerializationUtils.serializeToBase64(auditBillModels));
        } else {
            String billDatas = this.getPageCache().get("cacheBillListData");
            List<AuditBillModel> auditBillModelsCache = (List<AuditBillModel>) SerializationUtils.deSerializeFromBase64(billDatas);
            auditBillModelsCache.addAll(auditBillModels);
            this.getPageCache().put("cacheBillListData", SerializationUtils.serializeToBase64(auditBillModelsCache));
        }

        // The no-data panel reflects only the page just fetched.
        if (CollectionUtils.isEmpty(auditBillModels)) {
            this.getView().setVisible(Boolean.TRUE, "flexnodata");
        } else {
            this.getView().setVisible(Boolean.FALSE, "flexnodata");
        }
        int startIndex = 0;
        int endIndex = 0;
        int rowCount = totalCount;
        int pageCount = 0;
        if (grid.isNeedPaged()) {
            // Ceiling division of the total by the page size: 45 rows at 20 per page gives 2 + 1 =
            // 3 pages. A total of 0 is raised to 1 page below.
            pageCount = rowCount / entryState.getPageRows() + (((rowCount % entryState.getPageRows()) > 0) ? 1 : 0);
            if (pageCount == 0) {
                pageCount = 1;
            }
            // Clamps the current page into 1..pageCount before the row offsets are derived.
            if (entryState.getCurrentPageIndex() < 1) {
                entryState.setCurrentPageIndex(1);
            } else if (entryState.getCurrentPageIndex() > pageCount) {
                entryState.setCurrentPageIndex(pageCount);
            }
            // For page 3 of 20 rows with 45 in total, the start is 40 and the end is min(40 + page
            // rows, 45) = 45. Without paging the range is 0..total.
            startIndex = (entryState.getCurrentPageIndex() - 1) * entryState.getPageRows();
            endIndex = Math.min(startIndex + grid.getPageRow(), rowCount);
        } else {
            endIndex = rowCount;
        }

        List<RowDataEntity> objs = new ArrayList<>(16);
        List<Object> rows = new ArrayList<>(16);

        EntityType entityType = this.getModel().getDataEntityType().getAllEntities().get("entryentity");

        DynamicObject[] dataEntitys = mobileBillPageBusiness.getRowDynamicObjects(entityType, auditBillModels, true);
        if (dataEntitys != null && dataEntitys.length > 0) {
            // At most the fetched rows and at most the page's slot size are used. Each row gets
            // its absolute index, e.g. 40..44, not its position in the fetched array.
            int range = Math.min(dataEntitys.length, endIndex - startIndex);
            for (int rowIndex = 0; rowIndex < range; rowIndex++) {
                objs.add(new RowDataEntity(rowIndex + startIndex, dataEntitys[rowIndex]));
            }

            // Form rules fire the Initialized event on the new rows only when the grid has rules
            // attached.
            if (grid.getRuleCount() > 0) {
                RuleContainer<FormRuleExecuteContext> ruleContainer = this.getView().getService(RuleContainer.class);
                ruleContainer.raise(new RaiseEventSource(RaiseEventType.Initialized, objs, entityType), new FormRuleExecuteContext(this.getView()));
            }

            for (RowDataEntity obj : objs) {
                // Each row entity is bound with its absolute index to produce the client row
                // values.
                BindingContext bindCtx = new BindingContext(entityType, obj.getDataEntity(), obj.getRowIndex());
                rows.add(grid.getRowBindValue(bindCtx));
            }

        }
        // The grid reads these keys. The query total serves as both rowcount and datacount, and
        // pagecount stays 0 when the grid is not paged.
        entryGridBindDataEvent.getData().put("rowcount", rowCount);
        entryGridBindDataEvent.getData().put("rows", rows);
        entryGridBindDataEvent.getData().put("pagecount", pageCount);
        entryGridBindDataEvent.getData().put("datacount", rowCount);
    }

    /**
     * Builds the query from the cached filters, the search text and the view's check-right app id,
     * and returns the business map whose "data" and "total" entries the caller reads.
     */
    private Map<String, Object> getBillData(String billType, int pageStart, int pageSize) {
        String billStatus = this.getPageCache().get("cacheBillStatus");
        String timeRange = this.getPageCache().get("cacheTimeRange");

        List<String> auditStatusChoose = null;
        // No status filter is set (null) when no status is cached; otherwise the cached string is
        // converted to a status list.
        if (!StringUtils.isEmpty(billStatus)) {
            auditStatusChoose = this.mobileBillPageBusiness.getAuditStatusChoose(billStatus);
        }
        if (StringUtils.isEmpty(timeRange)) {
            // Written back so that the filter dialog opened later receives the default too.
            timeRange = "3";
            this.getPageCache().put("cacheTimeRange", timeRange);
        }
        // The cached range code decides the start and end dates of the search.
        Date[] startAndEndDate = MobileBillPageBusiness.getStartAndEndDate(timeRange);
        String searchContent = this.getPageCache().get("cacheSearchContent");
        MobileBillQueryParam queryParam = new MobileBillQueryParam();
        queryParam.setBillStatus(auditStatusChoose);
        queryParam.setSearchDate(startAndEndDate);
        // The cached bill type must be a numeric string, since Integer.parseInt throws on anything
        // else.
        queryParam.setBillType(Integer.parseInt(billType));
        queryParam.setSearchContent(searchContent);
        queryParam.setPageStart(pageStart);
        queryParam.setPageSize(pageSize);
        queryParam.setAppId(this.getView().getFormShowParameter().getCheckRightAppId());
        return this.mobileBillPageBusiness.queryBillsForTeamHome(queryParam);
    }

    /**
     * Tap debounce: returns true when the last accepted tap was less than 2000 ms ago. Only
     * accepted taps update the timestamp, so with an accepted tap at t=0 a tap at 1500 is ignored
     * and one at 2100 is accepted.
     */
    private boolean lessThanTwoSecond() {
        String timeStamp = this.getPageCache().get("cacheTimestamp");
        if (!StringUtils.isEmpty(timeStamp)) {
            long lastTimeStamp = Long.parseLong(timeStamp);
            if (System.currentTimeMillis() - lastTimeStamp < 2000L) {
                return true;
            }
        }
        this.getPageCache().put("cacheTimestamp", String.valueOf(System.currentTimeMillis()));
        return false;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String controlKey = control.getKey();
        if (StringUtils.equals(controlKey, "flextofilter")) {
            if (lessThanTwoSecond()) {
                return;
            }
            // Opens the filter form modally and seeds it with the current cached filters. Its
            // result returns through closedCallBack under the action id close_filter_choose.
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setCloseCallBack(new CloseCallBack(this, "close_filter_choose"));
            showParameter.setFormId("wtss_conditionfilter_m");
            showParameter.setCustomParam("cacheBillStatus", this.getPageCache().get("cacheBillStatus"));
            showParameter.setCustomParam("cacheTimeRange", this.getPageCache().get("cacheTimeRange"));
            showParameter.setCustomParam("cacheBillType", this.getPageCache().get("cacheBillType"));
            showParameter.setCustomParam("workspace", "workspace_teamhomepage");
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void click(MobileSearchTextChangeEvent mobileSearchTextChangeEvent) {
        MobileSearch search = (MobileSearch) mobileSearchTextChangeEvent.getSource();
        // The text is cached even when empty, which clears the search on the next refresh.
        String searchText = search.getText();
        this.getPageCache().put("cacheSearchContent", searchText);
        this.getView().invokeOperation("refresh");
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if ("close_filter_choose".equals(closedCallBackEvent.getActionId())) {
            Map<String, String> returnData = (Map<String, String>) closedCallBackEvent.getReturnData();
            // Stores the dialog's three choices, which the refresh then reads in getBillData.
            this.getPageCache().put("cacheBillStatus", returnData.get("cacheBillStatus"));
            this.getPageCache().put("cacheTimeRange", returnData.get("cacheTimeRange"));
            this.getPageCache().put("cacheBillType", returnData.get("cacheBillType"));
            HashMap<String, Object> fieldMap = new HashMap<>(16);
            // Recolours the filter label and icon so that a filter shows as applied.
            fieldMap.put("fc", "#276FF5");
            this.getView().updateControlMetadata("labelfilter", fieldMap);
            this.getView().updateControlMetadata("vectorfilter", fieldMap);
            this.getView().invokeOperation("refresh");
        } else if (HRStringUtils.equals("actionid_billcontainer", closedCallBackEvent.getActionId())) {
            // Reloads the list when the bill container closes, since the bill may have changed.
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        // Does nothing when no page has been bound yet.
        String billDatas = this.getPageCache().get("cacheBillListData");
        if (!StringUtils.isEmpty(billDatas)) {
            if (lessThanTwoSecond()) {
                return;
            }
            List<AuditBillModel> auditBillModels = (List<AuditBillModel>) SerializationUtils.deSerializeFromBase64(billDatas);
            // The clicked row index is used directly as a position in the accumulated cached list.
            AuditBillModel auditBillModel = auditBillModels.get(evt.getRow());
            if (auditBillModel != null) {
                // The detail form id is chosen from the bill type, the change flag and the apply
                // type.
                String formId = AuditBillModel.getBillTypePage(auditBillModel.getBillType(), auditBillModel.isChange(), auditBillModel.getApplyType());
                openBillDetailPage(formId, auditBillModel);
            }
        }
    }

    private void openBillDetailPage(String formId, AuditBillModel auditBillModel) {
        long pkid = auditBillModel.getId();
        // Opens nothing when no form matches or the bill id is 0.
        if (StringUtils.isEmpty(formId) || pkid == 0L) {
            return;
        }
        LOG.info("mobilehome.openBillDetailPage:formId={},pkid={}", formId, pkid);
        // Parameters that tell the detail page the bill's type and that it was opened from the
        // team list, not from a workflow.
        Map<String, Object> customParams = new HashMap<>(20);
        customParams.put("billType", auditBillModel.getBillType());
        customParams.put("isChange", auditBillModel.isChange());
        customParams.put("billapplyType", auditBillModel.getApplyType());
        customParams.put("flagFromMyBill", Boolean.TRUE);
        customParams.put("flagWorkFlow", Boolean.FALSE);
        customParams.put("checkRightAppId", this.getView().getFormShowParameter().getCheckRightAppId());
        customParams.put("sourceApp", "teamTime");
        customParams.put("isFromTeam", Boolean.TRUE);
        // Opens the bill in the container under the show parameter's app id, passing this plugin
        // with the view.
        BillContainerService.getInstance().openContainer(this.getView().getFormShowParameter().getAppId(), pkid, customParams, formId, this.getView(), this);
    }

    @Override
    public void pullRefesh(PullRefreshEvent pullRefreshEvent) {
        // A pull-down triggers the same refresh as the filters, rebinding from page 1.
        this.getView().invokeOperation("refresh");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String key = propertyChangedArgs.getProperty().getName();
        // Takes the new value of the first change entry, or null when the change set is empty.
        Object newValue = WTCCollectionIndexUtil.getEleFromArr(propertyChangedArgs.getChangeSet(), 0).isPresent() ?
                WTCCollectionIndexUtil.getEleFromArr(propertyChangedArgs.getChangeSet(), 0).get().getNewValue() : null;

        // Only these three combo fields update the cache, and null values leave the cached value
        // untouched.
        if ("combobillstatus".equals(key)) {
            if (newValue != null) {
                this.getPageCache().put("cacheBillStatus", (String) newValue);
            }
        } else if ("combotimerange".equals(key)) {
            if (newValue != null) {
                this.getPageCache().put("cacheTimeRange", (String) newValue);
            }
        } else if ("combobilltype".equals(key)) {
            if (newValue != null) {
                this.getPageCache().put("cacheBillType", (String) newValue);
            }
        }
        // A refresh runs after every property change, including fields not handled above.
        this.getView().invokeOperation("refresh");
    }
}
