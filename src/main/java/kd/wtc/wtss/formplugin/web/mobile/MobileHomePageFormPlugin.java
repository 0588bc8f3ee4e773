/*
 * Runs a mobile attendance home page that works either for the signed-in employee or for a team
 * member whose id and date arrive as custom parameters. beforeBindData resolves the attendance
 * file and self-service scheme, then fills the header, the period and quota statistic panels, the
 * bill entry cards, the common problems and a custom calendar control. Shared state lives in the
 * page cache under string keys written during binding, and the later click, operation,
 * custom-event, client-callback and closed-form handlers read those keys back, so most of them
 * return early when "cache_id_employeeid" is missing. The calendar control talks back through
 * customEvent and the "updatePeriod" client callback. Bill entries pass through
 * BillReplaceExtPlugin hooks first and only then open a bill container.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageTypes;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.SegmentedControl;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.SegmentedControlSelectEvent;
import kd.bos.form.control.events.SegmentedControlSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.list.MobileListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.guava.ImmutableMapUtil;
import kd.sdk.wtc.wtbs.business.custom.OnWTCCustomControlEventArgs;
import kd.sdk.wtc.wtbs.business.custom.WTCCustomControlExtPlugin;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeChooseApplyTypeEventArgs;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEventArgs;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.mobile.BillContainerService;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.person.WTCEmployeeQuerySupport;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.util.MapUtils;
import kd.wtc.wtp.business.attconfirm.AttConfirmHelper;
import kd.wtc.wtp.business.attconfirm.impl.AttConfirmQueryServiceImpl;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailOuterService;
import kd.wtc.wtp.common.constants.QTSchemeConstants;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordTypeEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;
import kd.wtc.wtss.business.attstatistics.AttConfirmServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.AttConfirmFormHelper;
import kd.wtc.wtss.business.servicehelper.common.HomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileAttConfirmHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.constants.MobileHomeConstants;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.SelectedBillConf;
import kd.wtc.wtss.common.dto.mobilehome.AbnormalDealMethodModel;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarInitModel;
import kd.wtc.wtss.common.dto.mobilehome.DateDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;
import kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * @description： 考勤移动端首页插件
 */
public final class MobileHomePageFormPlugin extends AbstractMobFormPlugin implements RowClickEventListener, SegmentedControlSelectListener {
    private static final Log LOG = LogFactory.getLog(MobileHomePageFormPlugin.class);

    /**
     * Business helper, fetched once per plugin instance; some methods call
     * MobileHomePageBusiness.getInstance() directly instead of using this field.
     */
    private final MobileHomePageBusiness mobileHomePageBusiness = MobileHomePageBusiness.getInstance();

    /**
     * Page cache key for the JSON map from period id to period primary id that initPeriod writes
     * and getPerAttPeriodKey reads.
     */
    public static final String PER_ATTPERIOD_CACHE_KEY = "perAttPeriodCacheMap";
    /**
     * Maps a mobile apply form id to the id passed to BillCommonService.getBillId when looking up
     * an existing bill. A form id with no entry here yields a null argument to that lookup.
     */
    private static final Map<String, String> entityFormIdMap = ImmutableMapUtil.of("wtom_otbillselef_m", "wtom_otbillself",
            "wtabm_vaapplymob_self", "wtabm_vaapplyself",
            "wtam_busitripselfbillmob", "wtam_busitripselfbill",
            "wts_swshiftselfbill_m", "wts_swshiftselfbill",
            "wtpm_supsignself_m", "wtpm_supsignself");
    /**
     * Used by openTempBill when getBillId reports a change: the mobile form id is swapped for its
     * change form. "wts_swshiftselfbill_m" has no entry, so it keeps its own id even in the change
     * case.
     */
    private static final Map<String, String> changedFormIdMap = ImmutableMapUtil.of("wtom_otbillselef_m", "wtom_otselfbillchange_m",
            "wtabm_vaapplymob_self", "wtabm_vaupdateself_change",
            "wtam_busitripselfbillmob", "wtam_buchangeselfmob",
            "wtpm_supsignself_m", "wtpm_supsignselfch_m");

    /**
     * Container of the bill-list entry; beforeBindData hides it when the common-function check
     * fails.
     */
    private static final String KEY_FLEXBILLS = "flexbills";

