/*
 * Builds and drives an employee's personal attendance home page on PC: a calendar of daily
 * attendance states and punch records, day, period and quota statistics, fast-apply shortcuts and
 * common problems. beforeBindData resolves the employee, default query date, attendance file,
 * self-service scheme and rule, and stores their ids in the page cache. Every later handler
 * (property changes, clicks, calendar custom events, close callbacks) reads those cache entries
 * back, so they all depend on that initialisation having run. Dialogs opened here report back
 * through closedCallBack by action id ("appConfig", "selectAttper", "saveconfig", "attconf"), and
 * each action refreshes only the section it affects. Extension plugins may override the default
 * query date, the calendar payload and the apply page for preset bills.
 */
package kd.wtc.wtss.formplugin.web.pc;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.wtc.wtbs.business.custom.OnWTCCustomControlEventArgs;
import kd.sdk.wtc.wtbs.business.custom.WTCCustomControlExtPlugin;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEventArgs;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.sdk.wtc.wtss.business.homepage.QueryDataDateEventArgs;
import kd.sdk.wtc.wtss.business.homepage.QueryDataDateExtPlugin;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.person.WTCEmployeeQuerySupport;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodQueryServiceImpl;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.util.NumberUtils;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.business.attconfirm.impl.AttConfirmQueryServiceImpl;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;
import kd.wtc.wtss.business.attstatistics.AttConfirmServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.HomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.QuotaStatisticIndexService;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.pc.PersonHomePCBusiness;
import kd.wtc.wtss.business.servicehelper.pc.PersonHomePCCountBusiness;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.constants.PersonHomePCConstants;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.SelectedBillConf;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarInitModel;
import kd.wtc.wtss.common.dto.mobilehome.DateDataModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * One instance serves as the form plugin and as the listener for card-entry row clicks, tab
 * switches, F7 lookups and hyperlink clicks. All of these callbacks share state only through the
 * page cache and the data model.
 */
