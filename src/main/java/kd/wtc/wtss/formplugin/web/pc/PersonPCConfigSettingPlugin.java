/*
 * Lets an employee choose which summary indicators appear as commonly shown, on three tabs: daily
 * details, period summaries and quota. Each tab has a pair of card entries, one shown and one
 * unshown, filled from service lookups when the form binds or when a tab is first selected.
 * Page-cache flags record which tabs are already loaded. Clicking a row's icon moves that row to
 * the opposite card and marks the page as changed. Confirming checks that each tab still keeps at
 * least one shown indicator, writes each tab's shown ids through the summary config service under
 * its own type code, clears the change flag and closes the form.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.util.MapUtils;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.constants.PersonHomePCConstants;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;

import org.apache.commons.lang3.StringUtils;

/**
 * 个人汇总设置
 *
 */
public final class PersonPCConfigSettingPlugin extends AbstractMobFormPlugin implements RowClickEventListener,
														TabSelectListener, PersonHomePCConstants {

    private static final Log LOG = LogFactory.getLog(PersonPCConfigSettingPlugin.class);

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // 向界面注册监听事件
        this.addClickListeners("unshowicon", "showicon", "btnok", "unshowiconpre", "showiconpre", "showiconqt", "unshowiconqt");
        Tab tab = this.getControl("tabap");
        tab.addTabSelectListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // For each icon, the first three keys passed to setCardChange name the card the row leaves
        // and the last three the card it joins, so showicon moves a row from unshown to shown and
        // unshowicon moves it the other way.
        if("unshowicon".equals(key)){
            //不显示图标
            setCardChange("showentryentity","showtext","showid","unshowentryentity","unshowtext","unshowid");
        }else if("showicon".equals(key)){
            //显示图标
            setCardChange("unshowentryentity","unshowtext","unshowid","showentryentity","showtext","showid");
        }else if("showiconpre".equals(key)){
            //周期显示图标
            setCardChange("unshowentryentitypre","unshowtextpre","unshowidpre","showentryentitypre","showtextpre","showidpre");
        }else if("unshowiconpre".equals(key)){
            //周期不显示图标
            setCardChange("showentryentitypre","showtextpre","showidpre","unshowentryentitypre","unshowtextpre","unshowidpre");
        }else if("btnok".equals(key)){
            // Rule and scheme ids come from the custom parameters of the opening form; the
            // employee id falls back to 0 when the mobile helper returns none.
            Long ruleId = this.getView().getFormShowParameter().getCustomParam("cache_rule_id");
            Long schemeId = this.getView().getFormShowParameter().getCustomParam("cache_schemeId_id");
            Optional<Long> optional = MobileCommonServiceHelper.getInstance().getEmployeeId();
            long employeeId = optional.orElse(0L);
            processSet(schemeId, employeeId, ruleId);
        }else if("showiconqt".equals(key)){
            //额度显示图标
            setCardChange("unshowentryentityqt","unshowtextqt","unshowidqt","showentryentityqt","showtextqt","showidqt");
        }else if("unshowiconqt".equals(key)){
            //额度不显示图标
            setCardChange("showentryentityqt","showtextqt","showidqt","unshowentryentityqt","unshowtextqt","unshowidqt");
        }
    }

    private void processSet(Long schemeId,long userId, long ruleId){
        // With no recorded card move nothing is saved and the form simply closes.
        String haveChange = this.getPageCache().get("haveChange");
        if(HRStringUtils.isEmpty(haveChange)){
            this.getView().close();
            return;
        }
        DynamicObjectCollection showEntryEntityCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection("showentryentity");
        boolean unShowEntryEntityCollectionIsEmpty = CollectionUtils.isEmpty(this.getModel().getDataEntity(true).getDynamicObjectCollection("unshowentryentity"));
        DynamicObjectCollection showEntryEntityPreCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection("showentryentitypre");
        boolean unShowEntryEntityPreCollectionIsEmpty = CollectionUtils.isEmpty(this.getModel().getDataEntity(true).getDynamicObjectCollection("unshowentryentitypre"));
        DynamicObjectCollection showEntryEntityQTCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection("showentryentityqt");
        boolean unShowEntryEntityQTCollectionIsEmpty = CollectionUtils.isEmpty(this.getModel().getDataEntity(true).getDynamicObjectCollection("unshowentryentityqt"));
        //判断是否存在额度指标
        boolean quotaConfigIsEmpty = CollectionUtils.isEmpty(this.getModel().getEntryEntity("showentryentityqt"))
                && CollectionUtils.isEmpty(this.getModel().getEntryEntity("unshowentryentityqt"));
        // The quota check applies only when a scheme id is present and the quota tab has rows in
        // either card, so a scheme without quota indicators never blocks saving here.
        boolean quotaShowEntryIsEmpty = schemeId!=null && !quotaConfigIsEmpty
                && CollectionUtils.isEmpty(showEntryEntityQTCollection);

        // A tab fails when it still has indicators in its unshown card but none left in its shown
        // card; for example, moving every daily row to unshown leaves a non-empty
        // unshowentryentity with an empty showentryentity and stops the save with an error.
        if((!unShowEntryEntityCollectionIsEmpty && CollectionUtils.isEmpty(showEntryEntityCollection)) ||
                (!unShowEntryEntityPreCollectionIsEmpty && CollectionUtils.isEmpty(showEntryEntityPreCollection)) ||
                (!unShowEntryEntityQTCollectionIsEmpty && quotaShowEntryIsEmpty)){
            this.getView().showErrorNotification(ResManager.loadKDString("请至少选择一个常用指标。", "PersonPCConfigSettingPlugin_0", "wtc-wtss-formplugin"));
            return;
        }
        // A tab is written only when it has rows in either card, so a tab with no indicators at
        // all is skipped; after the check above, a daily or period tab that reaches its writer
        // always has at least one shown row.
        if(!unShowEntryEntityCollectionIsEmpty || !CollectionUtils.isEmpty(showEntryEntityCollection)){
            processDateDailyData(schemeId, userId, ruleId, showEntryEntityCollection);
        }
        if(!unShowEntryEntityPreCollectionIsEmpty || !CollectionUtils.isEmpty(showEntryEntityPreCollection)){
            processPeriodData(schemeId, userId, ruleId, showEntryEntityPreCollection);
        }
        if(!unShowEntryEntityQTCollectionIsEmpty || CollectionUtils.isNotEmpty(showEntryEntityQTCollection)){
            processQTData(schemeId,userId,ruleId,showEntryEntityQTCollection);
        }
        // Clearing the flag after the writes means a later confirm with no further moves just
        // closes.
        this.getPageCache().remove("haveChange");
        this.getView().close();
    }

    /**
     * Blank ids are dropped before the rest are serialized to a JSON array; the config id comes
     * from the quotaconfig reference of the rule found for the scheme, and type code 3 marks
     * quota.
     */
    private void processQTData(Long schemeId,long userId, long ruleId, DynamicObjectCollection showEntryEntityQTCollection) {
        Object[] array = showEntryEntityQTCollection.stream()
                .map(dy -> dy.getString("showidqt"))
                .filter(StringUtils::isNotBlank)
                .toArray();
        String showIds = SerializationUtils.toJsonString(array);
        DynamicObject queryRule = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");
        DynamicObject quotaConfig = queryRule.getDynamicObject("quotaconfig");
        long configId = quotaConfig.getLong("id");
        SummaryConfigDetailService.getInstance().updatePC(userId, schemeId, ruleId, configId, showIds, "3");
    }

    /**
     * Builds the id list by hand: ids 11 and 12 give "[11,12,", the substring drops the trailing
     * comma to give "[11,12", and the closing bracket is added in the call. Rows whose showid is
     * the empty string are skipped. Type code 1 with the rule's dailydetconfig id marks daily
     * details.
     */
    private void processDateDailyData(Long schemeId, long userId, long ruleId, DynamicObjectCollection showEntryEntityCollection){
        StringBuilder showList = new StringBuilder("[");
        for(DynamicObject dynamicObject : showEntryEntityCollection){
            if(!"".equals(dynamicObject.getString("showid"))){
                showList.append(dynamicObject.getString("showid"));
                showList.append(',');
            }
        }
        String showListStr = showList.substring(0, showList.length() - 1);
        String teamstatype = "1";
        DynamicObject queryRule = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");
        DynamicObject dailyConfig = queryRule.getDynamicObject("dailydetconfig");
        long dailyConfigId = dailyConfig.getLong("id");
        SummaryConfigDetailService.getInstance().updatePC(userId, schemeId, ruleId, dailyConfigId, showListStr + "]", teamstatype);
    }

    /**
     * Builds the list the same way as the daily writer, over showidpre, but takes the config id
     * from getPerSumConfigByUser instead of the rule and uses type code 2 for period summaries.
     */
    private void processPeriodData(Long schemeId, long userId, long ruleId, DynamicObjectCollection showEntryEntityPreCollection){
        StringBuilder showList = new StringBuilder("[");
        for(DynamicObject dynamicObject : showEntryEntityPreCollection){
            if(!"".equals(dynamicObject.getString("showidpre"))){
                showList.append(dynamicObject.getString("showidpre"));
                showList.append(',');
            }
        }
        String showListStr = showList.substring(0, showList.length() - 1);
        DynamicObject perSumConfig = SchemaServiceHelper.getInstance().getPerSumConfigByUser(schemeId, "A");
        long perSumConfigId = perSumConfig.getLong("id");
        String teamstatype = "2";
        SummaryConfigDetailService.getInstance().updatePC(userId, schemeId, ruleId, perSumConfigId, showListStr + "]", teamstatype);
    }

    /**
     * Moves the current row of the source card to the end of the target card, copying its text and
     * id. The flag set first is what lets processSet save on confirm. The row's values are read
     * before deleteEntryRow because the index no longer points at that row afterwards.
     */
    private void setCardChange(String fromEntryKey,String fromTextKey,String fromIdKey,String toEntryKey,String toTextKey,String toIdKey){
        this.getPageCache().put("haveChange", "true");
        //改变选中的行
        int rowIndex =this.getModel().getEntryCurrentRowIndex(fromEntryKey);
        String rowText =(String) this.getModel().getValue(fromTextKey, rowIndex);
        long rowId= Long.parseLong((String)this.getModel().getValue(fromIdKey, rowIndex));
        this.getModel().deleteEntryRow(fromEntryKey,rowIndex);
        this.getModel().batchCreateNewEntryRow(toEntryKey, 1);
        DynamicObjectCollection toRows = this.getModel().getDataEntity(true).getDynamicObjectCollection(toEntryKey);
        this.getModel().setValue(toTextKey,rowText,toRows.size()-1);
        this.getModel().setValue(toIdKey,rowId,toRows.size()-1);
    }

    /**
     * configType picks the starting tab and which flex panels are visible: A shows daily, B
     * switches to the period tab, C to the quota tab. The dayinit and preinit flags tell
     * tabSelected those tabs need no reload, and all three tabs are filled here whatever the type.
     */
    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        Long schemeId = this.getView().getFormShowParameter().getCustomParam("cache_schemeId_id");
        Long attFileBoid = this.getView().getFormShowParameter().getCustomParam("cache_attfile_boid");
        Optional<Long> optional = MobileCommonServiceHelper.getInstance().getEmployeeId();
        long employeeId = optional.orElse(0L);
        String configType = this.getView().getFormShowParameter().getCustomParam("configtype");
        if ("A".equals(configType)){
            this.getPageCache().put("dayinit", "1");
            this.getView().setVisible(Boolean.TRUE, "flexdayunshow", "flexdayshow");
            this.getView().setVisible(Boolean.FALSE, "flexpreshow", "flexpreunshow", "flexqtshow", "flexqtunshow");
        }else if ("B".equals(configType)){
            Tab tab = this.getControl("tabap");
            tab.activeTab("pertabpage");
            this.getView().setVisible(Boolean.FALSE, "flexdayunshow","flexdayshow","flexqtshow", "flexqtunshow");
            this.getView().setVisible(Boolean.TRUE, "flexpreshow","flexpreunshow");
            this.getPageCache().put("preinit", "1");
        }else if ("C".equals(configType)){
            Tab tab = this.getControl("tabap");
            tab.activeTab("qttabpage");
            this.getView().setVisible(Boolean.TRUE, "flexqtshow","flexqtunshow");
            this.getView().setVisible(Boolean.FALSE, "flexdayunshow", "flexdayshow", "flexpreshow","flexpreunshow");
        }
        initDayDetail(schemeId,employeeId);
        initPreDetail(schemeId,employeeId,attFileBoid);
        initQTDetail(schemeId,employeeId);
    }



    /**
     * Each tab switch shows that tab's panels and hides the others. Data loads only the first time
     * a tab is chosen, guarded by its init flag in the page cache, so card moves already made on a
     * tab are not overwritten by a reload.
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        Long schemeId = this.getView().getFormShowParameter().getCustomParam("cache_schemeId_id");
        Long attFileBoid = this.getView().getFormShowParameter().getCustomParam("cache_attfile_boid");
        Optional<Long> optional = MobileCommonServiceHelper.getInstance().getEmployeeId();
        long employeeId = optional.orElse(0L);
        if (tabKey.equals("daytabpage")) {
            this.getView().setVisible(Boolean.TRUE, "flexdayunshow", "flexdayshow");
            this.getView().setVisible(Boolean.FALSE, "flexpreshow", "flexpreunshow", "flexqtshow", "flexqtunshow");

            String dayInit = this.getPageCache().get("dayinit");
            if (dayInit != null) {
                return;
            }
            this.getPageCache().put("dayinit", "1");
            initDayDetail(schemeId, employeeId);
        } else if (tabKey.equals("pertabpage")) {
            this.getView().setVisible(Boolean.FALSE, "flexdayunshow","flexdayshow", "flexqtshow", "flexqtunshow");
            this.getView().setVisible(Boolean.TRUE, "flexpreshow","flexpreunshow");

            String preinit = this.getPageCache().get("preinit");
            if (preinit != null) {
                return;
            }
            this.getPageCache().put("preinit", "1");
            initPreDetail(schemeId, employeeId, attFileBoid);

        } else if (tabKey.equals("qttabpage")) {
            this.getView().setVisible(Boolean.FALSE, "flexdayunshow", "flexdayshow", "flexpreshow", "flexpreunshow");
            this.getView().setVisible(Boolean.TRUE, "flexqtshow","flexqtunshow");

            String qtinit = this.getPageCache().get("qtinit");
            if (qtinit != null) {
                return;
            }
            this.getPageCache().put("qtinit", "1");
            initQTDetail(schemeId, employeeId);
        }
    }

    /**
     * An empty or null source map hides the quota tab and its panels entirely; otherwise showList
     * and unshowList fill the two quota cards.
     */
    private void initQTDetail(Long schemeId, Long employeeId) {
        Map<String, Object> dataSourcesMap = SchemaServiceHelper.getInstance().getQTDataSourceByScheme(schemeId, "A", employeeId,"2");
        if(!MapUtils.isEmpty(dataSourcesMap)){
            List<DailySource> showList = (List) dataSourcesMap.get("showList");
            List<DailySource> unShowList = (List) dataSourcesMap.get("unshowList");
            setEntryEntity(showList, "showentryentityqt", "showtextqt", "showidqt", "unshowiconqt");
            setEntryEntity(unShowList, "unshowentryentityqt", "unshowtextqt", "unshowidqt", "showiconqt");
        }else {
            this.getView().setVisible(Boolean.FALSE, "qttabpage","flexqtshow","flexqtunshow");
        }
    }

    /**
     * The period-attendance id string from the form parameters scopes the query; the unshown card
     * merges the otherTimes and otherDuration groups, times first.
     */
    private void initPreDetail(Long schemeId, Long employeeId, Long attFileBid) {
        String personAttPeriodIdStr = this.getView().getFormShowParameter().getCustomParam("PerAttIdStr");
        Map<String, Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(employeeId, "A", personAttPeriodIdStr, schemeId, 2, attFileBid);
        List<SummaryConfDetail> showList = (List) summaryConfig.get("show");
        List<SummaryConfDetail> otherTimes = (List) summaryConfig.get("otherTimes");
        List<SummaryConfDetail> otherDuration = (List) summaryConfig.get("otherDuration");
        List<SummaryConfDetail> unShowList = new ArrayList<>(8);
        unShowList.addAll(otherTimes);
        unShowList.addAll(otherDuration);
        setEntryEntityPre(showList, "showentryentitypre", "showtextpre", "showidpre", "unshowiconpre");
        setEntryEntityPre(unShowList, "unshowentryentitypre", "unshowtextpre", "unshowidpre", "showiconpre");
    }

    /**
     * A null map leaves the daily cards as they are.
     */
    private void initDayDetail(Long schemeId, Long userId) {
        Map<String, Object> dataSourcesMap = SchemaServiceHelper.getInstance().getDataSourcesByScheme(getView(),schemeId, "A", userId,2);
        if (null == dataSourcesMap) {
            return;
        }
        List<DailySource> showList =(List) dataSourcesMap.get("showList");
        List<DailySource> unShowList = (List)dataSourcesMap.get("unshowList");
        setEntryEntity(showList, "showentryentity", "showtext", "showid", "unshowicon");
        setEntryEntity(unShowList, "unshowentryentity", "unshowtext", "unshowid", "showicon");
    }

    /**
     * An empty list leaves the card untouched rather than clearing it. Otherwise the card is
     * emptied and refilled with one row per source in list order. Each row's move icon is shown
     * only when the source's isAdjustment is true, so other rows cannot be moved between cards.
     */
    private void setEntryEntity(List<DailySource> list, String entryEntityKey, String textKey, String idKey, String iconKey) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        this.getModel().deleteEntryData(entryEntityKey);
        this.getModel().batchCreateNewEntryRow(entryEntityKey, list.size());
        CardEntry cardEntry = this.getView().getControl(entryEntityKey);
        for(int index=0;index<list.size();index++) {
            this.getModel().setValue(textKey, list.get(index).getDatasoureName(), index);
            this.getModel().setValue(idKey, Long.valueOf(list.get(index).getDatasoureId()), index);
            cardEntry.setChildVisible(list.get(index).isAdjustment(), index, iconKey);
        }
    }

    /**
     * Works like setEntryEntity for period details, reading getName and getSourceId instead.
     */
    private void setEntryEntityPre(List<SummaryConfDetail> list, String entryEntityKey, String textKey, String idKey, String iconKey) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        this.getModel().deleteEntryData(entryEntityKey);
        this.getModel().batchCreateNewEntryRow(entryEntityKey, list.size());
        CardEntry cardEntry = this.getView().getControl(entryEntityKey);

        for(int index=0;index<list.size();index++) {
            this.getModel().setValue(textKey, list.get(index).getName(), index);
            this.getModel().setValue(idKey, Long.valueOf(list.get(index).getSourceId()), index);
            cardEntry.setChildVisible(list.get(index).isAdjustment(), index, iconKey);
        }
    }
}
