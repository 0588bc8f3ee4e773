/*
 * Bill-type configurations and the fast-apply bills of a rule: which bills the rule offers, which
 * the user shows, and the fast-apply entry of the PC home page.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtss.common.constants.StaffPCAppConfigConstants;
import kd.wtc.wtss.common.dto.SelectedBillConf;

/**
 * PC端快速发起配置服务
 */
public final class StaffPCAppConfigService {

    private static final HRBaseServiceHelper BILL_TYPE_CONF = new HRBaseServiceHelper("wtss_billtypeconf");

    private static final HRBaseServiceHelper RULE = new HRBaseServiceHelper("wtss_rule");

    /** The rule stores each list as bill numbers joined by this separator, in display order. */
    private static final String SEPARATOR = ",";

    private StaffPCAppConfigService() {
    }

    public static List<SelectedBillConf> loadBillTypeConfList(QFilter filter) {
        DynamicObject[] rows = BILL_TYPE_CONF.query("id,number,quickname,quickimg,quickpage,quicktype,enable,issyspreset,"
                + "expage,jumppage,isshowchoices,otherauthapp,pcjumppage,authapp", new QFilter[]{filter}, "id");
        List<SelectedBillConf> confList = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            confList.add(toSelectedBillConf(row));
        }
        return confList;
    }

    /**
     * Returns the configuration of the bill number, or empty when there is none.
     */
    public static Optional<SelectedBillConf> loadBillTypeConf(String billNumber) {
        if (WTCStringUtils.isEmpty(billNumber)) {
            return Optional.empty();
        }
        return loadBillTypeConfList(new QFilter("number", "=", billNumber)).stream().findFirst();
    }

    private static SelectedBillConf toSelectedBillConf(DynamicObject row) {
        SelectedBillConf conf = new SelectedBillConf();
        conf.setNumber(row.getString("number"));
        conf.setQuickname(row.getString("quickname"));
        conf.setQuickimg(row.getString("quickimg"));
        conf.setQuickpage(row.getString("quickpage"));
        conf.setQuicktype(row.getString("quicktype"));
        conf.setEnable(row.getString("enable"));
        conf.setIssyspreset(row.getBoolean("issyspreset"));
        conf.setExpage(row.getString("expage"));
        conf.setJumppage(row.getString("jumppage"));
        conf.setIsshowchoices(row.getBoolean("isshowchoices"));
        conf.setOtherauthapp(row.getString("otherauthapp"));
        conf.setPcjumppage(row.getString("pcjumppage"));
        conf.setAuthapp(row.getString("authapp"));
        return conf;
    }

    /**
     * Returns every bill number the rule offers for fast apply, in a modifiable list.
     */
    public static List<String> getRuleAllApps(Long ruleId) {
        List<String> allApps = getShowAppConfig(ruleId);
        allApps.addAll(getUnShowAppConfig(ruleId));
        return allApps;
    }

    /**
     * Returns the bill numbers shown in fast apply, in display order.
     */
    public static List<String> getShowAppConfig(Long ruleId) {
        return readBills(ruleId, "showbills");
    }

    public static List<String> getUnShowAppConfig(Long ruleId) {
        return readBills(ruleId, "unshowbills");
    }

    private static List<String> readBills(Long ruleId, String field) {
        DynamicObject rule = ruleId == null ? null : RULE.queryOne(ruleId);
        List<String> bills = new ArrayList<>(10);
        if (rule != null && WTCStringUtils.isNotEmpty(rule.getString(field))) {
            bills.addAll(Arrays.asList(rule.getString(field).split(SEPARATOR)));
        }
        return bills;
    }

    /**
     * Turns a configured image into the value of a picture field: an absolute url stays as it is,
     * a path of the image store becomes a url from the root.
     */
    public static String imageUrlTransform(String imageUrl) {
        if (WTCStringUtils.isEmpty(imageUrl)) {
            return null;
        }
        String url = imageUrl.trim();
        if (url.contains("://") || url.startsWith("/")) {
            return url;
        }
        return "/" + url;
    }

    /**
     * Stores the dialog's shown and unshown bills on the rule of custom param ruleId, in the order
     * of their rows. Bills the rule offers that the dialog did not list (not enabled now) stay
     * offered, at the end of the unshown list.
     */
    public static void saveAppConfig(IFormView view) {
        Long ruleId = (Long) view.getFormShowParameter().getCustomParam("ruleId");
        DynamicObject rule = RULE.queryOne(ruleId);
        if (rule == null) {
            return;
        }
        List<String> showBills = entryBills(view.getModel(), "showentryentity", "showbill");
        List<String> unShowBills = entryBills(view.getModel(), "unshowentryentity", "unshowbill");
        for (String ruleApp : getRuleAllApps(ruleId)) {
            if (!showBills.contains(ruleApp) && !unShowBills.contains(ruleApp)) {
                unShowBills.add(ruleApp);
            }
        }
        rule.set("showbills", String.join(SEPARATOR, showBills));
        rule.set("unshowbills", String.join(SEPARATOR, unShowBills));
        RULE.saveOne(rule);
    }

    private static List<String> entryBills(IDataModel model, String entryKey, String billField) {
        List<String> bills = new ArrayList<>(10);
        for (DynamicObject row : model.getEntryEntity(entryKey)) {
            String bill = row.getString(billField);
            if (WTCStringUtils.isNotEmpty(bill) && !bills.contains(bill)) {
                bills.add(bill);
            }
        }
        return bills;
    }

    /**
     * Fills the fast-apply entry fastappentryentity, one row per shown bill with its number in
     * fastbill.
     */
    public static void initFastApp(Long ruleId, IFormView view) {
        Map<String, SelectedBillConf> quickConfMap = new LinkedHashMap<>(16);
        for (SelectedBillConf conf : loadBillTypeConfList(new QFilter("issupportquick", "=", Boolean.TRUE))) {
            quickConfMap.putIfAbsent(conf.getNumber(), conf);
        }
        List<SelectedBillConf> shownConfs = new ArrayList<>(10);
        for (String bill : getShowAppConfig(ruleId)) {
            SelectedBillConf conf = quickConfMap.get(bill);
            if (conf != null && "1".equals(conf.getEnable())) {
                shownConfs.add(conf);
            }
        }
        IDataModel model = view.getModel();
        model.beginInit();
        model.deleteEntryData("fastappentryentity");
        if (!shownConfs.isEmpty()) {
            model.batchCreateNewEntryRow("fastappentryentity", shownConfs.size());
        }
        for (int index = 0; index < shownConfs.size(); index++) {
            SelectedBillConf conf = shownConfs.get(index);
            String name = StaffPCAppConfigConstants.NEW_BILLNAMEMAP.containsKey(conf.getNumber())
                    ? StaffPCAppConfigConstants.getBillName(conf.getNumber()) : conf.getQuickname();
            model.setValue("fastbill", conf.getNumber(), index);
            model.setValue("fasttext", name, index);
            model.setValue("fastpic", imageUrlTransform(conf.getQuickimg()), index);
        }
        model.endInit();
    }
}