    /**
     * Payload for the calendar "updatePeriod" event, shared by clientCallBack (periodText,
     * qtPeriodText) and segmentedControlSelected (showPeriod). Entries are added and never
     * removed, so each payload carries the latest value written by either method. It is a field
     * rather than page cache, so it lives only as long as this plugin instance.
     */
    private Map<String, Object> periodDataMap = new ConcurrentHashMap<>(8);

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // Sets the localized caption on the show parameter before the form opens, so it overrides
        // the caption stored in the form metadata.
        evt.getFormShowParameter().setCaption(ResManager.loadKDString("我的假勤", "MobileHomePageFormPlugin_8", "wtc-wtss-formplugin"));

    }

    /**
     * Wires every event source this plugin handles: clicks from the two constant key arrays and
     * the named controls go to click, rows of the common-problem card entry go to entryRowClick,
     * and the segmented control's selection goes to segmentedControlSelected.
     */
    public void registerListener(EventObject eo) {
        super.registerListener(eo);
        addClickListeners(MobileHomeConstants.CLICK_ID);
        addClickListeners(MobileHomeConstants.QUOTA_INDEX_CLICK_AP);
        addClickListeners("auditbutton", "entryentity", "cardentryflexpanelap1");
        // The form must contain the "problementity" card entry; the result is used without a null
        // check.
        CardEntry container = this.getView().getControl("problementity");
        container.addRowClickListener(this);
        /* 切换事件 */
        SegmentedControl segmentedControl = getControl("segmentedcontrolap");
        // The segmented control is registered only if the view finds it, so forms without it still
        // load.
        if (segmentedControl != null) {
            segmentedControl.addSegmentedControlSelectListener(this);
        }
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Date queryDate = null;
        DynamicObject dataEntity = getModel().getDataEntity();
        // querydate is read only when the data entity declares that property; otherwise the code
        // falls through to the default below.
        if (dataEntity.containsProperty("querydate")) {
            queryDate = dataEntity.getDate("querydate");
        }
        // With no query date the calendar starts on yesterday at midnight. For example, a page
        // opened at 14:30 on day D gets querydate D-1 00:00, and that value is also written back
        // into the model.
        if (queryDate == null) {
            Date date = WTCDateUtils.getZeroDate(new Date());
            queryDate = WTCDateUtils.addDays(date, -1);
            dataEntity.set("querydate", queryDate);
        }

        Long employeeId;
        String queryFileDate;
        String queryDataDate;
        // Team view: a caller passes paramUserid and paramDate. The flag "cache_isfromteam" = "1"
        // is what the click, row-click and config handlers check later to refuse edit actions.
        // Both date strings take paramDate, and the team-switch, statistic-setting, my-bills,
        // statistics and common-problem panels are hidden.
        if (formShowParameter.getCustomParam("paramUserid") != null) {
            this.getPageCache().put("cache_isfromteam", "1");
            employeeId = formShowParameter.getCustomParam("paramUserid");
            queryFileDate = formShowParameter.getCustomParam("paramDate");
            queryDataDate = queryFileDate;
            this.getView().setVisible(false, "flextoteampage");
            //不显示统计设置图标
            this.getView().setVisible(false, "flexstatisticsetting");
            //不显示我的假勤控件
            this.getView().setVisible(false, "flexmybills");
            //不显示统计面板
            this.getView().setVisible(false, "flexpanelap1");
            //不显示常见问题
            this.getView().setVisible(false, "flexcommproblem");
        } else {
            // Self view: the file is looked up as of today, while the calendar opens on querydate
            // (yesterday by default), so the two date strings can differ.
            employeeId = BillUnifyService.getEmployeeBoId(this.getView());
            queryFileDate = WTCDateUtils.date2Str(new Date(), "yyyy-MM-dd");
            queryDataDate = WTCDateUtils.date2Str(queryDate, "yyyy-MM-dd");
            this.getPageCache().put("cache_isfromteam", "0");
        }


        //初始化界面控件状态
        initControlState();
        LOG.info("mobilehome beforeBindData getArchives begin employeeId:{}  queryFileDate:{}", employeeId, queryFileDate);
        // Without an attendance file the page shows the no-authority panel and stops. Nothing is
        // cached, so every later handler that needs "cache_id_employeeid" returns early.
        Map<String, String> attFile = MobileHomePageServiceHelper.getAttFileWithEmployeeId(employeeId, queryFileDate);
        if (MapUtils.isEmpty(attFile)) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("mobilehome attFile is Empty,employeeId:{},queryFileDate:{}", employeeId, queryDataDate);
            }
            //展示提示页面
            this.getView().setVisible(false, "flexnormal");
            this.getView().setVisible(true, "flexnoauthor");
            return;
        }
        //检查方案
        long schemeId = MobileHomePageBusiness.getInstance().getSchemeIdWithWorkspace(attFile, "A");
        if (!checkScheme(schemeId)) {
            LOG.debug("mobilehome beforeBindData !checkScheme(schemeId)");
            return;
        }
        this.getView().setVisible(false, "flextoteampage");
        //当前人档案boid
        Long attfileBoid = Long.parseLong(attFile.get("boid"));
        LOG.info("mobilehome archives schemeId:{} attfileBoid:{}", schemeId, attfileBoid);

        // "cache_id_boid" holds the scheme id. toConfigPage, closedCallBack, setAttRecordData and
        // the calendar handlers read it back as the scheme id.
        this.getPageCache().put("cache_id_boid", String.valueOf(schemeId));
        this.getPageCache().put("cache_attfile_boid", String.valueOf(attfileBoid));
        this.getPageCache().put("cache_id_employeeid", String.valueOf(employeeId));

        // 获取人员的相关信息，赋值头部姓名、工号等
        initHeaderInfoAssignment(attfileBoid);

        //查询人员考勤期间
        LOG.info("mobilehome beforeBindData getUserAllPeriods begin...");
        // With no periods an error is shown only when the employee currently holds a hired
        // employment; binding then continues with hasPeriod false.
        List<PerAttPeriod> userAllPeriods = MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId(employeeId, queryDate);
        if (CollectionUtils.isEmpty(userAllPeriods)) {
            boolean isHired = isHired(employeeId, queryDate);
            if (isHired) {
                this.getView().showErrorNotification(ResManager.loadKDString("您的档案未有人员考勤期间，导致首页数据无法查看，请联系管理员。", "PersonHomePCPlugin_2", "wtc-wtss-formplugin"));
            }
        }
        LOG.info("mobilehome beforeBindData getUserAllPeriods end...");

        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome currentPeriod : {}", SerializationUtils.toJsonString(userAllPeriods));
        }

        // The last element of the list is taken as the current period. The period statistics,
        // quota statistics and confirmation button are set up only when such a period exists.
        boolean hasPeriod = WTCCollections.isNotEmpty(userAllPeriods);
        PerAttPeriod curPeriod = null;
        if (hasPeriod) {
            curPeriod = userAllPeriods.get(userAllPeriods.size() - 1);
            //签到汇总信息填充默认值
            initStatistic(curPeriod.getId(), schemeId, curPeriod.getFileBoId());
            //定额
            initQuotaStatics(schemeId);
            // 缓存当前默认期间
            this.getView().getPageCache().put("cache_id_period", String.valueOf(curPeriod.getId()));
            this.getView().getPageCache().put("PerAttId", String.valueOf(curPeriod.getPrimaryId()));
            // Must run after "PerAttId" is cached above, because it reads that key to find the
            // confirmation record.
            updateBtnAttConfirmVisible(this.getView());
        }

        //根据是否有期间调整控件显示
        initControlsByAttPeriod(hasPeriod);

        // 日历赋值
        initCalendar(curPeriod, queryDataDate);

        //各单据入口及常见问题
        initAuditAndCommonProblem(schemeId);

        //显示待确认数量
        showAttConfirmNotify();

        //未包含配置到常用功能，则部分功能不展示
        if (!mobileHomePageBusiness.canOpenBillListByCommonFunc()) {
            this.getView().setVisible(false, KEY_FLEXBILLS);
        }
        LOG.info("mobilehome beforeBindData end...");
    }


    /**
     * 判断人员是否有任职信息
     *
     * @param employeeId 人员boId
     * @param queryDate  查询时间
     * @return true 已任职 false不在任职
     */
    private boolean isHired(Long employeeId, Date queryDate) {
        // A null id returns false without querying.
        if (employeeId == null) {
            return false;
        }
        // Looks up employment as of queryDate. True only when the map exists, has an entry for
        // this employee, and that entry's "ishired" is true.
        Map<Long, DynamicObject> empentrelMap = WTCEmployeeQuerySupport.queryEmploymentMapByEmployeeBoIdsAndDate(Sets.newHashSet(employeeId), queryDate, "id,employee.id,ishired,startdate,enddate,entrydate");
        return empentrelMap != null && empentrelMap.get(employeeId) != null && empentrelMap.get(employeeId).getBoolean("ishired");
    }

    /**
     * 定额统计数据
     *
     * @param schemeId
     */
    private void initQuotaStatics(long schemeId) {
        // 根据方案获取定额汇总配置id
        DynamicObject ruleByScheme = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");
        long quotaConfigId = ruleByScheme.getLong("quotaconfig.id");
        // A zero config id hides the quota tab and leaves "quotaconfig.id" uncached, which turns
        // propertyChanged, the "qtsetting" callback path and toQTConfigPage into no-ops or
        // messages.
        if (quotaConfigId == 0L) {
            this.getView().setVisible(Boolean.FALSE, "qttabpageap");
            return;
        } else {
            this.getPageCache().put("quotaconfig.id", quotaConfigId + "");
        }
        // Quota figures cover the calendar year of qtdate (see initQTStatistic).
        Date date = this.getView().getModel().getDataEntity().getDate("qtdate");
        initQTStatistic(quotaConfigId, date);

    }

    /**
     * 事件监听
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        switch (key) {
            // Expand arrow: rebuilds the period statistic list from its cached JSON and shows
            // every slot; "flexpollup" below collapses it back to the first three.
            case "flexdropdown": {
                String confStr = this.getView().getPageCache().get("cache_id_statistic");
                if (!StringUtils.isEmpty(confStr)) {
                    List<SummaryConfDetail> summaryConfDetail = SerializationUtils.fromJsonStringToList(confStr, SummaryConfDetail.class);
                    statisticAll(summaryConfDetail, false);
                }
                break;
            }
            case "flexpollup": {
                String confStrUp = this.getView().getPageCache().get("cache_id_statistic");
                if (!StringUtils.isEmpty(confStrUp)) {
                    List<SummaryConfDetail> summaryConfDetail = SerializationUtils.fromJsonStringToList(confStrUp, SummaryConfDetail.class);
                    statisticShowTop(summaryConfDetail, false);
                }
                break;
            }
            // Same expand and collapse pair for the quota panel, driven by the separate
            // "cache_id_statistic_qt" list.
            case "flexdropdownqt": {
                String confStrQT = this.getView().getPageCache().get("cache_id_statistic_qt");
                if (!StringUtils.isEmpty(confStrQT)) {
                    List<SummaryConfDetail> summaryConfDetail = SerializationUtils.fromJsonStringToList(confStrQT, SummaryConfDetail.class);
                    statisticAll(summaryConfDetail, true);
                }
                break;
            }
            case "flexpollupqt": {
                String confStrUpQT = this.getView().getPageCache().get("cache_id_statistic_qt");
                if (!StringUtils.isEmpty(confStrUpQT)) {
                    List<SummaryConfDetail> summaryConfDetail = SerializationUtils.fromJsonStringToList(confStrUpQT, SummaryConfDetail.class);
                    statisticShowTop(summaryConfDetail, true);
                }
                break;
            }
            case "flexsetting": {
                this.toConfigPage();
                break;
            }
            case "flexsettingqt": {
                this.toQTConfigPage();
                break;
            }
            // The team view may only read data, so it gets a message instead of the problem list.
            case "moreproblem": {
                String isFromTeam = getPageCache().get("cache_isfromteam");
                if (StringUtils.equals("1", isFromTeam)) {
                    getView().showMessage(ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。", "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin"));
                    return;
                }
                MobileListShowParameter showParameterProblem = new MobileListShowParameter();
                showParameterProblem.setFormId("bos_moblist");
                showParameterProblem.setBillFormId("wtp_attcommproblem");
                showParameterProblem.getOpenStyle().setShowType(ShowType.Floating);
                showParameterProblem.setHasRight(true);
                this.getView().showForm(showParameterProblem);
                break;
            }
            case "flexmybills": {
                if (!MobileHomePageBusiness.getInstance().canOpenBillListByCommonFunc()) {
                    break;
                }
                jumpToBillList();
                break;
            }
            // Quota tile clicks: the last character of the key is the 1-based slot. For example
            // "flexpanelapqt3" gives index 2, so it reads the source id cached under
            // STATISTIC_QT_ID[2] and the value under VALUE_QT_ID[2], both written by
            // cacheQuotaSourceAndQuotaDetailId. Keys must end in a single digit 1 to 8.
            case "flexpanelapqt1":
            case "flexpanelapqt2":
            case "flexpanelapqt3":
            case "flexpanelapqt4":
            case "flexpanelapqt5":
            case "flexpanelapqt6":
            case "flexpanelapqt7":
            case "flexpanelapqt8": {
                int index = Integer.parseInt(key.substring(key.length() - 1)) - 1;
                String quotaSourceId = this.getView().getPageCache().get(MobileHomeConstants.STATISTIC_QT_ID[index]);
                String attItemValue = this.getView().getPageCache().get(MobileHomeConstants.VALUE_QT_ID[index]);
                if (StringUtils.isNotEmpty(quotaSourceId) && HRStringUtils.isNotEmpty(attItemValue)) {
                    // The detail id list is cached under the source id string itself, so the first
                    // lookup's result becomes the key of the second.
                    List<Long> quotaDetailIdList = JSON.parseArray(this.getView().getPageCache().get(quotaSourceId), Long.class);
                    MobileFormShowParameter showParameter = new MobileFormShowParameter();
                    showParameter.setFormId("wtss_quotalistmob");
                    showParameter.getOpenStyle().setShowType(ShowType.Floating);
                    Map<String, Object> params = Maps.newHashMap();
                    params.put("currentQuotaSourceId", quotaSourceId);
                    params.put("currentQuotaDetailIdList", quotaDetailIdList);
                    params.put("indexIdAndQuotaDetailIdListMap", this.getView().getPageCache().get("indexIdAndQuotaDetailIdListMap"));
                    // Passes the selected year only when qtdate holds a Date, so the list form
                    // falls back to its own default otherwise.
                    if (getModel().getValue("qtdate") instanceof Date) {
                        params.put("selectyear", WTCDateUtils.date2Str((Date)getModel().getValue("qtdate"), "yyyy"));
                    }

                    showParameter.setCustomParams(params);
                    this.getView().showForm(showParameter);
                }
                break;
            }
            // Bill entry card click: the current row's "auditkey" (a bill type number set in
            // initAuditButton) goes to toApplyPage. The size check skips indexes past the end of
            // the entry.
            case "cardentryflexpanelap1": {
                DynamicObjectCollection entryEntity = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
                int rowIndex = getModel().getEntryCurrentRowIndex("entryentity");
                if (entryEntity != null && rowIndex < entryEntity.size()) {
                    toApplyPage(entryEntity.get(rowIndex).getString("auditkey"));
                }
                break;
            }
            default:
                break;
        }

    }

    private void jumpToBillList() {
        // Team viewers cannot open the bill list; the same message guards the other edit paths.
        String fromTeam = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", fromTeam)) {
            getView().showMessage(ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。", "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin"));
            return;
        }
        MobileFormShowParameter showParameterBill = mobileHomePageBusiness.getShowParameter("wtss_mobilebill", ShowType.Floating);
        this.getView().showForm(showParameterBill);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate op = (AbstractOperate)args.getSource();
        String opKey = op.getOperateKey();
        // Before "tobeconfirm" runs, the unconfirmed list is queried again. If another channel
        // already confirmed everything, the operation is cancelled and the badge hidden, so
        // afterDoOperation never opens an empty list.
        switch (opKey) {
            case "tobeconfirm": {
                if (getPageCache().get("cache_id_employeeid") == null) {
                    break;
                }
                List<AttConfirmRecordModel> unConfirmRecordModels = AttConfirmFormHelper.getInstance().queryNeedConfirmList(Long.parseLong(this.getPageCache().get("cache_id_employeeid")), null, false, 0L);
                if (unConfirmRecordModels.isEmpty()) {
                    args.setCancel(true);
                    getView().showTipNotification(ResManager.loadKDString("未确认的消息已在其他渠道完成确认。", "MobileHomePageFormPlugin_12", "wtc-wtss-formplugin"));
                    getView().setVisible(false, "unconfirmflex");
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);

        String opKey = evt.getOperateKey();

        // Forms open only after a successful operation. "attconf" uses the "attConfirmId" cached
        // by the calendar event or by updateBtnAttConfirmVisible; "tobeconfirm" opens the full
        // list with no type or record filter.
        if (evt.getOperationResult().isSuccess()) {
            switch (opKey) {
                case "attconf":
                    // 考勤确认详情
                    showAttConfirmPage();
                    break;
                case "tobeconfirm":
                    showAttConfirmListPage(null, null);
                    break;
                default:
                    break;
            }
        }


    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowDoubleClick(evt);
        CardEntry cardEntry = (CardEntry) evt.getSource();
        String isFromTeam = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", isFromTeam)) {
            getView().showMessage(ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。", "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin"));
            return;
        }
        // The clicked row index maps straight onto the cached problem list, because
        // initAuditAndCommonProblem builds the rows from the first three problems in order.
        if (StringUtils.equals("problementity", cardEntry.getKey())) {
            IFormView view = this.getView();
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
            showParameter.setFormId("wtp_attcommproblem_mob");
            showParameter.setHasRight(true);
            Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(16);
            String configString = getView().getPageCache().get("cache_id_config");
            // The config is cached only when problems are shown; without it the click does
            // nothing.
            if (StringUtils.isEmpty(configString)) {
                return;
            }
            MobileHomeConf mobileHomeConf = SerializationUtils.fromJsonString(configString, MobileHomeConf.class);
            customParams.put("question", mobileHomeConf.getProblems().get(evt.getRow()).getProblem());
            customParams.put("answer_tag", mobileHomeConf.getProblems().get(evt.getRow()).getAnswer());
            customParams.put("modifytime", mobileHomeConf.getProblems().get(evt.getRow()).getModifyTime());
            showParameter.setCustomParams(customParams);
            view.showForm(showParameter);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // A qtdate change recomputes the quota figures only when a quota config was found at bind
        // time.
        if ("qtdate".equals(name) && getPageCache().get("quotaconfig.id") != null) {
            Long quotaConfigId = Long.valueOf(getPageCache().get("quotaconfig.id"));
            Date date = this.getView().getModel().getDataEntity().getDate("qtdate");
            initQTStatistic(quotaConfigId, date);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // The statistics config page has closed: the period summary is rebuilt from the cached
        // period, scheme and file ids. All three keys must be present, since the scheme and file
        // ids are parsed without checks.
        if ("close_wtss_mobileconfig".equals(closedCallBackEvent.getActionId())) {
            String periodId = this.getView().getPageCache().get("cache_id_period");
            Long boid = Long.parseLong(this.getView().getPageCache().get("cache_id_boid"));
            String statisticDate = this.getView().getPageCache().get("cache_id_statistic");
            Long attFileBid = Long.parseLong(this.getView().getPageCache().get("cache_attfile_boid"));
            LOG.info("mobilehome close_wtss_mobileconfig periodid:{} boid:{} statisticDate:{} attFileBid:{}", periodId, boid, statisticDate, attFileBid);
            initStatistic(periodId, boid, attFileBid);
        } else if ("qtsetting".equals(closedCallBackEvent.getActionId())) {
            // The quota config page has closed: the quota summary is recomputed for the current
            // qtdate.
            Long quotaConfigId = Long.valueOf(getPageCache().get("quotaconfig.id"));
            Date date = this.getView().getModel().getDataEntity().getDate("qtdate");
            initQTStatistic(quotaConfigId, date);
        } else if ("close_apply_choose".equals(closedCallBackEvent.getActionId())) {
            if (closedCallBackEvent.getReturnData() != null) {
                Map<String, Object> returnData = (Map<String, Object>)closedCallBackEvent.getReturnData();
                WTCBillType billType = (WTCBillType)returnData.get("billType");
                WTCApplyType applyType = (WTCApplyType)returnData.get("applyType");
                boolean selectedBillPreset = (Boolean)returnData.get("selectedBillPreset");
                // For preset bills, extension plugins may supply their own form via
                // beforeShowApplyPage; if one set a form id, that form is shown and the default
                // bill is not opened.
                if (selectedBillPreset) {
                    BeforeShowApplyPageEventArgs beforeShowApplyPageEventArgs = new BeforeShowApplyPageEventArgs(billType, applyType, new MobileBillShowParameter());
                    WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, BillReplaceExtPlugin.class.getName());
                    proxy.invokeReplace((plugin) -> {
                        plugin.beforeShowApplyPage(beforeShowApplyPageEventArgs);
                    });
                    FormShowParameter formShowParameter = beforeShowApplyPageEventArgs.getFormShowParameter();
                    if (BillCommonService.getInstance().hasFormId(beforeShowApplyPageEventArgs)) {
                        this.getView().showForm(formShowParameter);
                        return;
                    }
                }

                String formId = (String)returnData.get("formId");
                String appNumber = BillCommonService.getInstance().getAuthAppIdForFormPlugin(this.getView().getFormShowParameter());
                // Looks up an existing bill for the mapped id. A non-null result leads
                // openTempBill to open that bill for editing instead of a new one.
                Tuple<Long, Boolean> searchResult = BillCommonService.getInstance().getBillId(entityFormIdMap.get(formId), appNumber);
                String billAppId = MobileCommonServiceHelper.getInstance().getBillAppId(formId, this.getView());
                LOG.info("mobilehome beforeShowApplyPage formId:{} billAppId:{}", formId, billAppId);
                Map<String, Object> customParams = new HashMap(2);
                // billapplyType 1 means applying for another person and 0 for oneself;
                // openTempBill checks the attendance file only for 0.
                if (WTCApplyType.OTHER == applyType) {
                    customParams.put("billapplyType", 1);
                } else {
                    customParams.put("billapplyType", 0);
                }

                customParams.put("isAbnormal", Boolean.FALSE);
                customParams.put("sourceApp", "myTime");
                customParams.put("selectedBillNumber", returnData.get("selectedBillNumber"));
                openTempBill(searchResult, formId, customParams, billAppId);
            }
        } else if ("attconf".equals(closedCallBackEvent.getActionId())) {
            showAttConfirmNotify();
            updateBtnAttConfirmVisible(this.getView());
            String confirmDate = getPageCache().get("confirmDate");
            if (WTCDateUtils.str2Date(confirmDate, "yyyy-MM-dd") != null) {
                // 更新日历点亮状态
                if (getPageCache().get("cache_id_employeeid") == null) {
                    return;
                }
                Long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
                setAttRecordData(employeeId, confirmDate);
            }
        }

    }

    @Override
    public void clientCallBack(ClientCallBackEvent args) {
        super.clientCallBack(args);
        // Every client callback needs the cached employee, so nothing runs before binding found a
        // file.
        if (getPageCache().get("cache_id_employeeid") == null) {
            return;
        }
        Long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        Date querydate = getModel().getDataEntity().containsProperty("querydate") ? getModel().getDataEntity().getDate("querydate") : null;
        // "updatePeriod" is requested after each calendar data load (initCalendarState,
        // setAttRecordData). It finds the period containing the newly chosen querydate and does
        // nothing when its primary id equals the cached "PerAttId".
        if ("updatePeriod".equals(args.getName()) && querydate != null) {
            List<PerAttPeriod> userPeriods = MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId(employeeId, querydate);
            if (WTCCollections.isEmpty(userPeriods)) {
                return;
            }
            PerAttPeriod perAttPeriod = userPeriods.get(userPeriods.size() - 1);
            LOG.info("mobilehome updatePeriod userPeriods:{} ", perAttPeriod.getId());
            String perAttPeriodIdStr = this.getView().getPageCache().get("PerAttId");
            if (StringUtils.equals(String.valueOf(perAttPeriod.getPrimaryId()), perAttPeriodIdStr)) {
                return;
            }
            //签到汇总信息填充默认值
            long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_id_boid"));
            // The period changed: rebuild the summary, then cache the new period id, primary id
            // and file boid so later handlers and the confirmation button use it.
            initStatistic(perAttPeriod.getId(), schemeId, perAttPeriod.getFileBoId());

            this.getPageCache().put("cache_id_period", perAttPeriod.getId());
            this.getPageCache().put("PerAttId", String.valueOf(perAttPeriod.getPrimaryId()));
            //设置确认按钮是否可见
            updateBtnAttConfirmVisible(this.getView());
            this.getView().getPageCache().put("cache_attfile_boid", String.valueOf(perAttPeriod.getFileBoId()));
            String queryYear = WTCDateUtils.date2Str(querydate, "yyyy");

            CustomControl customcontrol = this.getView().getControl("customcalendar");
            Map<String, Object> data = new HashMap(16);
            data.put("event", "updatePeriod");
            // The period text is the start and end day formatted MMdd and joined with a hyphen;
            // the quota text is the four-digit query year.
            periodDataMap.put("periodText", String.format("%s-%s", WTCDateUtils.date2Str(perAttPeriod.getAttPeriodStartDate(), "MMdd"), WTCDateUtils.date2Str(perAttPeriod.getAttPeriodEndDate(), "MMdd")));
            periodDataMap.put("qtPeriodText", queryYear);
            data.put("args", periodDataMap);
            setCalendarCustomData(data, employeeId, "updatePeriod", customcontrol);

            Date qtdate = getModel().getDataEntity().getDate("qtdate");
            //设置查询日期
            if (qtdate != null) {
                String qtYear = WTCDateUtils.date2Str(qtdate, "yyyy");
                // Moving into another year also moves qtdate. setValue fires propertyChanged,
                // which recomputes the quota figures for that year.
                if (!StringUtils.equals(qtYear, queryYear)) {
                    getModel().setValue("qtdate", querydate);
                }
            }
        }
    }

    @Override
    public void customEvent(CustomEventArgs cea) {
        String key = cea.getKey();
        String eventName = cea.getEventName();
        // All calendar events depend on the cached employee; before a successful bind they are
        // ignored.
        if (getPageCache().get("cache_id_employeeid") == null) {
            return;
        }
        Long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        LOG.info("mobilehome key:{} eventName:{} eventArgs:{} ", key, eventName, cea.getEventArgs());
        // The calendar asks for a month's data. The args hold the chosen day and the visible date
        // list, and the cached scheme id is required.
        if ("customcalendar".equals(key) && "getDateData".equals(eventName)) {
            CalendarGetDataModel calendarGetDataModel = SerializationUtils.fromJsonString(cea.getEventArgs(), CalendarGetDataModel.class);
            //方案boid
            String cacheBoId = this.getView().getPageCache().get("cache_id_boid");
            if (StringUtils.isEmpty(cacheBoId)) {
                return;
            }
            Long boid = Long.parseLong(cacheBoId);
            initCalendarState(boid, employeeId, calendarGetDataModel);
            //标记日历控件已初始化
            getPageCache().put("cacheidControlInitialled", "cacheidControlInitialled");
        } else if ("customcalendar".equals(key) && "getAttRecord".equals(eventName)) {
            setAttRecordData(employeeId, cea.getEventArgs());
        } else if ("customcalendar".equals(key) && "abnormalDeal".equals(eventName)) {
            AbnormalDealModel abnormalDealModel = SerializationUtils.fromJsonString(cea.getEventArgs(), AbnormalDealModel.class);
            String billTypeNumber = abnormalDealModel.getMethodId();
            String formId;
            // Methods in APPLY_ID_MAP are preset apply forms: the bill type comes from the form id
            // and extension plugins get a SELF beforeShowApplyPage hook. A form id they set
            // replaces the container opened below.
            if (AbnormalDealMethodModel.APPLY_ID_MAP.containsKey(billTypeNumber)) {
                formId = AbnormalDealMethodModel.APPLY_ID_MAP.get(billTypeNumber);
                // 异常处理方式默认“申请”操作，因此此处传入WTCApplyType.SELF是合理的
                WTCBillType billType = BillCommonService.getInstance().BILL_TYPE_MAP.get(formId);
                BeforeShowApplyPageEventArgs beforeShowApplyPageEventArgs = new BeforeShowApplyPageEventArgs(billType, WTCApplyType.SELF, new MobileBillShowParameter());
                WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, BillReplaceExtPlugin.class.getName());
                proxy.invokeReplace((plugin) -> {
                    plugin.beforeShowApplyPage(beforeShowApplyPageEventArgs);
                });
                FormShowParameter formShowParameter = beforeShowApplyPageEventArgs.getFormShowParameter();
                if (BillCommonService.getInstance().hasFormId(beforeShowApplyPageEventArgs)) {
                    this.getView().showForm(formShowParameter);
                    return;
                }
            } else {
                // Other method ids are matched against user-defined bill configs by number; when
                // two share a number the first wins. An unknown number returns silently, and a
                // config without an exception page shows an error.
                List<SelectedBillConf> selectedBillConfList = StaffPCAppConfigService.loadBillTypeConfList(new QFilter("issyspreset", "=", false));
                Map<String, SelectedBillConf> billId2ConfMap = selectedBillConfList.stream().collect(Collectors.toMap(SelectedBillConf::getNumber, Function.identity(), (oldValue, newValue) -> oldValue));
                if (!billId2ConfMap.containsKey(billTypeNumber)) {
                    return;
                }
                formId = billId2ConfMap.get(billTypeNumber).getExpage();
                if (WTCStringUtils.isEmpty(formId)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("不支持此考勤异常处理方式，请刷新后重试。", "MobileHomePageFormPlugin_13", "wtc-wtss-formplugin"));
                    return;
                }
            }
            Map<String, Object> customParams = new HashMap();
            customParams.put("isAbnormal", Boolean.TRUE);
            // For method id "1050_S" the whole abnormal model is sent Base64-serialized, and the
            // caption is the localized pattern formatted with an empty argument.
            if (StringUtils.equals(abnormalDealModel.getMethodId(), "1050_S")) {
                customParams.put("abnormalDetail", SerializationUtils.serializeToBase64(abnormalDealModel));
                String billCaption = String.format(Locale.ROOT, ResManager.loadKDString("%s补签申请", "MobileHomePageFormPlugin_1", "wtc-wtss-formplugin"), "");
                customParams.put("billcaption", billCaption);
            }

            customParams.put("sourceApp", "myTime");
            BillContainerService.getInstance().openContainer(this.getView().getFormShowParameter().getAppId(), customParams, formId, this.getView());
        } else if ("customcalendar".equals(key) && "attConfirm".equals(eventName)) {
            // 考勤确认日历事件
            JSONObject jsonEventArgs = JSONObject.parseObject(cea.getEventArgs());
            Object jsonAttConfirmId = jsonEventArgs.get("attConfirmId");
            if (jsonAttConfirmId != null) {
                this.getPageCache().put("attConfirmId", String.valueOf(jsonAttConfirmId));
                this.getPageCache().put("confirmDate", String.valueOf(jsonEventArgs.get("confirmDate")));
                this.getView().invokeOperation("attconf");
            }
        }


    }

    /**
     * 签到汇总统计
     */
    private void initStatistic(String personAttPeriodId, Long mobileSchemeId, Long attFileBid) {
        // Requires "cache_id_employeeid", since it is parsed without a check; every caller runs
        // after beforeBindData cached it.
        long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        //查询当前汇总配置
        LOG.info("mobilehome initStatistic query begin...");
        // The result map must hold a non-null "show" list; "sourceId" is optional and, when
        // present, enables toConfigPage through "cache_id_source".
        Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(employeeId, "A", personAttPeriodId, mobileSchemeId, 1, attFileBid);
        LOG.info("mobilehome initStatistic query end...");
        List<SummaryConfDetail> showSummary = (List)summaryConfig.get("show");
        Object summarySourceId = summaryConfig.get("sourceId");
        if (summarySourceId != null) {
            this.getView().getPageCache().put("cache_id_source", SerializationUtils.toJsonString(summarySourceId));
        }
        // The cached JSON list feeds the expand and collapse clicks, which rebuild the panel
        // without querying again.
        this.getView().getPageCache().put("cache_id_statistic", SerializationUtils.toJsonString(showSummary));
        LOG.info("mobilehome showSummary size: {}", showSummary.size());
        statisticShowTop(showSummary, false);
    }

    /**
     * 假勤汇总统计
     */
    private void initQTStatistic(Long quotaConfigId, Date date) {
        if (getPageCache().get("cache_id_employeeid") == null) {
            return;
        }
        //员工boid
        Long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));

        // Collects attendance files valid in the calendar year of date. An empty map shows an
        // error, but the method continues and queries with an empty file list.
        Map<Long, Tuple<Date, Date>> attFileMap = HomePageServiceHelper.getInstance().getAttFileMapWithEmployeeId(employeeId, WTCDateUtils.getBeginDayOfYear(date), WTCDateUtils.getEndDayOfYear(date));
        if (WTCMaps.isEmpty(attFileMap)) {
            this.getView().showErrorNotification(ResManager.loadKDString("已选日期范围内无正常考勤的考勤档案。", "MobileHomePageFormPlugin_11", "wtc-wtss-formplugin"));
        }
        //查询当前汇总配置
        Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryQT(employeeId, "A", quotaConfigId, 1);
        List<SummaryConfDetail> showSummary = (List)summaryConfig.get("show");
        Object summarySourceId = summaryConfig.get("sourceId");
        if (summarySourceId != null) {
            this.getView().getPageCache().put("cache_id_source", SerializationUtils.toJsonString(summarySourceId));
        }
        this.getView().getPageCache().put("cache_id_statistic_qt", SerializationUtils.toJsonString(showSummary));
        LOG.info("mobilehome showSummary.size: {}", showSummary.size());
        // Builds source id to item id lists for the quota query; when two details share a source
        // id, the later one wins.
        Map<Long, List<Long>> indexIdAndAttItemIdListMap = showSummary.stream().collect(Collectors.toMap(e -> (e.getSourceId()), e -> new ArrayList<>(e.getAttItems()), (k1, k2) -> k2));
        QuotaIndexQueryDto dto = new QuotaIndexQueryDto();
        dto.setQueryByFileBoId(true);
        dto.setEmployeeFileBoIdList(new ArrayList<>(attFileMap.keySet()));
        dto.setEndDate(WTCDateUtils.getEndDayOfYear(date));
        dto.setStartDate(WTCDateUtils.getBeginDayOfYear(date));
        dto.setIndexIdAndAttItemIdListMap(indexIdAndAttItemIdListMap);
        // The query fills the dto's output maps in place: the total per source id and the
        // contributing quota detail ids.
        QTLineDetailOuterService.queryByQuotaIndexQueryDto(dto);
        Map<Long, BigDecimal> indexIdAndValueMap = dto.getIndexIdAndValueMap();
        Map<Long, Set<Long>> indexIdAndQuotaDetailIdListMap = dto.getIndexIdAndQuotaDetailIdListMap();
        for (SummaryConfDetail detail : showSummary) {
            Long sourceId = detail.getSourceId();
            BigDecimal value = indexIdAndValueMap.get(sourceId);
            // Values are rounded to two places half-up and printed plainly; for example 7.125
            // becomes "7.13" and a missing total becomes "0".
            detail.setAttItemValue(value != null ? value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() : new BigDecimal(0).toPlainString());
            detail.setQuotaDetailList(indexIdAndQuotaDetailIdListMap.get(sourceId));
        }
        statisticShowTop(showSummary, true);
        this.getView().getPageCache().put("indexIdAndQuotaDetailIdListMap", JSON.toJSONString(indexIdAndQuotaDetailIdListMap));
        // The list is cached again after the values are filled in, replacing the copy cached
        // before the query, so the expand and collapse clicks show the computed values.
        this.getView().getPageCache().put("cache_id_statistic_qt", SerializationUtils.toJsonString(showSummary));
    }

    /**
     * 各单块显示界面数据加载（审批入口和常见问题）
     *
     * @param boid 移动端方案boId
     */
    private void initAuditAndCommonProblem(Long boid) {
        // With no home config nothing more is built, not even the bill entry cards.
        MobileHomeConf mobileHomeConf = SchemaServiceHelper.getInstance().getSchemeForHome(boid, "A");
        if (mobileHomeConf == null) {
            LOG.info("mobilehome initAuditAndCommonProblem mobileHomeConf is null");
            return;
        }
        List<MobileHomeConf.BillType> billTypes = mobileHomeConf.getBillTypes();
        // Bill entry cards are built before the problem check, so they appear even when problems
        // are hidden.
        initAuditButton(billTypes);
        if (!mobileHomeConf.isShowProblem()) {
            LOG.info("mobilehome initAuditAndCommonProblem isShowProblem false");
            this.getView().setVisible(false, "flexcommproblem");
            return;
        }
        String homeConf = SerializationUtils.toJsonString(mobileHomeConf);
        LOG.info("mobilehome initAuditAndCommonProblem mobileHomeConf: {}", homeConf);
        this.getView().getPageCache().put("cache_id_config", homeConf);
        List<MobileHomeConf.CommProblem> problems = mobileHomeConf.getProblems();
        if (!CollectionUtils.isEmpty(problems)) {
            LOG.info("mobilehome problems size: {}", problems.size());
            IDataModel model = this.getModel();
            // At most three problems are shown, numbered from 1; five problems give rows "1.…",
            // "2.…" and "3.…". The loop bound i <= 2 matches rowCount.
            int rowCount = Math.min(problems.size(), 3);
            model.batchCreateNewEntryRow("problementity", rowCount);
            for (int i = 0; i < problems.size() && i <= 2; i++) {
                model.setValue("problemtext", i + 1 + "." + problems.get(i).getProblem(), i);
            }
        }
    }

    private void statisticShowTop(List<SummaryConfDetail> showSummary, boolean isQuota) {
        // Three or more items show exactly three slots with the expand arrow and hide the settings
        // icon. Fewer items go through setShowSummary, which shows all of them and the settings
        // icon, with no arrows.
        if (showSummary.size() > 2) {
            //只显示前三个，点击切换
            this.getView().setVisible(Boolean.TRUE, isQuota ? "flexdropdownqt" : "flexdropdown");
            this.getView().setVisible(Boolean.FALSE, isQuota ? "flexpollupqt" : "flexpollup");
            this.getView().setVisible(Boolean.TRUE, isQuota ? MobileHomeConstants.STATISTIC_QT_ID[0] : MobileHomeConstants.STATISTIC_ID[0]);
            Label label = this.getControl(isQuota ? MobileHomeConstants.LABEL_QT_ID[0] : MobileHomeConstants.LABEL_ID[0]);
            label.setText(showSummary.get(0).getName() + "(" + UnitDataEnum.getRetDesc(showSummary.get(0).getUnit()) + ")");
            label = this.getControl(isQuota ? MobileHomeConstants.VALUE_QT_ID[0] : MobileHomeConstants.VALUE_ID[0]);
            label.setText(showSummary.get(0).getAttItemValue());
            this.getView().setVisible(Boolean.TRUE, isQuota ? MobileHomeConstants.STATISTIC_QT_ID[1] : MobileHomeConstants.STATISTIC_ID[1]);
            label = this.getControl(isQuota ? MobileHomeConstants.LABEL_QT_ID[1] : MobileHomeConstants.LABEL_ID[1]);
            label.setText(showSummary.get(1).getName() + "(" + UnitDataEnum.getRetDesc(showSummary.get(1).getUnit()) + ")");
            label = this.getControl(isQuota ? MobileHomeConstants.VALUE_QT_ID[1] : MobileHomeConstants.VALUE_ID[1]);
            label.setText(showSummary.get(1).getAttItemValue());
            this.getView().setVisible(Boolean.TRUE, isQuota ? MobileHomeConstants.STATISTIC_QT_ID[2] : MobileHomeConstants.STATISTIC_ID[2]);
            label = this.getControl(isQuota ? MobileHomeConstants.LABEL_QT_ID[2] : MobileHomeConstants.LABEL_ID[2]);
            label.setText(showSummary.get(2).getName() + "(" + UnitDataEnum.getRetDesc(showSummary.get(2).getUnit()) + ")");
            label = this.getControl(isQuota ? MobileHomeConstants.VALUE_QT_ID[2] : MobileHomeConstants.VALUE_ID[2]);
            label.setText(showSummary.get(2).getAttItemValue());
            // Hides slots 3 and up. The bound comes from STATISTIC_ID even in quota mode, so
            // STATISTIC_QT_ID needs at least as many entries.
            for (int i = 3; i < MobileHomeConstants.STATISTIC_ID.length; i++) {
                this.getView().setVisible(Boolean.FALSE, isQuota ? MobileHomeConstants.STATISTIC_QT_ID[i] : MobileHomeConstants.STATISTIC_ID[i]);
            }
            //取消设置按钮显示
            this.getView().setVisible(Boolean.FALSE, isQuota ? "flexstatisticsettingqt" : "flexstatisticsetting");
            if (isQuota) {
                //假期统计数据来源明细
                cacheQuotaSourceAndQuotaDetailId(showSummary);
            }
        } else {
            this.getView().setVisible(Boolean.FALSE, isQuota ? "flexdropdownqt" : "flexdropdown");
            this.getView().setVisible(Boolean.FALSE, isQuota ? "flexpollupqt" : "flexpollup");
            setShowSummary(showSummary, isQuota);
            // For example, two items leave slots 0 and 1 visible and hide slot 2 onward.
            for (int i = showSummary.size(); i < MobileHomeConstants.STATISTIC_ID.length; i++) {
                this.getView().setVisible(Boolean.FALSE, isQuota ? MobileHomeConstants.STATISTIC_QT_ID[i] : MobileHomeConstants.STATISTIC_ID[i]);
            }
        }
    }

    /**
     * 假期在cache中缓存数据，用于点击定额统计项的时候，打开汇总明细列表。
     */
    private void cacheQuotaSourceAndQuotaDetailId(List<SummaryConfDetail> showSummary) {
        IPageCache pageCache = getPageCache();
        // For each shown slot i it writes three keys: STATISTIC_QT_ID[i] to the source id,
        // VALUE_QT_ID[i] to the value, and the source id string to the JSON detail id list. The
        // quota tile click reads them back in that order.
        for (int i = 0; i < Math.min(showSummary.size(), QTSchemeConstants.WTSS_QT_MAX_SHOW_SIZE); i++) {
            SummaryConfDetail summaryConfDetail = showSummary.get(i);
            pageCache.put(MobileHomeConstants.STATISTIC_QT_ID[i], summaryConfDetail.getSourceId() + "");
            pageCache.put(MobileHomeConstants.VALUE_QT_ID[i], summaryConfDetail.getAttItemValue());
            pageCache.put(summaryConfDetail.getSourceId() + "", JSON.toJSONString(summaryConfDetail.getQuotaDetailList()));
        }
    }

    private void statisticAll(List<SummaryConfDetail> showSummary, boolean isQuota) {
        // Swaps the expand arrow for the collapse arrow and shows every item; slots beyond the
        // list keep whatever state statisticShowTop gave them.
        this.getView().setVisible(Boolean.FALSE, isQuota ? "flexdropdownqt" : "flexdropdown");
        this.getView().setVisible(Boolean.TRUE, isQuota ? "flexpollupqt" : "flexpollup");
        setShowSummary(showSummary, isQuota);
    }

    private void setShowSummary(List<SummaryConfDetail> showSummary, boolean isQuota) {
        // Shows up to WTSS_QT_MAX_SHOW_SIZE items for both panels; each label reads "name(unit
        // description)", with the unit text from UnitDataEnum.
        for (int i = 0; i < Math.min(showSummary.size(), QTSchemeConstants.WTSS_QT_MAX_SHOW_SIZE); i++) {
            this.getView().setVisible(Boolean.TRUE, isQuota ? MobileHomeConstants.STATISTIC_QT_ID[i] : MobileHomeConstants.STATISTIC_ID[i]);
            Label label = this.getControl(isQuota ? MobileHomeConstants.LABEL_QT_ID[i] : MobileHomeConstants.LABEL_ID[i]);
            label.setText(showSummary.get(i).getName() + "(" + UnitDataEnum.getRetDesc(showSummary.get(i).getUnit()) + ")");
            label = this.getControl(isQuota ? MobileHomeConstants.VALUE_QT_ID[i] : MobileHomeConstants.VALUE_ID[i]);
            label.setText(showSummary.get(i).getAttItemValue());
        }
        if (isQuota) {
            //假期统计数据来源明细
            cacheQuotaSourceAndQuotaDetailId(showSummary);
        }
        //显示设置按钮
        String isFromTeam = getPageCache().get("cache_isfromteam");
        // The team view never gets the statistic settings icon.
        if (StringUtils.equals("1", isFromTeam)) {
            return;
        }
        this.getView().setVisible(Boolean.TRUE, isQuota ? "flexstatisticsettingqt" : "flexstatisticsetting");
    }

    /**
     * @param userAllPeriods 用户所有人员考勤期间
     * @param queryDate      查询日期
     * @return kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel
     * @description： 处理查询出的期间信息
     **/
    private PeriodDetailModel initPeriod(List<PerAttPeriod> userAllPeriods, String queryDate) {
        // Returns null for no periods. Otherwise it caches the period id to primary id map and
        // lets the business helper fill the "customperiod" control.
        if (CollectionUtils.isEmpty(userAllPeriods)) {
            LOG.info("mobilehome userAllPeriods is null");
            return null;
        }
        Map<String, Long> perAttPeriodCacheMap = new HashMap<>(userAllPeriods.size());
        for (PerAttPeriod perAttPeriod : userAllPeriods) {
            perAttPeriodCacheMap.put(perAttPeriod.getId(), perAttPeriod.getPrimaryId());
        }
        getPageCache().put(PER_ATTPERIOD_CACHE_KEY, SerializationUtils.toJsonString(perAttPeriodCacheMap));

        //设置期间数据
        CustomControl customcontrol = this.getView().getControl("customperiod");
        return mobileHomePageBusiness.periodDataInit(userAllPeriods, queryDate, customcontrol);
    }

    /**
     * Sends the calendar its "init" event directly through setData, unlike later events that go
     * through setCalendarCustomData. The chosen day must be in yyyy-MM-dd form and the period text
     * is start-end in MMdd.
     */
    private void initCalendar(PerAttPeriod period, String chooseDay) {

        String currentDay = chooseDay;
        //初始化期间-日历
        String periodText = "-";
        if (period != null) {
            periodText = String.format("%s-%s", WTCDateUtils.date2Str(period.getAttPeriodStartDate(), "MMdd"), WTCDateUtils.date2Str(period.getAttPeriodEndDate(), "MMdd"));
        }
        LOG.info("mobilehome currentDay : {}", currentDay);
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap(16);
        CalendarInitModel calendarInitModel = new CalendarInitModel();
        calendarInitModel.setEarliestMonth("2015-01");
        calendarInitModel.setChooseDay(currentDay);
        calendarInitModel.setPeriodText(periodText);
        Date qtdate = this.getView().getModel().getDataEntity().getDate("qtdate");
        // Shows the quota year on the calendar only when qtdate is set.
        if (qtdate != null) {
            calendarInitModel.setQtPeriodText(WTCDateUtils.date2Str(qtdate, "yyyy"));
        }
        data.put("event", "init");
        data.put("args", calendarInitModel);
        customcontrol.setData(data);
    }

    /**
     * 根据考勤档案初始化人员信息头部
     *
     * @param attfileBoid 考勤档案boid
     */
    private void initHeaderInfoAssignment(Long attfileBoid) {
        Label labName = this.getView().getControl("labname");
        Label labNumber = this.getView().getControl("labnumber");
        Label labPostAndOrg = this.getView().getControl("labpostandorg");
        Image imgHead = this.getView().getControl("imahead");
        // The business helper fills name, number, post and organization, and the photo, from the
        // attendance file boid.
        mobileHomePageBusiness.setPersonLabInfo(attfileBoid, labName, labNumber, labPostAndOrg, imgHead);
    }

    /**
     * 初始化日历数据获取
     *
     * @param boid
     * @param employeeId
     * @param calendarGetDataModel
     */
    private void initCalendarState(Long boid, Long employeeId, CalendarGetDataModel calendarGetDataModel) {
        // Builds the month's calendar payload. The chosen day is cut to its first seven characters
        // ("yyyy-MM") to get month bounds, and the employee's files valid in that month scope the
        // schedule, daily result and card record queries.
        Date queryDate = WTCDateUtils.str2Date(calendarGetDataModel.getChooseDay(), "yyyy-MM-dd");
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap(16);
        Set<Long> abnormalConfig = SchemaServiceHelper.getInstance().getAbnormalConfig(boid, "A");

        String yearMonth = StringUtils.substring(calendarGetDataModel.getChooseDay(), 0, 7);
        Date beginDayOfMonth = WTCDateUtils.getBeginDayOfMonth(yearMonth);
        Date lastDayOfMonth = WTCDateUtils.getLastDayOfMonth(yearMonth);
        Map<Long, Tuple<Date, Date>> tupleMap = HomePageServiceHelper.getInstance().getAttFileMapWithEmployeeId(employeeId, beginDayOfMonth, lastDayOfMonth);
        LOG.debug("mobilehome initCalendarState queryScheduleInfoByAttFileBoId begin... abnormalConfig:{},tupleMap:{}", abnormalConfig, tupleMap);
        Map<String, Map<String, Object>> scheduleInfo = HomePageServiceHelper.getInstance().queryScheduleInfoByMultiBo(employeeId, tupleMap, calendarGetDataModel.getChooseDay(), abnormalConfig);

        // Daily results span the first to the last entry of the client's date list, so that list
        // must not be empty.
        Map<String, List<DailySource>> dailySourceData = SchemaServiceHelper.getInstance().getPeriodAttItems(boid, "A", employeeId, calendarGetDataModel.getDateList().get(0), calendarGetDataModel.getDateList().get(calendarGetDataModel.getDateList().size() - 1), tupleMap, 1);
        String dailySourceDataStrings = "";
        if (!HRMapUtils.isEmpty(dailySourceData)) {
            dailySourceDataStrings = SerializationUtils.serializeToBase64(dailySourceData);
            // 页面缓存中存储每日考勤结果，在点击日期的时候，重新取汇总数据。
            this.getView().getPageCache().put("cache_id_daily", dailySourceDataStrings);
            if (LOG.isDebugEnabled()) {
                LOG.debug("mobilehome initCalendarState dailySourceData:{}", dailySourceData);
            }
        }
        String dateStateStrings = "";
        if (LOG.isDebugEnabled() && scheduleInfo != null) {
            LOG.debug("mobilehome initCalendarState scheduleInfo:{}", SerializationUtils.toJsonString(scheduleInfo));
        }
        List<DateStateModel> dateStateModels = HomePageServiceHelper.getInstance().getCalendarData(tupleMap, calendarGetDataModel, scheduleInfo, dailySourceData);
        if (!CollectionUtils.isEmpty(dateStateModels)) {
            dateStateStrings = SerializationUtils.serializeToBase64(dateStateModels);
            this.getView().getPageCache().put("cache_id_date_state", dateStateStrings);
        }


        String isFromTeam = this.getView().getPageCache().get("cache_isfromteam");
        List<AttRecordModel> attRecordModel = HomePageServiceHelper.getInstance().getSignCardDetailWithEmployeeId(employeeId, boid, calendarGetDataModel.getChooseDay(), isFromTeam, dateStateStrings, true, dailySourceDataStrings);
        DateDataModel dateDataModel = new DateDataModel();
        dateDataModel.setDateList(dateStateModels);
        dateDataModel.setAttRecord(attRecordModel);
        data.put("event", "dateData");
        data.put("args", dateDataModel);
        // Adds the day's confirmation info and the calendar corner info to the payload before it
        // is sent, so extension plugins see the full data.
        HomePageServiceHelper.getInstance().setAttConfirmByDate(data, employeeId, queryDate);
        //设置日历显示左下角或者右下角，考勤结果，请假等信息
        HomePageServiceHelper.getInstance().setData(data, attRecordModel, calendarGetDataModel.getChooseDay(), employeeId);
        setCalendarCustomData(data, employeeId, "dateData", customcontrol);
        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome initCalendarState dateDataModel:{}", SerializationUtils.toJsonString(dateDataModel));
        }

        if (queryDate != null) {
            // Stores the chosen day as querydate; the client callback registered next compares its
            // period with the cached one.
            getModel().setValue("querydate", queryDate);
        }
        this.getView().addClientCallBack("updatePeriod");

    }

    /**
     * 初始化考勤打卡记录
     *
     * @param employeeId
     * @param date
     */
    private void setAttRecordData(Long employeeId, String date) {
        // Reloads one day's card records from the cached scheme id and the daily and date-state
        // blobs from the last month load; "cache_id_boid" must be present.
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Long boid = Long.parseLong(getView().getPageCache().get("cache_id_boid"));
        String isFromTeam = this.getView().getPageCache().get("cache_isfromteam");
        String dailySourceStr = this.getView().getPageCache().get("cache_id_daily");
        String dateState = this.getView().getPageCache().get("cache_id_date_state");
        List<AttRecordModel> attRecordModel = HomePageServiceHelper.getInstance().getSignCardDetailWithEmployeeId(employeeId, boid, date, isFromTeam, dateState, true, dailySourceStr);
        // 过滤无时间的记录，并按时间升序排序。
        attRecordModel = attRecordModel.stream().filter(model -> model.getDate() != null).collect(Collectors.toList());
        attRecordModel.sort(Comparator.comparing(AttRecordModel::getDate));
        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome attRecord:{}", SerializationUtils.toJsonString(attRecordModel));
        }
        Map<String, Object> data = new HashMap(16);
        data.put("event", "attRecord");

        // Unlike "dateData", which nests its model under "args", this event puts the records at
        // the top level under "attRecord".
        data.put("attRecord", attRecordModel);
        HomePageServiceHelper.getInstance().setAttConfirmByDate(data, employeeId, WTCDateUtils.str2Date(date, "yyyy-MM-dd"));
        //设置日历显示左下角或者右下角，考勤结果，请假等信息
        HomePageServiceHelper.getInstance().setData(data, attRecordModel, date, employeeId);
        setCalendarCustomData(data, employeeId, "attRecord", customcontrol);
        Date queryDate = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        if (queryDate != null) {
            getModel().setValue("querydate", queryDate);
        }
        this.getView().addClientCallBack("updatePeriod");
    }

    private void setCalendarCustomData(Map<String, Object> data, Long employeeId, String attRecord, CustomControl customcontrol) {
        // Looks up extensions registered for the work-calendar point. With none, the payload goes
        // to the control unchanged.
        WTCPluginProxy<WTCCustomControlExtPlugin> workCalendarExtPlugin = WTCPluginProxyFactory.create(null, WTCCustomControlExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.WorkCalendarCustomExt", null);
        if (workCalendarExtPlugin.hasPlugin()) {
            // The JSON round trip turns the DTOs into plain maps and lists so extensions can edit
            // the request. Employee id, a "mobile" type and the current time are added. Each
            // extension receives the page id, the event name and this request, and the edited
            // request is what the control receives.
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(data));
            Map<String, Object> request = WTCMaps.JsonToMap(jsonObject);
            request.put("attPersonId", employeeId);
            request.put("type", "mobile");
            request.put("timestamp", System.currentTimeMillis());
            workCalendarExtPlugin.invokeReplace((hrPlugin) -> {
                OnWTCCustomControlEventArgs args = new OnWTCCustomControlEventArgs(this.getView().getPageId(), attRecord, request);
                hrPlugin.onSetCustomData(args);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("WorkCalendarCustomExt.class:{},eventName:{}", hrPlugin.getClass().getName(), attRecord);
                }
            });
            customcontrol.setData(request);
        } else {
            customcontrol.setData(data);
        }
    }

    /**
     * @description： 初始化各类单据入口按钮
     * @param： [billTypes 单据类型]
     * @return void
     */
    private void initAuditButton(List<MobileHomeConf.BillType> billTypes) {
        // 确定校验权限的应用
        String defaultAppId = "wtss";
        // The permission app is the check-right app id, then the form's app id, then "wtss".
        String checkRightAppId = this.getView().getFormShowParameter().getCheckRightAppId();
        if (HRStringUtils.isEmpty(checkRightAppId)) {
            checkRightAppId = this.getView().getFormShowParameter().getAppId();
        }
        if (HRStringUtils.isNotEmpty(checkRightAppId)) {
            defaultAppId = checkRightAppId;
        }
        String checkResult = AttConfirmHelper.getInstance().checkPermissionAttConBillList(defaultAppId);
        // A non-empty check result means the user lacks confirmation-list permission, so entries
        // with entity id "M" are dropped from the config list before the rows are built.
        if (!HRStringUtils.isEmpty(checkResult)) {
            // 移除考勤确认
            billTypes.removeIf(next -> next != null && HRStringUtils.equals(next.getEntityId(), "M"));
        }
        // One row per remaining bill type, holding its icon url, name, and bill type number as
        // "auditkey" for the card click.
        getModel().batchCreateNewEntryRow("entryentity", billTypes.size());
        DynamicObjectCollection entryEntity = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        for (int i = 0; i < billTypes.size(); i++) {
            DynamicObject entry = entryEntity.get(i);
            entry.set("auditbutton", billTypes.get(i).getUrl());
            entry.set("auditname", billTypes.get(i).getBillName());
            entry.set("auditkey", billTypes.get(i).getBillType());
        }
    }

    /**
     * 初始化界面控件状态
     */
    private void initControlState() {
        // Collapses all arrows and statistic slots, then shows the normal panel. Later steps
        // switch on only what their data supports.
        this.getView().setVisible(Boolean.FALSE, "flexdropdown");
        this.getView().setVisible(Boolean.FALSE, "flexpollup");
        this.getView().setVisible(Boolean.FALSE, "flexpollupqt");
        this.getView().setVisible(Boolean.FALSE, "flexpollupqt");
        this.getView().setVisible(Boolean.FALSE, MobileHomeConstants.STATISTIC_ID);
        this.getView().setVisible(Boolean.FALSE, MobileHomeConstants.STATISTIC_QT_ID);
        this.getView().setVisible(Boolean.TRUE, "flexnormal");
        this.getView().setVisible(Boolean.FALSE, "flexnoauthor");
    }

    /**
     * 页面跳转至配置界面
     */
    private void toConfigPage() {
        IFormView view = this.getView();
        String fromTeamStr = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", fromTeamStr)) {
            getView().showMessage(ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。", "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin"));
            return;
        }
        // "cache_id_source" exists only when initStatistic received a sourceId; without it the
        // config page is not opened.
        if (view.getPageCache().get("cache_id_source") == null) {
            this.getView().showMessage(ResManager.loadKDString("未查到有效期间汇总组合。", "MobileHomePageFormPlugin_0", "wtc-wtss-formplugin"), "kdfont kdfont-Toast-jinggao", MessageTypes.ImageWithText_m, null);
            return;
        }
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        // Closing returns through "close_wtss_mobileconfig", which rebuilds the period summary.
        // Type "2" selects the period summary settings, while toQTConfigPage opens the same form
        // with type "3".
        showParameter.setCloseCallBack(new CloseCallBack(this, "close_wtss_mobileconfig"));
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtss_mobileconfig");
        Map<String, Object> configParams = new HashMap(2);
        String periodId = this.getView().getPageCache().get("cache_id_period");
        Long boid = Long.parseLong(this.getView().getPageCache().get("cache_id_boid"));
        // "cache_statistic_date" is only logged here.
        String statisticDate = this.getView().getPageCache().get("cache_statistic_date");
        LOG.info("mobilehome to wtss_mobileconfig periodid:{} boid:{} statisticDate:{}", periodId, boid, statisticDate);
        configParams.put("periodId", periodId);
        configParams.put("boid", boid);
        configParams.put("cache_attfile_boid", getView().getPageCache().get("cache_attfile_boid"));
        configParams.put("teamStaType", "2");
        showParameter.setCustomParams(configParams);
        view.showForm(showParameter);
    }

    /**
     * 页面跳转至定额配置界面
     */
    private void toQTConfigPage() {
        IFormView view = this.getView();
        String fromTeamStr = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", fromTeamStr)) {
            getView().showMessage(ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。", "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin"));
            return;
        }
        // Opens only when a quota config was found; closing returns through "qtsetting", which
        // recomputes the quota figures.
        if (view.getPageCache().get("quotaconfig.id") == null) {
            getView().showMessage(ResManager.loadKDString("未查到有效定额项目组合。", "MobileHomePageFormPlugin_14", "wtc-wtss-formplugin"), "kdfont kdfont-Toast-jinggao", MessageTypes.ImageWithText_m, null);
            return;
        }
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setCloseCallBack(new CloseCallBack(this, "qtsetting"));
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtss_mobileconfig");
        Map<String, Object> configParams = new HashMap(2);
        String quotaConfigId = view.getPageCache().get("quotaconfig.id");
        Long boid = Long.parseLong(this.getView().getPageCache().get("cache_id_boid"));
        LOG.info("mobilehome to wtss_mobileconfig quotaConfigId:{} boid:{} ", quotaConfigId, boid);
        configParams.put("quotaConfigId", quotaConfigId);
        configParams.put("boid", boid);
        configParams.put("teamStaType", "3");

        showParameter.setCustomParams(configParams);
        view.showForm(showParameter);
    }

    /**
     * 跳转正确的单据申请页面，此处不做单据处理方式判断
     *
     * @param type
     */
    private void toApplyPage(String type) {
        // An empty result means the team view, a second click within two seconds, an empty type or
        // no matching config; the method then stops.
        Optional<SelectedBillConf> selectedBillConfOpl = checkAndGetSelectedBillConfNew(type);
        if (!selectedBillConfOpl.isPresent()) {
            return;
        }
        SelectedBillConf billConf = selectedBillConfOpl.get();
        // 用户自定义单据
        if (!billConf.isIssyspreset()) {
            processCustomBill(billConf);
            return;
        }

        // 系统预置单据
        processSysPresetBill(billConf);
    }

    // 处理系统预置单据
    private void processSysPresetBill(SelectedBillConf billConf) {
        // "K" opens the bill list and "M" the confirmation list. Any other preset number opens its
        // jump page as an apply form.
        if ("K".equals(billConf.getNumber())) {
            jumpToBillList();
            return;
        }
        if ("M".equals(billConf.getNumber())) {
            String fromTeam = getPageCache().get("cache_isfromteam");
            if (StringUtils.equals("1", fromTeam)) {
                getView().showMessage(ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。", "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin"));
                return;
            }
            MobileListShowParameter listShowParameter = new MobileListShowParameter();
            listShowParameter.getOpenStyle().setShowType(ShowType.Floating);
            listShowParameter.setBillFormId("wtss_attconfmob");
            this.getView().showForm(listShowParameter);
            return;
        }
        String formId = billConf.getJumppage();
        WTCBillType billType = BillCommonService.getInstance().BILL_TYPE_MAP.get(formId);
        BeforeChooseApplyTypeEventArgs beforeChooseApplyTypeEventArgs = new BeforeChooseApplyTypeEventArgs(billType);
        WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, BillReplaceExtPlugin.class.getName());
        proxy.invokeReplace((plugin) -> {
            plugin.beforeChooseApplyType(beforeChooseApplyTypeEventArgs);
        });
        // An extension may decide whether the apply-type chooser appears. If none does (null), it
        // appears when the user may apply for others on this jump page.
        Boolean showChoices = beforeChooseApplyTypeEventArgs.getShowChoices();
        String appId = this.getView().getFormShowParameter().getCheckRightAppId();
        if (WTCStringUtils.isEmpty(appId)) {
            appId = "wtss";
        }

        boolean showApplyTypes;
        if (showChoices != null) {
            showApplyTypes = showChoices;
        } else {
            showApplyTypes = MobileHomePageServiceHelper.canApplyOther(this.getView(), billConf.getJumppage());
        }

        String appNumber = BillCommonService.getInstance().getAuthAppIdForFormPlugin(this.getView().getFormShowParameter());
        Tuple<Long, Boolean> searchResult = BillCommonService.getInstance().getBillId(entityFormIdMap.get(formId), appNumber);
        // With choices, the modal chooser opens and its close callback continues in
        // closedCallBack. Without them, a SELF apply hook runs and then openTempBill with
        // billapplyType 0.
        if (showApplyTypes) {
            this.toApplyChoosePage(billConf.getNumber());
        } else {
            BeforeShowApplyPageEventArgs beforeShowApplyPageEventArgs = new BeforeShowApplyPageEventArgs(billType, WTCApplyType.SELF, new MobileBillShowParameter());
            WTCPluginProxy<BillReplaceExtPlugin> beforeShowApplyPageProxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, BillReplaceExtPlugin.class.getName());
            beforeShowApplyPageProxy.invokeReplace((plugin) -> {
                plugin.beforeShowApplyPage(beforeShowApplyPageEventArgs);
            });
            FormShowParameter formShowParameter = beforeShowApplyPageEventArgs.getFormShowParameter();
            if (BillCommonService.getInstance().hasFormId(beforeShowApplyPageEventArgs)) {
                this.getView().showForm(formShowParameter);
                return;
            }

            Map<String, Object> customParams = new HashMap(1);
            customParams.put("isAbnormal", Boolean.FALSE);
            customParams.put("sourceApp", "myTime");
            customParams.put("billapplyType", 0);
            String billAppId = this.getView().getFormShowParameter().getAppId();
            this.openTempBill(searchResult, formId, customParams, billAppId);
        }

    }

    private void openTempBill(Tuple<Long, Boolean> searchResult, String formId, Map<String, Object> customParams, String billAppId) {
        // Only self applications (billapplyType Integer 0) require an attendance file for the
        // bill's entity; a failed check has already shown a tip.
        if (WTCCollections.isNotEmpty(customParams)) {
            Object billApplyType = customParams.get("billapplyType");
            if (billApplyType instanceof Integer && 0 == (Integer)billApplyType) {
                boolean checkResult = checkAttFileAuth(billAppId, formId);
                if (!checkResult) {
                    return;
                }
            }
        }

        // A lookup result means an existing bill, which opens in edit mode. If it is flagged as a
        // change, the change form from changedFormIdMap is used when one is mapped, and the bill
        // id is passed as "changeId". Without a result a new bill container opens.
        if (searchResult != null) {
            Long billId = searchResult.getKey();
            Boolean isChange = searchResult.getValue();
            boolean isChangeBillIdExist = changedFormIdMap.containsKey(formId);
            if (isChange) {
                formId = isChangeBillIdExist ? changedFormIdMap.get(formId) : formId;
                customParams.put("changeId", billId);
            }

            customParams.put("billOperationStatus", BillOperationStatus.EDIT);
            BillContainerService.getInstance().openContainer(billAppId, billId, customParams, formId, this.getView(), null);
        } else {
            BillContainerService.getInstance().openContainer(billAppId, customParams, formId, this.getView());
        }

    }

    private boolean checkAttFileAuth(String appNumber, String formId) {
        // Checks the current user's employee, not a team member. Forms without config or entity
        // type pass; otherwise an empty list of latest file versions shows the service's message
        // and blocks.
        Long employeeBoId = BillUnifyService.getEmployeeBoId(this.getView());
        FormConfig formConfig = FormMetadataCache.getFormConfig(formId);
        if (formConfig == null) {
            return true;
        } else {
            String entityTypeId = formConfig.getEntityTypeId();
            if (WTCStringUtils.isEmpty(entityTypeId)) {
                return true;
            } else {
                List<Long> top1IdList = BillUnifyService.getCurrUserAttFileTop1Ver(employeeBoId, appNumber, entityTypeId, "attfilebasef7");
                if (WTCCollections.isEmpty(top1IdList)) {
                    String errMsg = BillUnifyService.checkAttFileEmptyErrorMsg(employeeBoId);
                    this.getView().showTipNotification(errMsg);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    private Optional<SelectedBillConf> checkAndGetSelectedBillConf(CustomEventArgs args) {
        // 开启单据功能
        String isFromTeam = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", isFromTeam)) {
            getView().showMessage(ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。", "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin"));
            return Optional.empty();
        }
        // Debounce: a click within 2000 ms of the last accepted one is dropped. For example, last
        // at 10000 and now at 11500 gives 1500 < 2000, so empty is returned. Only accepted clicks
        // move the timestamp.
        String timeStamp = getPageCache().get("cacheTimestamp");
        if (!StringUtils.isEmpty(timeStamp)) {
            long lastTimeStamp = Long.parseLong(timeStamp);
            if (System.currentTimeMillis() - lastTimeStamp < 2000L) {
                return Optional.empty();
            }
        }
        getPageCache().put("cacheTimestamp", String.valueOf(System.currentTimeMillis()));
        String eventArgs = args.getEventArgs();
        if (WTCStringUtils.isEmpty(eventArgs)) {
            return Optional.empty();
        }
        return StaffPCAppConfigService.loadBillTypeConf(eventArgs);
    }

    private Optional<SelectedBillConf> checkAndGetSelectedBillConfNew(String type) {
        // 开启单据功能
        String isFromTeam = getPageCache().get("cache_isfromteam");
        if (StringUtils.equals("1", isFromTeam)) {
            getView().showMessage(ResManager.loadKDString("仅可查看员工考勤数据，暂不支持所选操作。", "MobileHomePageFormPlugin_4", "wtc-wtss-formplugin"));
            return Optional.empty();
        }
        // Same two-second debounce as checkAndGetSelectedBillConf. The timestamp is stored before
        // the empty-type check, so a click with an empty type still starts a new window.
        String timeStamp = getPageCache().get("cacheTimestamp");
        if (!StringUtils.isEmpty(timeStamp)) {
            long lastTimeStamp = Long.parseLong(timeStamp);
            if (System.currentTimeMillis() - lastTimeStamp < 2000L) {
                return Optional.empty();
            }
        }
        getPageCache().put("cacheTimestamp", String.valueOf(System.currentTimeMillis()));
        if (WTCStringUtils.isEmpty(type)) {
            return Optional.empty();
        }
        return StaffPCAppConfigService.loadBillTypeConf(type);
    }

    private void processCustomBill(SelectedBillConf billConf) {
        boolean canApplyChoose = false;
        // Offers the apply-type chooser only when the config enables choices and the user may
        // apply for others in the config's app ("wtam" when blank) on its PC jump page.
        if (billConf.isIsshowchoices()) {
            String otherAuthApp = billConf.getOtherauthapp();
            otherAuthApp = WTCStringUtils.isNotEmpty(otherAuthApp) ? otherAuthApp : "wtam";
            canApplyChoose = MobileHomePageServiceHelper.hasApplyOtherPermission(otherAuthApp, billConf.getPcjumppage());
        }

        if (canApplyChoose) {
            this.toApplyChoosePage(billConf.getNumber());
        } else {
            Map<String, Object> customParams = new HashMap(2);
            customParams.put("isAbnormal", Boolean.FALSE);
            customParams.put("sourceApp", "myTime");
            customParams.put("selectedBillNumber", billConf.getNumber());
            // Opens the jump page under the config's auth app, or the form's app id when that is
            // blank, passing the bill number so the container knows which custom bill to show.
            String appId = WTCStringUtils.isNotEmpty(billConf.getAuthapp()) ? billConf.getAuthapp() : this.getView().getFormShowParameter().getAppId();
            BillContainerService.getInstance().openContainer(appId, customParams, billConf.getJumppage(), this.getView());
        }

    }

    private void toApplyChoosePage(String billNumber) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        // Modal chooser for the bill number; on close, closedCallBack receives billType,
        // applyType, formId, selectedBillPreset and selectedBillNumber under "close_apply_choose".
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(this, "close_apply_choose"));
        showParameter.setFormId("wtss_applychoose_m");
        showParameter.setCustomParam("custom_apply_form", billNumber);
        this.getView().showForm(showParameter);
    }

    /**
     * 根据用户当前是否有考勤期间修改界面显示模式
     *
     * @param hasPeriod
     */
    private void initControlsByAttPeriod(boolean hasPeriod) {
        // Without a period, the period selector, both statistic panels with their arrows and the
        // quota date are hidden and the empty-data panel shown.
        if (hasPeriod) {
            this.getView().setVisible(Boolean.FALSE, "nodatapanel");
        } else {
            this.getView().setVisible(Boolean.FALSE, "customperiod");
            this.getView().setVisible(Boolean.FALSE, "flexpanelap");
            this.getView().setVisible(Boolean.FALSE, "flexdropdown");
            this.getView().setVisible(Boolean.FALSE, "flexpollup");

            this.getView().setVisible(Boolean.FALSE, "qtdate");
            this.getView().setVisible(Boolean.FALSE, "flexpanelapqt");
            this.getView().setVisible(Boolean.FALSE, "flexdropdownqt");
            this.getView().setVisible(Boolean.FALSE, "flexpollupqt");
            this.getView().setVisible(Boolean.FALSE, "flexpanelap13");
            this.getView().setVisible(Boolean.FALSE, "flexpanelap14");

            this.getView().setVisible(Boolean.TRUE, "nodatapanel");
        }
    }

    /**
     * 检查移动端考勤方案是否可用
     *
     * @param schemeId
     * @return 是否有可用方案
     */
    private boolean checkScheme(Long schemeId) {
        boolean hasScheme = true;
        // Scheme id 0 or a scheme without home config counts as missing: the no-scheme text is set
        // and the no-authority panel replaces the normal one.
        if (schemeId == 0L) {
            hasScheme = false;
        } else {
            MobileHomeConf mobileHomeConf = SchemaServiceHelper.getInstance().getSchemeForHome(schemeId, "A");
            if (mobileHomeConf == null) {
                hasScheme = false;
            }
        }
        if (!hasScheme) {
            //设置提示
            Label noSchemeLabel = this.getView().getControl("labelap12");
            Label contactAdminLabel = this.getView().getControl("labelap1");
            noSchemeLabel.setText(ResManager.loadKDString("您未关联假勤自助方案。", "MobileHomePageFormPlugin_9", "wtc-wtss-formplugin"));
            contactAdminLabel.setText(ResManager.loadKDString("请联系管理员。", "MobileHomePageFormPlugin_10", "wtc-wtss-formplugin"));
            this.getView().setVisible(Boolean.FALSE, "flexnormal");
            this.getView().setVisible(Boolean.TRUE, "flexnoauthor");
        }
        return hasScheme;

    }

    private void showAttConfirmPage() {
        Long attConfirmId;
        try {
            // The cached id must parse as a long; a missing or bad value is logged and raised as a
            // business error shown to the user.
            attConfirmId = Long.valueOf(this.getPageCache().get("attConfirmId"));
        } catch (Exception e) {
            LOG.warn("MobileHomePageFormPlugin.showAttConfirmPage.getAttConfirmIdError:{}", e.getMessage());
            throw new KDBizException(ResManager.loadKDString("获取考勤确认记录数据异常，请联系管理员处理。", "PersonHomePCPlugin_6", "wtc-wtss-formplugin"));
        }
        // Zero is what updateBtnAttConfirmVisible caches when the period has no record, so nothing
        // opens.
        if (attConfirmId == 0) {
            return;
        }
        AttConfirmRecordQueryParam queryParam = new AttConfirmRecordQueryParam();
        queryParam.setIds(Collections.singleton(attConfirmId));
        // Not-yet-effective records are included so the record is found whatever its state. Only a
        // sent and effective record opens the list page focused on it; any other state opens the
        // detail form.
        queryParam.setQueryNotEffect(true);
        List<AttConfirmRecordModel> recordModels = AttConfirmQueryServiceImpl.getInstance().queryAttConfirmRecordModelList(queryParam);
        if (WTCCollections.isEmpty(recordModels)) {
            return;
        }
        AttConfirmRecordModel currentRecordModel = recordModels.get(0);
        AttConRecordStatusEnum status = currentRecordModel.getStatus();

        AttConfirmDataStatusEnum dataStatus = currentRecordModel.getDataStatus();
        if (AttConRecordStatusEnum.SEND.equals(status) && AttConfirmDataStatusEnum.EFFECT.equals(dataStatus)) {
            // 已下达且有效：展示列表界面（提示）
            showAttConfirmListPage(currentRecordModel.getType(), String.valueOf(attConfirmId));
        } else {
            // 跳转考勤确认详情
            MobileAttConfirmHelper.getInstance().openMobileAttConfirmBillDetail(attConfirmId, this.getView(), new CloseCallBack(this, "attconf"));

        }
    }

    private Long getPerAttPeriodKey(String attPeriodId) {
        Long attPeriodKey = 0L;
        // Returns the primary id cached by initPeriod for the given period id, or 0 when the cache
        // or the entry is missing.
        String cache = getPageCache().get(PER_ATTPERIOD_CACHE_KEY);
        if (WTCStringUtils.isNotEmpty(cache)) {
            Map<String, Long> attPeriodKeyMap = SerializationUtils.fromJsonString(cache, Map.class);
            if (attPeriodKeyMap.get(attPeriodId) != null) {
                attPeriodKey = attPeriodKeyMap.get(attPeriodId);
            }
        }
        return attPeriodKey;
    }

    private void showAttConfirmNotify() {
        // 查询当前用户是否有权限或者有配置
        if (!AttConfirmFormHelper.getInstance().hasAttConfirmRight(this.getView().getFormShowParameter().getAppId(), true)) {
            getView().setVisible(Boolean.FALSE, "unconfirmflex");
            return;
        }
        if (getPageCache().get("cache_id_employeeid") == null) {
            return;
        }
        List<AttConfirmRecordModel> unConfirmRecordModels = AttConfirmFormHelper.getInstance().queryNeedConfirmList(Long.parseLong(this.getPageCache().get("cache_id_employeeid")), null, false, 0L);

        if (WTCCollections.isEmpty(unConfirmRecordModels)) {
            getView().setVisible(Boolean.FALSE, "unconfirmflex");
            return;
        }
        int unConfirmSize = unConfirmRecordModels.size();
        Label unConfirmSizeLabel = getControl("unconfirmsize");
        unConfirmSizeLabel.setText(unConfirmSize + "");
        getView().updateView("unconfirmflex");
    }

    private void showAttConfirmListPage(AttConRecordTypeEnum type, String attConfirmId) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setFormId("wtss_attconfirmlist");
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        // Passes the file boid and, when known, the employee. The type and record id narrow the
        // list to one record when showAttConfirmPage supplies them; closing returns through
        // "attconf".
        showParameter.setCustomParam("cache_attfile_boid", getPageCache().get("cache_attfile_boid"));
        if (getPageCache().get("cache_id_employeeid") != null) {
            showParameter.setCustomParam("cache_id_employeeid", getPageCache().get("cache_id_employeeid"));
        }
        // 类型
        if (type != null) {
            showParameter.setCustomParam("confirmtype", type.getCode());
        }
        // 当前跳转考勤确认id
        if (attConfirmId != null) {
            showParameter.setCustomParam("currentrecordid", attConfirmId);
        }
        showParameter.setCloseCallBack(new CloseCallBack(this, "attconf"));
        getView().showForm(showParameter);
    }

    @Override
    public void segmentedControlSelected(SegmentedControlSelectEvent segmentedControlSelectEvent) {
        String showPeriod = null;
        // "periodsum" shows the period statistic panel and "holidaysum" the quota one. Any other
        // segment key changes nothing and sends no event.
        if ("periodsum".equals(segmentedControlSelectEvent.getSegmentKey())) {
            //考勤期间
            this.getView().setVisible(Boolean.TRUE, "flexpanelap13");
            this.getView().setVisible(Boolean.FALSE, "flexpanelap14");
            showPeriod = "period";
        } else if ("holidaysum".equals(segmentedControlSelectEvent.getSegmentKey())) {
            //假期
            this.getView().setVisible(Boolean.TRUE, "flexpanelap14");
            this.getView().setVisible(Boolean.FALSE, "flexpanelap13");
            showPeriod = "qt";
        }

        if (HRStringUtils.isNotEmpty(showPeriod)) {
            CustomControl customcontrol = this.getView().getControl("customcalendar");
            Map<String, Object> data = new HashMap(16);
            data.put("event", "updatePeriod");
            // Sends showPeriod together with any period texts left in periodDataMap by
            // clientCallBack; the employee id sent to extensions is 0 here.
            periodDataMap.put("showPeriod", showPeriod);
            data.put("args", periodDataMap);
            //更新考勤期间
            setCalendarCustomData(data, 0L, "updatePeriod", customcontrol);
        }

    }

    /**
     * @param view
     * @Description 更新日历考勤确认按钮是否可见
     * @return void
     */
    private void updateBtnAttConfirmVisible(IFormView view) {
        // Shows "btn_attcon" and "periodconfirm" only when the current period has a confirmation
        // record whose status is not CONFIRM, REVOKE or GEN. With no cached "PerAttId" visibility
        // is left as is.
        String perAttPeriodIdStr = view.getPageCache().get("PerAttId");
        Long attConfirmRecordId = 0L;
        if (!WTCStringUtils.isEmpty(perAttPeriodIdStr)) {
            AttConfirmRecordModel queryAttConfirmRecord = AttConfirmServiceHelper.instance().getAttConfirmWithPeriodId((Long.valueOf(perAttPeriodIdStr)));
            boolean isShowConfirm = queryAttConfirmRecord != null;
            if (queryAttConfirmRecord != null) {
                attConfirmRecordId = queryAttConfirmRecord.getId();
                AttConRecordStatusEnum status = queryAttConfirmRecord.getStatus();
                if (AttConRecordStatusEnum.CONFIRM.equals(status)) {
                    // 已确认隐藏掉考勤期间的确认按钮、日历考勤确认按钮
                    isShowConfirm = false;
                } else if (AttConRecordStatusEnum.REVOKE.equals(status) || AttConRecordStatusEnum.GEN.equals(status)) {
                    isShowConfirm = false;
                }

                LOG.warn("AttConfirmServiceHelper.updateBtnAttConfirmVisible.perAttPeriodIdStr:{},attConfirmId:{},confStatus:{}", perAttPeriodIdStr, attConfirmRecordId, status);
            }
            view.setVisible(isShowConfirm, "btn_attcon", "periodconfirm");
        }
        // Caches the record id, or "0" when none was found. showAttConfirmPage treats 0 as nothing
        // to open, and the calendar "attConfirm" event may overwrite it later.
        view.getPageCache().put("attConfirmId", String.valueOf(attConfirmRecordId));
    }
}