@SdkDeprecated
public final class PersonHomePCPlugin extends AbstractFormPlugin implements RowClickEventListener,
        PersonHomePCConstants, TabSelectListener, BeforeF7SelectListener, HyperLinkClickListener {

    private static final Log LOG = LogFactory.getLog(PersonHomePCPlugin.class);

    /**
     * Wires every interactive control to this class. The fast-apply entry and the quota entry both
     * feed entryRowClick, which tells them apart by entry key. The quota entry's hyperlinks also
     * reach hyperLinkClick. The attstavector container joins the plain click handler, whose action
     * depends on the currently selected tab.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("flexmore", "labelmore", "configap", "labelquestion1", "labelquestion2", "labelquestion3", "btn_attcon");
        CardEntry appContainer = this.getView().getControl("fastappentryentity");
        appContainer.addRowClickListener(this);
        CardEntry qtEntryEntityCountContainer = this.getView().getControl("qtentryentitycount");
        qtEntryEntityCountContainer.addRowClickListener(this);
        qtEntryEntityCountContainer.addHyperClickListener(this);

        Tab tab = this.getControl("tabap");
        tab.addTabSelectListener(this);

        Container container = this.getControl("attstavector");
        container.addClickListener(this);

        // Both period fields share beforeF7Select, which cancels the platform lookup and opens its
        // own filtered list instead.
        addBeforeF7SelectListener("attperiodentry");
        addBeforeF7SelectListener("attperiod");

    }

    private void addBeforeF7SelectListener(String key) {
        // The control is cast to BasedataEdit, so the key must name a basedata field; any other
        // control type fails with a ClassCastException.
        BasedataEdit personAddEdit = this.getView().getControl(key);
        personAddEdit.addBeforeF7SelectListener(this);
    }

    /**
     * The order of steps matters. The query date comes first because the calendar init and the
     * attendance-file lookup both use it. Each failed precondition (no valid file, no scheme)
     * calls initControlWithoutValidValue and returns before the scheme, file and rule ids are
     * cached. That sets cache_normal_init, which makes customEvent ignore calendar events.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        LOG.info("pcpersonhome beforeBindData begin...");

        Long employeeId = BillUnifyService.getEmployeeBoId();
        Date queryDate = null;
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // querydate may be missing from the entity type, so the property is checked before it is
        // read. When it is missing, or holds null, the default date is used.
        if (dataEntity.containsProperty("querydate")) {
            queryDate = dataEntity.getDate("querydate");
        }
        if (queryDate == null) {
            // The computed default is written back so later reads of querydate see the same day.
            // getQueryDataDate accepts a null employee and then falls back to yesterday.
            queryDate = getQueryDataDate(employeeId);
            dataEntity.set("querydate", queryDate);
        }
        String queryDateStr = WTCDateUtils.date2Str(queryDate, "yyyy-MM-dd");
        // 初始化日历
        initCalendar(employeeId, queryDateStr);

        // getEmployeeBoId may return null. Storing 0 instead lets every later Long.parseLong of
        // cache_id_employeeid succeed. The calendar init above still received the raw value.
        employeeId = Optional.ofNullable(employeeId).orElse(0L);
        this.getPageCache().put("cache_id_employeeid", String.valueOf(employeeId));
        Map<String, String> attFile = MobileHomePageServiceHelper.getAttFileWithEmployeeId(employeeId, queryDateStr);
        // 档案失效不展示
        if (HRMapUtils.isEmpty(attFile)) {
            this.initControlWithoutValidValue();
            this.getView().showErrorNotification(ResManager.loadKDString(
                    "您无有效的考勤档案，请联系管理员。", "PersonHomePCPlugin_0", "wtc-wtss-formplugin"));
            return;
        }
        // schemeId
        long schemeId = MobileHomePageBusiness.getInstance().getSchemeIdWithWorkspace(attFile, "A");
        // A scheme id of 0 means no self-service scheme is linked for workspace "A". This is
        // handled the same way as a missing file.
        if (schemeId == 0L) {
            this.initControlWithoutValidValue();
            this.getView().showErrorNotification(ResManager.loadKDString(
                    "您未关联假勤自助方案，请联系管理员。", "PersonHomePCPlugin_1", "wtc-wtss-formplugin"));
            return;
        }
        // ruleId 快捷申请要用
        DynamicObject ruleByScheme = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");
        // The rule is read straight from the scheme's result, so a scheme without a rule would
        // fail here with a null dereference.
        long ruleId = ruleByScheme.getLong("id");
        // The file map carries boid as a string, so a missing or non-numeric value throws
        // NumberFormatException and aborts binding.
        Long attfileBoid = Long.parseLong(attFile.get("boid"));
        LOG.info("pcpersonhome archives schemeId:{} attfileBoid:{}", schemeId, attfileBoid);
        // These three cache entries are read by propertyChanged, click, showConfigPage,
        // closedCallBack, initCalendarState and setAttRecordData. cache_attfile_boid can later be
        // overwritten when the user picks another attendance period.
        this.getPageCache().put("cache_scheme_id", String.valueOf(schemeId));
        this.getPageCache().put("cache_attfile_boid", String.valueOf(attfileBoid));
        this.getPageCache().put("cache_rule_id", String.valueOf(ruleId));
        // A rule without a quota configuration yields 0 here, and initPersonCount then hides the
        // quota tab instead of loading quota statistics.
        long quotaConfigId = ruleByScheme.getLong("quotaconfig.id");

        // 快捷申请
        StaffPCAppConfigService.initFastApp(ruleId, this.getView());
        // 考勤人员统计
        this.initPersonCount(schemeId, quotaConfigId, attfileBoid, employeeId);
        // 常见问题
        this.initCommonProblem(schemeId);
    }

    /**
     * Handles user edits of three fields. The daydate change reloads day statistics and the
     * calendar month. The attperiodentry change reloads the period summary. The qtdate change
     * reloads quota statistics. Only the first ChangeData of the change set is looked at.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String fieldKey = args.getProperty().getName();
        // getEleFromArr returns an Optional of the first change. Both values fall back to null
        // when the change set is empty, which reSetOldVal then treats as a cleared field.
        Object newValue = WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).isPresent() ? WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).get().getNewValue() : null;
        Object oldValue = WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).isPresent() ? WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).get().getOldValue() : null;
        // This relies on beforeBindData having cached both ids. The scheme id is cached only when
        // a file and a scheme were found.
        long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        LOG.info("pcteamhome.beforeBindData.employeeId:{}", employeeId);
        long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_scheme_id"));
        if (fieldKey.equals("daydate")) {
            // A cleared date is put back to its old value and nothing is reloaded, so the page
            // always has a day to show.
            if (reSetOldVal(oldValue, newValue, "daydate")) return;
            Date queryDate = (Date) newValue;
            String nowDateStr = WTCDateUtils.date2Str(queryDate, "yyyy-MM-dd");
            PersonHomePCCountBusiness.getInstance().setDateDetail(nowDateStr, schemeId, this.getView(), employeeId);
            CalendarGetDataModel queryDateModel = new CalendarGetDataModel();
            queryDateModel.setChooseDay(nowDateStr);
            // The calendar data request covers the whole month of the picked date as "yyyy-MM-dd"
            // strings. For a day in a 30-day month, that gives 30 strings from the first to the
            // last day. These strings feed initCalendarState, which reads the first and last
            // entries as its query range.
            List<String> dateRange = WTCDateUtils.getDateRange(WTCDateUtils.getBeginDayOfMonth(queryDate), WTCDateUtils.getEndDayOfMonth(queryDate))
                    .stream()
                    .map(item -> WTCDateUtils.date2Str(item, "yyyy-MM-dd"))
                    .collect(Collectors.toList());
            queryDateModel.setDateList(dateRange);
            // Passing true asks the calendar to move its selection to the new date, unlike
            // calendar-driven refreshes, which pass false.
            this.initCalendarState(queryDateModel, true);
        } else if (fieldKey.equals("attperiodentry")) {
            // The period entry id chosen in the F7 is used to reload the person's attendance
            // period. An empty result skips the summary reload but still updates the confirm
            // button. A cleared period is restored the same way as daydate.
            if (reSetOldVal(oldValue, newValue, "attperiodentry")) return;
            DynamicObject dynamicObject = getModel().getDataEntity().getDynamicObject("attperiodentry");
            Long personAttPeriodId = dynamicObject.getLong("id");
            PerAttPeriodQueryServiceImpl instance = PerAttPeriodQueryServiceImpl.getInstance();
            PerAttPeriodQueryParam queryParam = new PerAttPeriodQueryParam();
            queryParam.setExtendQFilter(new QFilter("id", "=", personAttPeriodId));
            List<PerAttPeriod> perAttPeriod = instance.queryPerAttPeriodEntity(queryParam);
            if (!CollectionUtils.isEmpty(perAttPeriod)) {
                PerAttPeriod entry = perAttPeriod.get(0);
                // The cache is updated so that the config dialog and the saveconfig refresh use
                // the newly chosen period. The file boid is replaced as well, because a period can
                // belong to a different attendance file than the one found at binding.
                this.getView().getPageCache().put("PerAttId", String.valueOf(personAttPeriodId));
                //获取期间id
                String personAttPeriodIdStr = entry.getId();
                this.getView().getPageCache().put("PerAttIdStr", personAttPeriodIdStr);
                long attFileBid = entry.getFileBoId();
                this.getView().getPageCache().put("cache_attfile_boid", String.valueOf(attFileBid));
                LOG.info("mobilehome initStatistic query begin...");
                // The call uses the same workspace and arguments as initPersonCount, so the period
                // tab shows the same kind of summary it had at binding, now for the chosen period.
                Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(employeeId, "A", personAttPeriodIdStr, schemeId, 2, attFileBid);
                LOG.info("mobilehome initStatistic query end...");
                List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>) summaryConfig.get("show");
                setDatePreDetail(showSummary);
            }
            // The attendance-confirm button's visibility is recomputed after every period change,
            // whether or not the period was found.
            AttConfirmServiceHelper.instance().updateBtnAttConfirmVisible(getView());
        } else if ("qtdate".equals(fieldKey)) {
            // A cleared quota date is restored the same way as daydate.
            if(reSetOldVal(oldValue, newValue, "qtdate")) return;
            Date date = this.getView().getModel().getDataEntity().getDate("qtdate");
            // If the entity still holds no date, today is used and written back, so the quota
            // query and the detail list read the same year.
            if (date == null) {
                date = new Date();
                this.getView().getModel().getDataEntity().set("qtdate", date);
            }
            //查定额统计数据
            QuotaStatisticIndexService.getInstance().setQuotaDetail(schemeId, date, this.getView(), "2", employeeId);
        }
    }

    /**
     * Restores a field whose new value is null and tells the caller to stop. beginInit/endInit
     * wrap the restore so the data model does not treat it as a user edit and raise
     * propertyChanged again. A non-null new value returns false and the caller goes on.
     */
    private boolean reSetOldVal(Object oldVal, Object newVal, String key) {
        if (newVal == null) {
            getModel().beginInit();
            getModel().setValue(key, oldVal);
            getModel().endInit();
            return true;
        }
        return false;
    }

    /**
     * Loads the statistics panels at binding time. It stops with an error when the employee has no
     * attendance periods. Otherwise it selects the period containing the query date, caches the
     * selectable period ids for the F7, fills the period summary and day detail, and loads quota
     * statistics when a quota configuration exists.
     */
    private void initPersonCount(long schemeId, long quotaConfigId, Long attfileBid, long employeeId) {
        List<PerAttPeriod> userAllPeriods = MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId(employeeId);
        if (CollectionUtils.isEmpty(userAllPeriods)) {
            // Without any period, none of the statistics panels can be filled, so all of them are
            // hidden together.
            this.getView().setVisible(false, "flexpanelap", "dateflex", "perflex", "qtflex", "attstavector");
            this.getView().showErrorNotification(ResManager.loadKDString(
                    "您的档案未有人员考勤期间，导致首页数据无法查看，请联系管理员。", "PersonHomePCPlugin_2", "wtc-wtss-formplugin"));
            return;
        }
        // The day tab is the starting state, so the period and quota selectors and panels are
        // hidden here, matching what tabSelected does for the day tab.
        this.getView().setVisible(false, "attperiod", "flexattperoidconf", "perflex", "qtdate", "qtflex");
        // The default date is recomputed rather than read from querydate. Without a plugin
        // override this gives the same day beforeBindData got, but it also calls the extension
        // plugin a second time.
        Date queryDate = getQueryDataDate(employeeId);
        String nowDateStr = WTCDateUtils.date2Str(queryDate, "yyyy-MM-dd");
        this.getPageCache().put("cache_date", nowDateStr);
        this.getPageCache().put("current_statistic_mode", "mode_day");
        this.getModel().setValue("daydate", queryDate);
        // 考勤期间过滤用 月份小于等于当前periodId
        List<Long> perAttIds = new ArrayList<>(userAllPeriods.size());
        long nowTime = queryDate.getTime();
        //默认人员考勤期间为第一条数据
        String personAttPeriodId = userAllPeriods.get(0).getPrimaryId() + "";
        String attPeriodId = userAllPeriods.get(0).getAttPeriodId() + "";
        //日期统计配置使用
        String personAttPeriodIdStr = userAllPeriods.get(0).getId();
        for (PerAttPeriod periodReport : userAllPeriods) {

            if (periodReport.getPerAttBeginDate().getTime() < queryDate.getTime()) {
                perAttIds.add(periodReport.getPrimaryId());
            }

            // 获取当前日期所在的考勤期间
            // Both bounds are inclusive and compared as epoch milliseconds. If several periods
            // contain the query date, the last one in list order wins.
            if (nowTime >= periodReport.getPerAttBeginDate().getTime()
                    && nowTime <= periodReport.getPerAttEndDate().getTime()) {
                personAttPeriodId = periodReport.getPrimaryId() + "";
                attPeriodId = periodReport.getAttPeriodId() + "";
                personAttPeriodIdStr = periodReport.getId();
            }
        }

        // The period F7 fields are filled and the same period is cached under
        // PerAttId/PerAttIdStr. perAttIds is stored as JSON because the page cache holds strings
        // only.
        this.getModel().setValue("attperiodentry", personAttPeriodId);
        this.getModel().setValue("attperiod", attPeriodId);
        this.getPageCache().put("PerAttIds", SerializationUtils.toJsonString(perAttIds));
        this.getPageCache().put("PerAttId", personAttPeriodId);
        this.getPageCache().put("PerAttIdStr", personAttPeriodIdStr);
        LOG.info("mobilehome initStatistic query begin...");
        Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(employeeId, "A", personAttPeriodIdStr, schemeId, 2, attfileBid);
        LOG.info("mobilehome initStatistic query end...");
        List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>) summaryConfig.get("show");
        this.setDatePreDetail(showSummary);

        // 考勤人员统计: 查询考勤结果
        PersonHomePCCountBusiness.getInstance().setDateDetail(nowDateStr, schemeId, this.getView(), employeeId);

        AttConfirmServiceHelper.instance().updateBtnAttConfirmVisible(getView());

        // quotaConfigId 0 hides the quota tab and skips caching, so quotaconfig.id stays absent.
        // The saveconfig callback then parses it as 0 and skips the quota refresh.
        if (quotaConfigId == 0) {
            this.getView().setVisible(false, "qttabpage");
            return;
        } else {
            this.getPageCache().put("quotaconfig.id", quotaConfigId + "");
            Date date = this.getView().getModel().getDataEntity().getDate("qtdate");
            //查定额统计数据
            QuotaStatisticIndexService.getInstance().setQuotaDetail(schemeId, date, this.getView(), "2", employeeId);
        }


    }

    /**
     * Rebuilds the perentryentitycount rows from the summary details. Each new row takes its value
     * and a label of the form name(unit description). For example, a detail named Late whose unit
     * description is h gives the label "Late(h)".
     */
    private void setDatePreDetail(List<SummaryConfDetail> showSummary) {
        DynamicObjectCollection dynamicObjects = this.getModel().getDataEntity(true).getDynamicObjectCollection("perentryentitycount");
        // The entry's row type can only be taken from an existing row, and deleteEntryData removes
        // them all. So the type is captured from the first row into the cache once, before any
        // deletion, for getPerEntryEntityType to reuse.
        if (CollectionUtils.isNotEmpty(dynamicObjects) && WTCStringUtils.isEmpty(this.getPageCache().get("perentryentitycounttype"))) {
            EntryType entryType = (EntryType) dynamicObjects.get(0).getDynamicObjectType();
            getPageCache().put("perentryentitycounttype", WTCSerializationUtils.serializeToBase64(entryType));
        }
        // No summary details to show means the period tab is simply left with no rows.
        if (CollectionUtils.isEmpty(showSummary)) {
            this.getModel().deleteEntryData("perentryentitycount");
            return;
        }
        EntryType entryType = this.getPerEntryEntityType(dynamicObjects);
        // The type is fetched before the rows are cleared, because its fallback reads the first
        // existing row.
        this.getModel().deleteEntryData("perentryentitycount");
        // No cached type and no row to take it from leaves the entry empty rather than failing.
        if (entryType == null) {
            return;
        }
        for (SummaryConfDetail summaryConfDetail : showSummary) {
            DynamicObject dynamicObject = new DynamicObject(entryType);
            dynamicObject.set("datasouvaluepre", summaryConfDetail.getAttItemValue());
            dynamicObject.set("datasounamepre", summaryConfDetail.getName() + "(" + UnitDataEnum.getRetDesc(summaryConfDetail.getUnit()) + ")");
            dynamicObjects.add(dynamicObject);
        }
        // The rows are added straight to the collection, so updateView is needed to push them to
        // the client.
        this.getView().updateView("perentryentitycount");
    }

    /**
     * Dispatches plain clicks by control key. The rule id is parsed before the switch for every
     * key, so each click depends on cache_rule_id having been cached at binding. The current tab
     * decides which statistics configuration attstavector opens.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        Long ruleId = Long.parseLong(this.getView().getPageCache().get("cache_rule_id"));
        String key = control.getKey();
        Tab tab = this.getControl("tabap");
        String staType = tab.getCurrentTab();
        switch (key) {
            // 查看更多问题
            case "flexmore":
            // The flex container and its label both open the same problem list, so a click
            // anywhere in the area works.
            case "labelmore":
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                showParameter.setFormId("wtss_problemlist");
                this.getView().showForm(showParameter);
                break;
            // 快捷申请设置
            case "configap":
                // Opens the fast-apply settings for the current rule. Its "appConfig" callback
                // rebuilds the fast-apply entry so that changes appear without a reload.
                FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.setFormId("wtss_appconfig");
                OpenStyle openStyle = formShowParameter.getOpenStyle();
                Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));
                formShowParameter.setCustomParam("ruleId", ruleId);
                formShowParameter.setCloseCallBack(new CloseCallBack(this, "appConfig"));
                this.getView().showForm(formShowParameter);
                break;
            // 常见问题
            case "labelquestion1":
                // 查看常见问题详情
                PersonHomePCBusiness.getInstance().goToProblemDetail(getView(), 1);
                break;
            case "labelquestion2":
                // 查看常见问题详情
                PersonHomePCBusiness.getInstance().goToProblemDetail(getView(), 2);
                break;
            case "labelquestion3":
                // 查看常见问题详情
                PersonHomePCBusiness.getInstance().goToProblemDetail(getView(), 3);
                break;
            // Maps the active tab to a configuration type: day gives "A", period gives "B", quota
            // gives "C". Any other tab opens nothing.
            case "attstavector":
                if ("daytabpage".equals(staType)) {
                    showConfigPage(this.getView(), "A");
                } else if ("pertabpage".equals(staType)) {
                    showConfigPage(this.getView(), "B");
                } else if ("qttabpage".equals(staType)) {
                    showConfigPage(this.getView(), "C");
                }
            default:
                break;
        }
    }

    /**
     * The "attconf" operation is started from customEvent after the confirmation id has been
     * cached. The confirmation page opens only when that operation succeeds.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        String opKey = evt.getOperateKey();
        if ("attconf".equals(opKey) && evt.getOperationResult().isSuccess()) {
            this.showAttConfirmPage();
        }
    }

    /**
     * Opens the statistics configuration dialog, passing the cached rule, scheme, date, file,
     * period and quota ids. The parameter names here, such as cache_schemeId_id, are the ones the
     * dialog reads, not this page's cache keys. The quota id is null when no quota configuration
     * was cached. The "saveconfig" callback refreshes every statistics section.
     */
    private void showConfigPage(IFormView view, String configType) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("wtss_countcig");
        Long ruleId = Long.parseLong(this.getView().getPageCache().get("cache_rule_id"));
        long schemeId = Long.parseLong(this.getPageCache().get("cache_scheme_id"));
        String nowDateStr = this.getView().getPageCache().get("cache_date");
        String personAttPeriodIdStr = this.getPageCache().get("PerAttIdStr");
        Map<String, Object> configParams = new HashMap<>(3);
        configParams.put("cache_rule_id", ruleId);
        configParams.put("cache_schemeId_id", schemeId);
        configParams.put("perioddate", nowDateStr);
        configParams.put("configtype", configType);
        configParams.put("cache_attfile_boid", Long.parseLong(view.getPageCache().get("cache_attfile_boid")));
        configParams.put("PerAttIdStr", personAttPeriodIdStr);
        configParams.put("quotaconfig.id", this.getPageCache().get("quotaconfig.id"));
        CloseCallBack callBack = new CloseCallBack(this, "saveconfig");
        showParameter.setCloseCallBack(callBack);
        showParameter.setCustomParams(configParams);
        showParameter.setCaption(ResManager.loadKDString("考勤统计", "AttStaVectorName", "wtc-wtss-formplugin"));
        view.showForm(showParameter);
    }

    /**
     * Handles dialog closes by action id. The rule id is parsed for every action, so cache_rule_id
     * must exist even for actions that do not use it.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        Long ruleId = Long.parseLong(this.getView().getPageCache().get("cache_rule_id"));
        switch (actionId) {
            case "appConfig":
                StaffPCAppConfigService.initFastApp(ruleId, this.getView());
                break;
            case "selectAttper":
                // The period list returns a map with pkvalue and attperiod. A null or empty map,
                // as when the dialog is closed without a choice, leaves both fields unchanged.
                Map<String, String> returnData = (Map<String, String>) closedCallBackEvent.getReturnData();
                if (returnData != null && returnData.size() > 0) {
                    this.getModel().setValue("attperiodentry", returnData.get("pkvalue"));
                    this.getModel().setValue("attperiod", returnData.get("attperiod"));
                }
                break;
            case "saveconfig":
                //考勤人员统计配置信息保存后,刷新考勤人员统计数据
                long employeeId = Long.parseLong(this.getPageCache().get("cache_id_employeeid"));
                long schemeId = Long.parseLong(this.getPageCache().get("cache_scheme_id"));
                Long attFileBid = Long.parseLong(this.getPageCache().get("cache_attfile_boid"));
                Date queryDate = this.getModel().getDataEntity().getDate("daydate");
                String nowDateStr = WTCDateUtils.date2Str(queryDate, "yyyy-MM-dd");
                //考勤结果
                PersonHomePCCountBusiness.getInstance().setDateDetail(nowDateStr, schemeId, this.getView(), employeeId);
                //考勤期间
                LOG.info("pcpersonhome initStatistic query begin...");
                String personAttPeriodIdStr = this.getView().getPageCache().get("PerAttIdStr");
                Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(employeeId, "A", personAttPeriodIdStr, schemeId, 2, attFileBid);
                LOG.info("pcpersonhome initStatistic query end...");
                List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>) summaryConfig.get("show");
                this.setDatePreDetail(showSummary);

                //刷新定额统计
                String cacheQuotaConfigId = this.getPageCache().get("quotaconfig.id");
                // isDigits rejects null and empty strings, so a missing cache entry becomes 0 and
                // the quota refresh is skipped instead of failing to parse.
                long quotaConfigId = NumberUtils.isDigits(cacheQuotaConfigId) ? Long.parseLong(cacheQuotaConfigId) : 0L;
                if (quotaConfigId != 0) {
                    Date date = this.getView().getModel().getDataEntity().getDate("qtdate");
                    //查定额统计数据
                    QuotaStatisticIndexService.getInstance().setQuotaDetail(schemeId, date, this.getView(), "2", employeeId);
                }
                break;
            case "attconf":
                // When the confirmation page closes, the button's visibility is recomputed. The
                // punch records are reloaded for the cached confirmDate, but only if that date
                // parses as yyyy-MM-dd.
                AttConfirmServiceHelper.instance().updateBtnAttConfirmVisible(getView());
                String confirmDate = this.getPageCache().get("confirmDate");
                if (WTCDateUtils.str2Date(confirmDate, "yyyy-MM-dd") != null) {
                    setAttRecordData(confirmDate);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Handles row clicks on both card entries. On the fast-apply entry, the clicked row's fastbill
     * code is resolved to its bill configuration, and the quick page opens. On the quota entry,
     * the quota detail list opens.
     */
    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowClick(evt);
        CardEntry cardEntry = (CardEntry) evt.getSource();
        String entryKey = cardEntry.getEntryKey();
        // 快捷申请
        if ("fastappentryentity".equals(entryKey)) {
            int openIndex = this.getModel().getEntryCurrentRowIndex("fastappentryentity");
            String quickBill = (String) this.getModel().getValue("fastbill", openIndex);
            Optional<SelectedBillConf> selectedBillConfOpl = StaffPCAppConfigService.loadBillTypeConf(quickBill);
            // An unknown bill code or a blank quick page does nothing. Quick type "A" opens a
            // new-bill page; any other type opens the bill list.
            if (!selectedBillConfOpl.isPresent()) {
                return;
            }
            SelectedBillConf selectedBillConf = selectedBillConfOpl.get();
            if (WTCStringUtils.isNotEmpty(selectedBillConf.getQuickpage())) {
                showAddNewPage(selectedBillConf.getQuickpage(), "A".equals(selectedBillConf.getQuicktype()), selectedBillConfOpl.get().isIssyspreset());
            }
        } else if ("qtentryentitycount".equals(entryKey)) {
            //定额统计
            showQTLineDetailList();
        }
    }

    /**
     * Receives events from the custom calendar control. If the page was bound without a valid file
     * or scheme, cache_normal_init is set and every event is ignored, because the cache entries
     * the handlers parse were never written.
     */
    @Override
    public void customEvent(CustomEventArgs cea) {
        String key = cea.getKey();
        String eventName = cea.getEventName();
        LOG.info("pcpersonhome key:{} eventName:{} eventArgs:{} ", key, eventName, cea.getEventArgs());
        if (!StringUtils.isEmpty(this.getPageCache().get("cache_normal_init"))) {
            return;
        }
        CalendarGetDataModel calendarGetDataModel;
        if ("customcalendar".equals(key) && "getDateData".equals(eventName)) {
            // For getDateData, the arguments are a JSON CalendarGetDataModel holding the chosen
            // day and the visible date list. false means the calendar keeps its own position,
            // since the user already moved it.
            calendarGetDataModel = SerializationUtils.fromJsonString(cea.getEventArgs(), CalendarGetDataModel.class);
            initCalendarState(calendarGetDataModel, false);

            getModel().setValue("daydate", calendarGetDataModel.getChooseDay());
        } else if ("customcalendar".equals(key) && "getAttRecord".equals(eventName)) {
            // 获取考勤详情
            setAttRecordData(cea.getEventArgs());

            getModel().setValue("daydate", cea.getEventArgs());
        } else if ("customcalendar".equals(key) && "abnormalDeal".equals(eventName)) {
            // 异常处理
            AbnormalDealModel abnormalDealModel = SerializationUtils.fromJsonString(cea.getEventArgs(), AbnormalDealModel.class);
            PersonHomePCBusiness.getInstance().showAddNewFormForAbnormal(this.getView(), abnormalDealModel);
        } else if ("customcalendar".equals(key) && "attConfirm".equals(eventName)) {
            // For attConfirm, the arguments are a JSON object with attConfirmId and confirmDate.
            // Both are cached before the "attconf" operation is invoked, because afterDoOperation
            // and the later close callback read them back from the cache. Without an id nothing
            // happens.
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
     * Sends the calendar its "init" event with the chosen day and the earliest month it may page
     * back to. The month data follows in later "dateData" events.
     */
    private void initCalendar(Long employeeId, String queryDateStr) {
        LOG.info("pcpersonhome chooseDay : {}", queryDateStr);
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap<>(16);
        CalendarInitModel calendarInitModel = new CalendarInitModel();
        calendarInitModel.setEarliestMonth("2015-01");
        calendarInitModel.setChooseDay(queryDateStr);
        data.put("event", "init");
        data.put("args", calendarInitModel);
        customcontrol.setData(data);
    }

    /**
     * Builds the calendar's "dateData" payload for one visible range. It first reads the
     * attendance files valid in the chosen day's month with their validity ranges. It then loads
     * schedules and displayed attendance items for those files and merges them into per-day
     * states. Punch records for the chosen day are added, along with confirmation and extra data.
     * An extension plugin may rewrite the payload before it is sent.
     */
    private void initCalendarState(CalendarGetDataModel calendarGetDataModel, Boolean isLocateDate) {
        long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_scheme_id"));
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap<>(16);
        // 异常处理项
        Set<Long> abnormalConfig = SchemaServiceHelper.getInstance().getAbnormalConfig(schemeId, "A");
        // 考勤档案
        String yearMonth = StringUtils.substring(calendarGetDataModel.getChooseDay(), 0, 7);
        Date beginDayOfMonth = WTCDateUtils.getBeginDayOfMonth(yearMonth);
        Date lastDayOfMonth = WTCDateUtils.getLastDayOfMonth(yearMonth);
        Map<Long, Tuple<Date, Date>> tupleMap = HomePageServiceHelper.getInstance()
                .getAttFileMapWithEmployeeId(employeeId, beginDayOfMonth, lastDayOfMonth);
        // 获取排班、首页显示配符的数据接口
        LOG.info("pcpersonhome initCalendarState queryScheduleInfoByAttFileBoId begin... abnormalConfig:{} tupleMap:{}", abnormalConfig, tupleMap);
        Map<String, Map<String, Object>> scheduleInfo = HomePageServiceHelper.getInstance().queryScheduleInfoByMultiBo(employeeId, tupleMap,
                calendarGetDataModel.getChooseDay(), abnormalConfig);
        // The item query spans the first to the last entry of the date list. The list must
        // therefore be non-empty and in date order; an empty list throws
        // IndexOutOfBoundsException.
        Map<String, List<DailySource>> dailySourceData = SchemaServiceHelper.getInstance().getPeriodAttItems(schemeId, "A", employeeId, calendarGetDataModel
                        .getDateList().get(0), calendarGetDataModel.getDateList().get(calendarGetDataModel.getDateList().size() - 1), tupleMap,
                2);
        if (scheduleInfo != null && LOG.isDebugEnabled()){
            LOG.debug("pcpersonhome initCalendarState scheduleInfo:{}", SerializationUtils.toJsonString(scheduleInfo));
        }

        // 获取日历所需要的数据
        List<DateStateModel> dateStateModels = HomePageServiceHelper.getInstance()
                .getCalendarData(tupleMap, calendarGetDataModel, scheduleInfo, dailySourceData);
        // The day states are cached as Base64 so that setAttRecordData can later reuse them
        // without recomputing. When no states come back, the cache keeps whatever an earlier call
        // stored, and an empty string is passed to the record lookup.
        String dateStateStrings = "";
        if (!CollectionUtils.isEmpty(dateStateModels)) {
            dateStateStrings = SerializationUtils.serializeToBase64(dateStateModels);
            this.getView().getPageCache().put("cache_id_date_state", dateStateStrings);
        }
        //获取考勤记录
        List<AttRecordModel> attRecordModel = HomePageServiceHelper.getInstance()
                .getSignCardDetailWithEmployeeId(employeeId, schemeId, calendarGetDataModel.getChooseDay(), "0", dateStateStrings, false, null);
        DateDataModel dateDataModel = new DateDataModel();
        dateDataModel.setDateList(dateStateModels);
        dateDataModel.setAttRecord(attRecordModel);
        data.put("event", "dateData");
        data.put("isLocateDate", isLocateDate);
        data.put("args", dateDataModel);
        // Confirmation and extra data are added to the payload before any plugin sees it, so a
        // plugin can change them as well.
        HomePageServiceHelper.getInstance().setAttConfirmByDate(data, employeeId, WTCDateUtils.str2Date(calendarGetDataModel.getChooseDay(), "yyyy-MM-dd"));
        HomePageServiceHelper.getInstance().setData(data, attRecordModel, calendarGetDataModel.getChooseDay(), employeeId);

        // 集成的插件
        WTCPluginProxy<WTCCustomControlExtPlugin> workCalendarExtPlugin = WTCPluginProxyFactory.create(null, WTCCustomControlExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.WorkCalendarCustomExt", null);
        if (workCalendarExtPlugin.hasPlugin()) {
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(data));
            Map<String, Object> request = WTCMaps.JsonToMap(jsonObject);
            //返回的集合新增员工id,type
            request.put("attPersonId", employeeId);
            request.put("type", "pc");
            workCalendarExtPlugin.invokeReplace(hrPlugin -> {
                OnWTCCustomControlEventArgs args = new OnWTCCustomControlEventArgs(this.getView().getPageId(), "dateData", request);
                hrPlugin.onSetCustomData(args);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("WorkCalendarCustomExt.class:{},eventName:{}", hrPlugin.getClass().getName(), "dateData");
                }
            });
            customcontrol.setData(request);
        } else {

            customcontrol.setData(data);
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("pcpersonhome initCalendarState dateDataModel:{}", SerializationUtils.toJsonString(dateDataModel));
        }
    }


    /**
     * Reloads only the punch-record panel for one yyyy-MM-dd date, using the day states cached by
     * the last initCalendarState. Records are sorted by date ascending before confirmation and
     * extra data are added. The payload goes out as an "attRecord" event through the same optional
     * extension path as the month data.
     */
    private void setAttRecordData(String date) {
        CustomControl customcontrol = this.getView().getControl("customcalendar");
        Map<String, Object> data = new HashMap<>(16);
        long employeeId = Long.parseLong(this.getView().getPageCache().get("cache_id_employeeid"));
        long schemeId = Long.parseLong(this.getView().getPageCache().get("cache_scheme_id"));
        String dateState = this.getView().getPageCache().get("cache_id_date_state");
        //获取考勤记录
        List<AttRecordModel> attRecordModel = HomePageServiceHelper.getInstance()
                .getSignCardDetailWithEmployeeId(employeeId, schemeId, date, "0", dateState, false, null);
        if(LOG.isDebugEnabled()){
            LOG.debug("pcpersonhome attRecord:{}", SerializationUtils.toJsonString(attRecordModel));
        }
        // The list is sorted in place, so getSignCardDetailWithEmployeeId must return a modifiable
        // list.
        attRecordModel.sort(Comparator.comparing(AttRecordModel::getDate));
        data.put("event", "attRecord");
        data.put("attRecord", attRecordModel);
        HomePageServiceHelper.getInstance().setAttConfirmByDate(data, employeeId, WTCDateUtils.str2Date(date, "yyyy-MM-dd"));
        HomePageServiceHelper.getInstance().setData(data, attRecordModel, date, employeeId);

        // 集成的插件
        WTCPluginProxy<WTCCustomControlExtPlugin> workCalendarExtPlugin = WTCPluginProxyFactory.create(null, WTCCustomControlExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.WorkCalendarCustomExt", null);
        if (workCalendarExtPlugin.hasPlugin()) {
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(data));
            Map<String, Object> request = WTCMaps.JsonToMap(jsonObject);
            //返回的集合新增员工id,type
            request.put("attPersonId", employeeId);
            request.put("type", "pc");
            workCalendarExtPlugin.invokeReplace(hrPlugin -> {
                OnWTCCustomControlEventArgs args = new OnWTCCustomControlEventArgs(this.getView().getPageId(), "attRecord", request);
                hrPlugin.onSetCustomData(args);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("WorkCalendarCustomExt.class:{},eventName:{}", hrPlugin.getClass().getName(), "attRecord");
                }
            });
            customcontrol.setData(request);
        } else {
            customcontrol.setData(data);
        }
    }


    /**
     * Fills the common-problems panel from the scheme's home configuration. A missing
     * configuration, or one that turns problems off, hides the whole panel. An empty problem list
     * shows the default block instead. Otherwise each problem fills its numbered question and time
     * labels.
     */
    private void initCommonProblem(Long schemeId) {
        MobileHomeConf mobileHomeConf = SchemaServiceHelper.getInstance().getSchemeForHome(schemeId, "A");
        if (mobileHomeConf == null || !mobileHomeConf.isShowProblem()) {
            LOG.info("pcpersonhome initCommonProblem isShowProblem false");
            this.getView().setVisible(false, "flexcommproblem");
            return;
        }

        // 用户自定义常见问题
        if (CollectionUtils.isEmpty(mobileHomeConf.getProblems())) {
            this.getView().setVisible(false, "flexmore", "flexproblem1","flexproblem2", "flexproblem3", "flexproblem4");
            this.getView().setVisible(true, "comproblemdeftflex");
            return;
        }

        // 常见问题组件默认隐藏
        this.getView().setVisible(false, "comproblemdeftflex");

        // The problem list is cached as Base64 before the labels are filled.
        String problemsString = SerializationUtils.serializeToBase64(mobileHomeConf.getProblems());
        LOG.info("pcpersonhome initCommonProblem problemsString: {}", problemsString);
        this.getView().getPageCache().put("cache_commproblem", problemsString);

        // 赋值常见问题与修改日期
        List<MobileHomeConf.CommProblem> problems = mobileHomeConf.getProblems();
        if (problems.size() < 1) {
            return;
        }
        // Labels are numbered from 1, so problem index 0 fills labelquestion1 with text like
        // "1.<problem>", together with labeltime1.
        for (int idx = 0; idx < problems.size(); idx++) {
            String seq = String.valueOf(idx + 1);
            ((Label)getControl("labelquestion" + seq)).setText(seq + "." + problems.get(idx).getProblem());
            ((Label)getControl("labeltime" + seq)).setText(WTCInteDateUtil.formatDateBySysTzAndUserFmt(problems.get(idx).getModifyTime()));
        }
        // 隐藏问题
        for (int idx = problems.size() + 1; idx <= 4; idx++) {
            this.getView().setVisible(false, "flexproblem" + idx);
            this.getView().setVisible(false, "flexproblem" + idx);
        }

    }


    /**
     * Each tab shows its own date selector and panel and hides the other two tabs' controls. Any
     * tab key other than daytabpage and pertabpage is treated as the quota tab.
     */
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        if (tabKey.equals("daytabpage")) {
            this.getView().setVisible(true, "daydate", "dateflex");
            this.getView().setVisible(false, "attperiod", "flexattperoidconf", "perflex", "qtflex", "qtdate");
        } else if (tabKey.equals("pertabpage")) {
            this.getView().setVisible(true, "attperiod", "flexattperoidconf", "perflex");
            this.getView().setVisible(false, "daydate", "dateflex", "qtdate", "qtflex");
        } else {
            this.getView().setVisible(true, "qtdate", "qtflex");
            this.getView().setVisible(false, "daydate", "dateflex", "attperiod", "flexattperoidconf", "perflex");
        }
    }

    /**
     * Replaces the platform F7 for both period fields with a modal single-select list of the
     * employee's attendance periods. The current period is preselected. The list is limited to
     * PerAttIds, the periods that began before the query date. The user's choice returns through
     * the "selectAttper" close callback.
     */
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        beforeF7SelectEvent.setCancel(true);
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        listShowParameter.setLookUp(true);
        listShowParameter.setHasRight(true);
        // When no period is set, the one-element array still holds null, so the list opens without
        // a preselected row.
        Object[] periodIds = new Object[1];
        DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("attperiodentry");
        if (dynamicObject != null) {
            periodIds[0] = dynamicObject.get("id");
        }
        listShowParameter.setSelectedRows(periodIds);
        //新增一个列表用于单选考勤期间
        listShowParameter.setFormId("wtss_attperiod_f7list");
        //单据详情为考勤期间单据
        listShowParameter.setBillFormId("wtss_perattperiodquery");
        listShowParameter.setCaption(ResManager.loadKDString("人员考勤期间", "PersonHomePCPlugin_5", "wtc-wtss-formplugin"));
        StyleCss style = new StyleCss();
        style.setWidth("1000");
        style.setHeight("600");
        listShowParameter.getOpenStyle().setInlineStyleCss(style);
        CloseCallBack callBack = new CloseCallBack(this, "selectAttper");
        listShowParameter.setCloseCallBack(callBack);
        listShowParameter.setParentPageId(this.getView().getPageId());
        listShowParameter.setMultiSelect(false);
        listShowParameter.setCustomParam("multiType", false);
        // PerAttIds was cached as JSON in initPersonCount. An empty list gives an "in" filter with
        // no values.
        List<Long> perAttIds = SerializationUtils.fromJsonString(getView().getPageCache().get("PerAttIds"), List.class);
        List<QFilter> qFilters = Lists.newArrayList();
        qFilters.add(new QFilter("id", "in", perAttIds));
        ListFilterParameter filterList = new ListFilterParameter(qFilters, null);
        listShowParameter.setListFilterParameter(filterList);
        this.getView().showForm(listShowParameter);
    }

    /**
     * A quota link click opens the same detail list as a quota row click, for the entry's current
     * row.
     */
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        showQTLineDetailList();
    }


    /**
     * 无有效值且无数据字段初始化
     */
    private void initControlWithoutValidValue() {
        // Sets the flag that customEvent checks and hides every section that needs a file or
        // scheme. Fast apply, statistics and common problems stay hidden for the life of the page.
        this.getPageCache().put("cache_normal_init", "true");
        this.getView().setVisible(false, "flexmore", "flexproblem1","flexproblem2", "flexproblem3", "flexproblem4");
        this.getView().setVisible(false, "fastappentryentity", "configap");
        this.getView().setVisible(false, "flexpanelap", "dateflex", "perflex", "qtflex", "attstavector");
    }

    /**
     * Opens the quick-apply target for a fast-apply row. For preset bills, an extension may
     * replace the show parameter, and if the result names a form, that form opens instead.
     * Otherwise an add-new bill page or a bill list opens in a main tab. Its page id is cached per
     * form id, so repeated clicks reuse the same tab rather than opening duplicates.
     */
    private void showAddNewPage(String formId, boolean isAddNew, boolean isSysPreset) {
        if (isSysPreset) {
            // The form id selects the bill type for the extension event, and the apply type is
            // always SELF on this page.
            WTCBillType billType = BillCommonService.getInstance().BILL_TYPE_MAP.get(formId);
            BeforeShowApplyPageEventArgs beforeShowApplyPageEventArgs = new BeforeShowApplyPageEventArgs(
                    billType, WTCApplyType.SELF, new BillShowParameter());
            WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class,
                    "kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin");
            proxy.invokeReplace(plugin -> {
                plugin.beforeShowApplyPage(beforeShowApplyPageEventArgs);
            });
            FormShowParameter formShowParameter = beforeShowApplyPageEventArgs.getFormShowParameter();
            if (BillCommonService.getInstance().hasFormId(beforeShowApplyPageEventArgs)) {
                getView().showForm(formShowParameter);
                return;
            }
        }

        IFormView view = this.getView();
        if (isAddNew) {
            BillShowParameter parameter = PersonHomePCBusiness.getInstance().getBillShowParameter(
                    view.getFormShowParameter().getAppId(), formId, view);
            // A null bill parameter means the form cannot be opened from here, so nothing is
            // shown.
            if (parameter == null) {
                return;
            }
            // On the first open, the generated page id is stored under formId + "_addNewPageId".
            // Later opens set that id on the new parameter so the platform reuses the page.
            String key = formId + "_addNewPageId";
            String pageId = view.getPageCache().get(key);
            if (StringUtils.isNotBlank(pageId)) {
                parameter.setPageId(pageId);
            } else {
                view.getPageCache().put(key, parameter.getPageId());
            }
            view.showForm(parameter);
        } else {
            ListShowParameter listShowParameter = WTCFormUtils.getListShowParameter(formId, ShowType.MainNewTabPage);
            // The list page uses its own key, formId + "_listPageId", so a form's add-new page and
            // list page are cached separately.
            String key = formId + "_listPageId";
            String pageId = view.getPageCache().get(key);
            if (StringUtils.isNotBlank(pageId)) {
                listShowParameter.setPageId(pageId);
            } else {
                view.getPageCache().put(key, listShowParameter.getPageId());
            }
            view.showForm(listShowParameter);
        }
    }

    /**
     * Opens the quota line details for the current row of the quota entry, passing the year of
     * qtdate, the quota source id and the employee id. The page id joins the layout form id, this
     * page's id and the source id. Each quota source gets its own tab, and clicking the same
     * source again reuses that tab.
     */
    private void showQTLineDetailList() {
        int openIndex = this.getModel().getEntryCurrentRowIndex("qtentryentitycount");
        String openName = (String) this.getModel().getValue("datasounameqt", openIndex);
        String quotaSourceId = String.valueOf(this.getModel().getValue("quotasourceid", openIndex));
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        listShowParameter.setBillFormId("wtss_qtlinedetaillayout");
        listShowParameter.setPageId("wtss_qtlinedetaillayout" + this.getView().getPageId() + quotaSourceId);
        listShowParameter.setCustomParam("selectYear", WTCDateUtils.date2Str(this.getModel().getDataEntity().getDate("qtdate"), "yyyy"));
        listShowParameter.setCaption(ResManager.loadKDString("定额明细-{0}", "PersonHomePCPlugin_3", "wtc-wtss-formplugin", openName));
        listShowParameter.setCustomParam("quotasourceid", quotaSourceId);
        String employeeBoIdStr = this.getView().getPageCache().get("cache_id_employeeid");
        listShowParameter.setCustomParam("cache_id_employeeid", employeeBoIdStr);
        this.getView().showForm(listShowParameter);
    }

    /**
     * Opens the confirmation record cached by customEvent. A record that is sent and in effect
     * opens the confirmation list so it can be confirmed. Any other record opens the confirmation
     * bill form. Both report back as "attconf", which refreshes the button and the punch records.
     */
    private void showAttConfirmPage() {
        Long attConfirmId;
        try {
            // A missing or non-numeric cached id is logged and turned into a business exception
            // shown to the user.
            attConfirmId = Long.valueOf(this.getPageCache().get("attConfirmId"));
        } catch (Exception e) {
            LOG.warn("PersonHomePCPlugin.showAttConfirmPage.getAttConfirmIdError:{}", e.getMessage());
            throw new KDBizException(ResManager.loadKDString("获取考勤确认记录数据异常，请联系管理员处理。", "PersonHomePCPlugin_6", "wtc-wtss-formplugin"));
        }

        // An id of 0 means there is no record, so nothing opens.
        if (attConfirmId == 0) {
            return;
        }
        AttConfirmRecordQueryParam queryParam = new AttConfirmRecordQueryParam();
        queryParam.setIds(Collections.singleton(attConfirmId));
        // Records that are not in effect are included too, so the detail form can still be opened
        // for them.
        queryParam.setQueryNotEffect(true);
        List<AttConfirmRecordModel> recordModels = AttConfirmQueryServiceImpl.getInstance().queryAttConfirmRecordModelList(queryParam);
        if (WTCCollections.isEmpty(recordModels)) {
            return;
        }
        AttConfirmRecordModel currentRecordModel = recordModels.get(0);
        AttConRecordStatusEnum status = currentRecordModel.getStatus();
        AttConfirmDataStatusEnum dataStatus = currentRecordModel.getDataStatus();

        if (AttConRecordStatusEnum.SEND.equals(status) && AttConfirmDataStatusEnum.EFFECT.equals(dataStatus)) {
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            showParameter.setFormId("wtss_attconfirmlistpc");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setParentPageId(this.getView().getPageId());
            showParameter.setCloseCallBack(new CloseCallBack(this, "attconf"));
            showParameter.setCustomParam("cache_attfile_boid", this.getPageCache().get("cache_attfile_boid"));
            showParameter.setCustomParam("cache_id_employeeid", this.getPageCache().get("cache_id_employeeid"));
            showParameter.setCustomParam("currentrecordid",String.valueOf(attConfirmId));
            showParameter.setCustomParam("confirmtype",currentRecordModel.getType().getCode());
            this.getView().showForm(showParameter);
        } else {

            FormShowParameter detailParameter = new FormShowParameter();
            OpenStyle openStyle = new OpenStyle();
            openStyle.setShowType(ShowType.Modal);
            detailParameter.setOpenStyle(openStyle);
            detailParameter.setParentPageId(this.getView().getPageId());
            detailParameter.setFormId("wtam_attconfirmbill");
            detailParameter.setCloseCallBack(new CloseCallBack(this, "attconf"));
            detailParameter.setCustomParam("attConfirmBillId",attConfirmId);
            detailParameter.setCustomParam("source","personhome");
            detailParameter.setCustomParam("attfile",Long.valueOf(this.getPageCache().get("cache_attfile_boid")));
            this.getView().showForm(detailParameter);
        }
    }

    /**
     * Returns the row type of perentryentitycount from the page cache, where setDatePreDetail
     * stores it as Base64. If nothing is cached, the type is taken from the first existing row and
     * cached. With no cache and no rows it returns null. A cached value that cannot be
     * deserialised becomes a business exception.
     */
    private EntryType getPerEntryEntityType(DynamicObjectCollection dynamicObjects) {
        String entryTypeJSONStr = this.getPageCache().get("perentryentitycounttype");
        EntryType entryType;
        if (WTCStringUtils.isEmpty(entryTypeJSONStr)) {
            if (!WTCCollections.isNotEmpty(dynamicObjects)) {
                return null;
            }
            entryType = (EntryType) dynamicObjects.get(0).getDynamicObjectType();
            this.getPageCache().put("perentryentitycounttype", WTCSerializationUtils.toJsonString(entryType));
        } else {
            try {
                entryType = (EntryType) WTCSerializationUtils.deSerializeFromBase64(entryTypeJSONStr);
            } catch (Exception e) {
                LOG.warn("PersonHomePCPlugin.getPerEntryEntityType.Error:", e);
                throw new KDBizException(ResManager.loadKDString("获取期间统计数据失败，请联系管理员。", "PersonHomePCPlugin_7", "wtc-wtss-formplugin"));
            }
        }
        return entryType;
    }

    /**
     * 获取默认查询日期（优先查询:首次入职到今天&默认查询：昨天）
     *
     * @param employeeId 用户雇员Id
     * @return 目标日期
     */
    private Date getQueryDataDate(Long employeeId) {
        if (employeeId == null) {
            return WTCDateUtils.addDays(new Date(), -1);
        }
        List<DynamicObject> empentrelList = WTCEmployeeQuerySupport.queryEmploymentsByEmployeeBoId(employeeId, "id,employee.id,startdate,enddate,entrydate");
        // 首次入职日期
        Date firstEntryDate = empentrelList.stream()
                .filter(dyn -> dyn != null && dyn.get("entrydate") instanceof Date)
                .map(dyn -> dyn.getDate("entrydate"))
                .min(Comparator.comparing(Date::getTime)).orElseGet(Date::new);
        // 首次入职日期为今日日期 ：true
        boolean todayEntry = WTCDateUtils.getDayStart(firstEntryDate).compareTo(WTCDateUtils.getDayStart(new Date())) == 0;
        // 默认查昨天
        Date queryDate;
        if (todayEntry) {
            queryDate = firstEntryDate;
        } else {
            queryDate = WTCDateUtils.addDays(new Date(), -1);
        }
        // 插件扩展入口设置默认查询日期
        WTCPluginProxy<QueryDataDateExtPlugin> queryDataDateExtPluginProxy = WTCPluginProxyFactory.create(null,
                QueryDataDateExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.QueryDataDateExtPlugin", null);
        // The plugin receives the computed default along with the entry facts. A null query date
        // left on the event keeps the default.
        if (null != queryDataDateExtPluginProxy && queryDataDateExtPluginProxy.hasPlugin()) {
            QueryDataDateEventArgs param = new QueryDataDateEventArgs(employeeId, firstEntryDate, todayEntry, queryDate);
            queryDataDateExtPluginProxy.invokeReplace(plugin -> {
                if (LOG.isInfoEnabled()) {
                    LOG.info("pcpersonhome,【二开埋点】员工首页查询数据日期扩展方法:[onGetQueryDataDate]调用开始,调用扩展类：{}", plugin.getClass().getName());
                }
                plugin.onGetQueryDataDate(param);
            });
            if (param.getQueryDate() != null) {
                queryDate = param.getQueryDate();
            }
        }
        return queryDate;
    }
}
