/*
 * Backs a mobile list of the current user's bills: it checks view rights before the page opens,
 * keeps the filter state (bill status, time range, bill type, org, search text) in the page cache,
 * and fills the card entry one page at a time from MobileBillPageBusiness queries. Filter changes,
 * search text, pull-to-refresh and returning pages all invoke the refresh operation, and the entry
 * is filled through entryGridBindData, custEntryGridBindData and getBillData. Loaded rows build up
 * in a serialized cache list that entryRowClick reads to open the clicked bill's detail page. A
 * shared cached timestamp ignores filter-button and row clicks that come within two seconds of the
 * last one.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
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
import kd.bos.form.FormShowParameter;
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
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowDetailPageEventArgs;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.mobile.BillContainerService;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtss.business.servicehelper.mobile.MobileBillPageBusiness;
import kd.wtc.wtss.common.constants.MobileBillConstants;
import kd.wtc.wtss.common.dto.mobilebill.AuditBillModel;
import kd.wtc.wtss.common.dto.mobilebill.MobileBillQueryParam;

/**
 * @description:我的单据
 */
public final class MobileBillFormPlugin extends AbstractMobFormPlugin implements RowClickEventListener,
        PullRefreshListener, EntryGridBindDataListener, MobileSearchTextChangeListener {


    /**
     * Used only in openBillDetailPage, to log the container path.
     */
    private final static Log LOG = LogFactory.getLog(MobileBillFormPlugin.class);

    /**
     * One shared service instance handles rights checks, bill queries and building row objects for
     * the entry.
     */
    private final MobileBillPageBusiness mobileBillPageBusiness = MobileBillPageBusiness.getInstance();

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        // Opening is cancelled when the app id of the show parameter has no view right, so none of
        // the later binding code runs for such users.
        if (!mobileBillPageBusiness.hasViewRight(args.getFormShowParameter().getAppId())) {
            args.setCancel(true);
            args.setCancelMessage(MobileBillConstants.NO_VIEW_RIGHT.loadKDString());
        }
    }

    @Override
    public void registerListener(EventObject eo) {
        super.registerListener(eo);
        // flextofilter opens the filter page through click(EventObject), and the search box feeds
        // click(MobileSearchTextChangeEvent).
        this.addClickListeners("flextofilter");
        MobileSearch mobileSearch = this.getView().getControl("mobilesearchap");
        mobileSearch.addMobileSearchTextChangeListener(this);
    }

    @Override
    public void initialize() {
        super.initialize();
        // With the data bind listener set, rows come from custEntryGridBindData rather than from
        // the model, so paging and row content are all computed in this plugin.
        CardEntry cardEntry = this.getView().getControl("entryentity");
        cardEntry.addRowClickListener(this);
        cardEntry.addPullRefreshlisteners(this);
        cardEntry.addDataBindListener(this);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // The no-data panel starts hidden, and custEntryGridBindData shows it only when the
        // current page returns no bills.
        this.getView().setVisible(false, "flexnodata");

        //get cache
        String billStatus = this.getPageCache().get("cacheBillStatus");
        String timeRange = this.getPageCache().get("cacheTimeRange");
        String billType = this.getPageCache().get("cacheBillType");

        // Restores the filter combos from the cache, and initControls fills in defaults for status
        // and type when nothing is cached yet.
        this.initControls(billStatus, timeRange, billType);

    }

    @Override
    public void entryGridBindData(EntryGridBindDataEvent entryGridBindDataEvent) {
        // The default handling runs first, and then the custom fill writes rowcount, rows and
        // pagecount into the event data.
        EntryGridBindDataListener.super.entryGridBindData(entryGridBindDataEvent);
        this.custEntryGridBindData(entryGridBindDataEvent);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        final String controlKey = control.getKey();
        if (StringUtils.equals(controlKey, "flextofilter")) {
            String timeStamp = this.getPageCache().get("cacheTimestamp");
            if (!StringUtils.isEmpty(timeStamp)) {
                long lastTimeStamp = Long.parseLong(timeStamp);
                long curTimeStamp = System.currentTimeMillis();
                // Clicks within 2000 ms of the last recorded one are dropped; for example, last
                // 10,000 and now 11,500 gives 1,500, so it returns. The timestamp is shared with
                // entryRowClick, so a row tap just after opening the filter is ignored too.
                if (curTimeStamp - lastTimeStamp < 2000) {
                    return;
                }
            }
            // The timestamp is stored before the form is shown, so a quick double tap opens only
            // one filter page.
            this.getPageCache().put("cacheTimestamp", String.valueOf(System.currentTimeMillis()));
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            // The action id must match the one tested in closedCallBack, or the returned filters
            // are never read.
            showParameter.setCloseCallBack(new CloseCallBack(this, "close_filter_choose"));
            showParameter.setFormId("wtss_conditionfilter_m");
            // Passes the current cached filters so the filter page opens with the same choices.
            this.setFilterData(showParameter);
            this.getView().showForm(showParameter);
        }

    }

    @Override
    public void click(MobileSearchTextChangeEvent mobileSearchTextChangeEvent) {
        MobileSearch search = (MobileSearch) mobileSearchTextChangeEvent.getSource();
        String searchText = search.getText();
        // getBillData reads this cached text as the search content, so refresh queries with the
        // new text.
        this.getPageCache().put("cacheSearchContent", searchText);
        this.getView().invokeOperation("refresh");
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if ("close_filter_choose".equals(closedCallBackEvent.getActionId())) { //筛选页面返回
            // The filter page is expected to return the same four keys that setFilterData sent,
            // and each returned value replaces the cached one.
            Map<String, String> returnData = (Map<String, String>) closedCallBackEvent.getReturnData();
            String billStatus = returnData.get("cacheBillStatus");
            String timeRange = returnData.get("cacheTimeRange");
            String billType = returnData.get("cacheBillType");
            String orgId = returnData.get("cacheBillOrg");
            this.getPageCache().put("cacheBillStatus", billStatus);
            this.getPageCache().put("cacheTimeRange", timeRange);
            this.getPageCache().put("cacheBillType", billType);
            this.getPageCache().put("cacheBillOrg", orgId);

            HashMap<String, Object> fieldMap = new HashMap<>(16);
            // The filter label and icon are recolored to mark that a filter has been chosen from
            // the filter page.
            fieldMap.put("fc", "#276FF5");
            this.getView().updateControlMetadata("labelfilter", fieldMap);
            this.getView().updateControlMetadata("vectorfilter", fieldMap);
            this.getView().invokeOperation("refresh");

        }  else if(HRStringUtils.equals("actionid_billcontainer", closedCallBackEvent.getActionId())){
            // Any page closing with this action id also refreshes the list.
            this.getView().invokeOperation("refresh");
        }
    }

    private void custEntryGridBindData(EntryGridBindDataEvent entryGridBindDataEvent) {
        EntryGrid grid = this.getView().getControl("entryentity");
        AbstractGrid.GridState entryState = grid.getEntryState();

        //get cache
        String billType = this.getPageCache().get("cacheBillType");
        // The bill type is resolved in order: cached value, then the "billtype" custom parameter,
        // then the first permitted type that has bills, then the default permitted type. If none
        // is found, an error is shown and the event gets no data.
        if (StringUtils.isEmpty(billType)) {
            billType = this.getView().getFormShowParameter().getCustomParam("billtype");
        }
        if (StringUtils.isEmpty(billType)) {
            //有权限查看的top的单据类型
            Map<String, Boolean> formRights = mobileBillPageBusiness.getFormRights(this.getView().getFormShowParameter().getAppId());
            Map<String, Boolean> billTypeRights = mobileBillPageBusiness.getBillTypeRights(formRights);
            billType = findFirstNotEmptyBillType(billTypeRights, entryState);
            if (StringUtils.isEmpty(billType)) {
                //没有单据不用加载,取默认的单据类型,且无单据展示无单据处理页面
                billType = mobileBillPageBusiness.getDefaultBillType(billTypeRights);
            }
            if (StringUtils.isEmpty(billType)) {
                getView().showErrorNotification(MobileBillConstants.NO_VIEW_RIGHT.loadKDString());
                return;
            }

        }
        // The resolved type is cached so later pages, the filter page and getBillData all use the
        // same type.
        this.getPageCache().put("cacheBillType", billType);

        // The grid's one-based page index becomes a zero-based page start: page 3 sends 2.
        Map<String, Object> auditBillModelsMap = this.getBillData(billType, entryState.getCurrentPageIndex() - 1, entryState.getPageRows(), false);

        List<AuditBillModel> auditBillModels = (List<AuditBillModel>) auditBillModelsMap.get("data");
        int totalCount = (int) auditBillModelsMap.get("total");

        // Page 1 replaces the cached list, and later pages are appended to it. For example, with
        // 10 rows per page, page 2 adds items 10 to 19, so the list index matches the row index
        // that entryRowClick receives.
        if (entryState.getCurrentPageIndex() < 2) {
            this.getPageCache().put("cacheBillListData", SerializationUtils.serializeToBase64(auditBillModels));
        } else {
            String billDatas = this.getPageCache().get("cacheBillListData");
            List<AuditBillModel> auditBillModelsCache = (List<AuditBillModel>) SerializationUtils.deSerializeFromBase64(billDatas);
            auditBillModelsCache.addAll(auditBillModels);
            this.getPageCache().put("cacheBillListData", SerializationUtils.serializeToBase64(auditBillModelsCache));
        }

        // Only the current page's result decides the panel, so an empty later page also shows it.
        if (CollectionUtils.isEmpty(auditBillModels)) {
            this.getView().setVisible(true, "flexnodata");
        } else {
            this.getView().setVisible(false, "flexnodata");
        }

        int rowCount;
        int startIndex = 0;
        int endIndex = 0;

        rowCount = totalCount;
        int pageCount = 0;
        if (grid.isNeedPaged()) {
            // The page count is the ceiling of total over page rows: 25 rows at 10 per page gives
            // 2 + 1 = 3. A total of 0 gives 0, which is raised to 1, and the current page is then
            // clamped into 1..pageCount.
            pageCount = (rowCount / entryState.getPageRows())
                    + ((rowCount % entryState.getPageRows() > 0) ? 1 : 0);
            if (pageCount == 0) {
                pageCount = 1;
            }
            if (entryState.getCurrentPageIndex() < 1) {
                entryState.setCurrentPageIndex(1);
            } else if (entryState.getCurrentPageIndex() > pageCount) {
                entryState.setCurrentPageIndex(pageCount);
            }
            // startIndex is the absolute index of the page's first row, and endIndex is capped by
            // the total. Page 3 with 10 rows and 25 in total gives 20 and 25.
            startIndex = (entryState.getCurrentPageIndex() - 1) * entryState.getPageRows();
            endIndex = Math.min(startIndex + grid.getPageRow(), rowCount);
        } else {
            endIndex = rowCount;
        }

        List<RowDataEntity> objs = new ArrayList<>();
        List<Object> rows = new ArrayList<>();
        EntityType entityType = this.getModel().getDataEntityType().getAllEntities().get("entryentity");
        // The entities hold only this page's bills, so each is given absolute row index rowIndex +
        // startIndex. The range is capped by both the entity count and the page span, so 5
        // entities on page 3 become rows 20 to 24.
        DynamicObject[] dataEntitys = mobileBillPageBusiness.getRowDynamicObjects(entityType, auditBillModels);
        if (dataEntitys != null && dataEntitys.length > 0) {
            int range = Math.min(dataEntitys.length, endIndex - startIndex);
            for (int rowIndex = 0; rowIndex < range; rowIndex++) {
                objs.add(new RowDataEntity((rowIndex + startIndex), dataEntitys[rowIndex]));
            }
            // Form rules are raised with the Initialized event for the new rows only, and only
            // when the grid defines rules.
            if (grid.getRuleCount() > 0) {
                RuleContainer<FormRuleExecuteContext> ruleContainer = this.getView().getService(RuleContainer.class);
                ruleContainer.raise(new RaiseEventSource(RaiseEventType.Initialized, objs, entityType), new FormRuleExecuteContext(this.getView()));
            }

            for (RowDataEntity obj : objs) {
                BindingContext bindCtx = new BindingContext(entityType, obj.getDataEntity(), obj.getRowIndex());
                // Each row is turned into the grid's bound value form, and these values fill the
                // "rows" list sent to the client.
                rows.add((grid.getRowBindValue(bindCtx)));
            }
        }

        // rowcount and datacount both carry the query's total, not the number of rows on this
        // page.
        entryGridBindDataEvent.getData().put("rowcount", rowCount);
        entryGridBindDataEvent.getData().put("rows", rows);
        entryGridBindDataEvent.getData().put("pagecount", pageCount);
        entryGridBindDataEvent.getData().put("datacount", rowCount);
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        // Nothing happens until at least one page has been bound and cached.
        String billDatas = this.getPageCache().get("cacheBillListData");
        if (!StringUtils.isEmpty(billDatas)) {
            String timeStamp = this.getPageCache().get("cacheTimestamp");
            if (!StringUtils.isEmpty(timeStamp)) {
                long lastTimeStamp = Long.parseLong(timeStamp);
                long curTimeStamp = System.currentTimeMillis();
                if (curTimeStamp - lastTimeStamp < 2000) {
                    return;
                }
            }
            this.getPageCache().put("cacheTimestamp", String.valueOf(System.currentTimeMillis()));
            List<AuditBillModel> auditBillModels = (List<AuditBillModel>) SerializationUtils.deSerializeFromBase64(billDatas);
            // The row index looks up the accumulated cache list. An index past its end, such as
            // row 12 when 12 items are cached (13 <= 12 is false), yields null and nothing opens.
            AuditBillModel auditBillModel = (evt.getRow() + 1 <= auditBillModels.size() ? auditBillModels.get(evt.getRow()) : null);
            if (auditBillModel != null) {
                // The detail form id is chosen from the bill type, the change flag and the apply
                // type.
                String formId = AuditBillModel.getBillTypePage(auditBillModel.getBillType(), auditBillModel.isChange(), auditBillModel.getApplyType());
                this.openBillDetailPage(formId, auditBillModel);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String key = propertyChangedArgs.getProperty().getName();
        // getEleFromArr returns an Optional, so an empty change set gives a null new value.
        Object newValue = WTCCollectionIndexUtil.getEleFromArr(propertyChangedArgs.getChangeSet(), 0).isPresent()
                ? WTCCollectionIndexUtil.getEleFromArr(propertyChangedArgs.getChangeSet(), 0).get().getNewValue() : null;
        // Non-null values of the three filter combos are cached, and refresh then runs for every
        // property change, including other fields and null values.
        if ("combobillstatus".equals(key)) {
            if (newValue != null) {
                this.getPageCache().put("cacheBillStatus", (String) newValue);
            }

        } else if ("combotimerange".equals(key)) {
            if (newValue != null) {
                this.getPageCache().put("cacheTimeRange", (String) newValue);
            }
        } else if (newValue != null && "combobilltype".equals(key)) {
            this.getPageCache().put("cacheBillType", (String) newValue);
        }
        this.getView().invokeOperation("refresh");
    }

    private void initControls(String billStatus, String timeRange, String billType) {
        /** 过滤条件默认值初始化 */
        if (StringUtils.isEmpty(billStatus)) {
            // Defaults are status ",H," and bill type "2". timeRange is set as it is, even when
            // null, and getBillData separately caches "4" for an empty range.
            billStatus = ",H,";
        }
        if (StringUtils.isEmpty(billType)) {
            billType = "2";
        }

        this.getModel().setValue("combobillstatus", billStatus);
        this.getModel().setValue("combotimerange", timeRange);
        this.getModel().setValue("combobilltype", billType);
    }

    private void openBillDetailPage(String formId, AuditBillModel auditBillModel) {
        long pkid = auditBillModel.getId();
        // A missing form id or a bill id of 0 opens nothing.
        if (StringUtils.isEmpty(formId) || pkid == 0) {
            return;
        }

        WTCBillType billType = BillCommonService.getInstance().BILL_TYPE_MAP_WTSS.get(auditBillModel.getBillType());
        // Apply type 0 maps to SELF, and every other value maps to OTHER.
        WTCApplyType applyType = auditBillModel.getApplyType() == 0 ?
                WTCApplyType.SELF : WTCApplyType.OTHER;
        BeforeShowDetailPageEventArgs beforeShowDetailPageEvent = new BeforeShowDetailPageEventArgs(billType,
                applyType, new MobileBillShowParameter());
        // 调用单据详情页扩展插件
        WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class,
                "kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin");
        // BillReplaceExtPlugin implementations receive the event, with its bill type, apply type
        // and a new MobileBillShowParameter, before the page is chosen.
        proxy.invokeReplace(plugin -> {
            plugin.beforeShowDetailPage(beforeShowDetailPageEvent);
        });
        FormShowParameter formShowParameter = beforeShowDetailPageEvent.getFormShowParameter();
        // When hasFormId accepts the event, its show parameter is cast to BillShowParameter to
        // carry the bill id and is shown directly. Otherwise the bill is opened in the bill
        // container.
        if (BillCommonService.getInstance().hasFormId(beforeShowDetailPageEvent)) {
            ((BillShowParameter) formShowParameter).setPkId(pkid);
            this.getView().showForm(formShowParameter);

        } else {
            String billAppId = MobileCommonServiceHelper.getInstance().getBillAppId(formId, getView());
            LOG.info("mobilehome.openBillDetailPage:formId={},pkid={},billAppId={}", formId, pkid, billAppId);
            Map<String, Object> customParams = new HashMap<>(20);
            customParams.put("billType", auditBillModel.getBillType());
            customParams.put("isChange", auditBillModel.isChange());
            customParams.put("billapplyType", auditBillModel.getApplyType());
            customParams.put("flagWorkFlow", Boolean.FALSE);
            customParams.put("flagFromMyBill", Boolean.TRUE);
            customParams.put("sourceApp", "myTime");
            customParams.put("employee_cache", BillUnifyService.getEmployeeBoId(this.getView()));
            // The custom parameters tell the opened page the bill's type, change flag and apply
            // type, and mark that it came from this list rather than from workflow. The cached
            // employee id goes along as well.
            BillContainerService.getInstance().openContainer(billAppId, pkid, customParams, formId, this.getView(), this);
        }
    }

    @Override
    public void pullRefesh(PullRefreshEvent pullRefreshEvent) {
        // Pull-to-refresh only invokes refresh, and the rows are then filled again through the
        // data bind listener.
        this.getView().invokeOperation("refresh");
    }

    /**
     * Permitted types are tried in the map's iteration order, and false entries are skipped. Each
     * try runs a count-only query for the current page, so granted types are queried one by one
     * until the first Integer total above 0 is found. The result is null if none has bills.
     */
    private String findFirstNotEmptyBillType(Map<String, Boolean> billTypeRights, AbstractGrid.GridState entryState) {
        String billType = null;
        //找到首个存在的单据类型
        for (Map.Entry<String, Boolean> entry : billTypeRights.entrySet()) {
            if (!entry.getValue()) {
                continue;
            }
            Map<String, Object> countMap = getBillData(entry.getKey(), entryState.getCurrentPageIndex() - 1, entryState.getPageRows(), true);
            if (countMap.get("total") != null && countMap.get("total") instanceof Integer
                    && (int) countMap.get("total") > 0) {
                billType = entry.getKey();
                break;
            }
        }
        return billType;
    }

    private Map<String, Object> getBillData(String billType, int pageStart, int pageSize, boolean onlyCount) {
        //get cache
        String billStatus = this.getPageCache().get("cacheBillStatus");
        String timeRange = this.getPageCache().get("cacheTimeRange");

        List<String> auditStatusChoose = null;
        if (!StringUtils.isEmpty(billStatus)) {
            // An empty status leaves the status list null, which goes unchanged into the query
            // parameter.
            auditStatusChoose = mobileBillPageBusiness.getAuditStatusChoose(billStatus);
        }

        if (StringUtils.isEmpty(timeRange)) {
            // The default "4" is used by this call and cached for the later ones.
            timeRange = "4";
            this.getPageCache().put("cacheTimeRange", timeRange);
        }
        Date[] startAndEndDate = MobileBillPageBusiness.getStartAndEndDate(timeRange);
        //搜素框参数
        String searchContent = this.getPageCache().get("cacheSearchContent");
        Long employeeBoId = this.getEmployee();
        String cacheOrgId = this.getPageCache().get("cacheBillOrg");
        // A blank cached org gives a null org id.
        Long orgId = StringUtils.isNotBlank(cacheOrgId) ? Long.valueOf(cacheOrgId) : null;

        /** 查询单据数据 */
        MobileBillQueryParam queryParam = new MobileBillQueryParam();
        queryParam.setUserId(RequestContext.get().getCurrUserId());
        queryParam.setEmployeeBoId(employeeBoId);
        queryParam.setOrgId(orgId);
        queryParam.setBillStatus(auditStatusChoose);
        queryParam.setSearchDate(startAndEndDate);
        // billType must be numeric, or Integer.parseInt throws NumberFormatException.
        queryParam.setBillType(Integer.parseInt(billType));
        queryParam.setSearchContent(searchContent);
        queryParam.setPageStart(pageStart);
        queryParam.setPageSize(pageSize);
        queryParam.setAppId(this.getView().getFormShowParameter().getAppId());
        // onlyCount asks for the total alone. Callers read "total" (and "data" when not
        // count-only) from the returned map.
        queryParam.setOnlyCount(onlyCount);
        return mobileBillPageBusiness.queryBills(queryParam);
    }

    private void setFilterData(MobileFormShowParameter showParameter) {
        String billStatus = this.getPageCache().get("cacheBillStatus");
        String timeRange = this.getPageCache().get("cacheTimeRange");
        String billType = this.getPageCache().get("cacheBillType");
        String orgId = this.getPageCache().get("cacheBillOrg");
        // Sends the four cached filter values, read back from the same keys in closedCallBack.
        showParameter.setCustomParam("cacheBillStatus", billStatus);
        showParameter.setCustomParam("cacheTimeRange", timeRange);
        showParameter.setCustomParam("cacheBillType", billType);
        showParameter.setCustomParam("cacheBillOrg", orgId);
    }


    /**
     * 获取提交人BoId
     *
     * @return 提交人BoId,无则为0
     */
    private long getEmployee() {
        Long employee = BillUnifyService.getEmployeeBoId(this.getView());
        // A null employee id from BillUnifyService becomes 0, so the query always gets a non-null
        // value.
        employee = Optional.ofNullable(employee).orElse(0L);
        return employee;
    }
}
