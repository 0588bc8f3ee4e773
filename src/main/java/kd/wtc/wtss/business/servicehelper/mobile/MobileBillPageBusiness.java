/*
 * The mobile "my bills" lists and their filter page: view rights, the bill types a user may see,
 * date ranges and their limits, bill statuses, and the pages of bills shown in the card entry.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.model.bill.BillSystemParamRange;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.common.dto.mobilebill.AuditBillModel;
import kd.wtc.wtss.common.dto.mobilebill.MobileBillQueryParam;

/**
 * 移动端单据列表服务
 */
public final class MobileBillPageBusiness {

    private static final MobileBillPageBusiness INSTANCE = new MobileBillPageBusiness();

    /** The view permission item. */
    private static final String PERM_ITEM_VIEW = "47150e89000000ac";
    /** The list of one's own bills and the list of other people's bills, whose view rights open them. */
    private static final String FORM_MY_BILL = "wtss_mobilebill";
    private static final String FORM_OTHER_BILL = "wtss_mobileotherbill";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Bill type code to the stored bill entity, in the order of the filter page, which is the order
     * the types are tried: overtime, leave, business trip, supplementary sign, shift swap.
     */
    private static final Map<String, String> BILL_ENTITY_MAP = new LinkedHashMap<>(8);
    /** Preset time-range code to the span that ends today: {calendar field, amount}. */
    private static final Map<String, int[]> TIME_RANGE_MAP = new HashMap<>(8);
    /** Unit of a maximum query span to its calendar field. */
    private static final Map<String, Integer> UNIT_FIELD_MAP = new HashMap<>(4);

    static {
        BILL_ENTITY_MAP.put("3", "wtom_otbillself");
        BILL_ENTITY_MAP.put("2", "wtabm_vaapplyself");
        BILL_ENTITY_MAP.put("1", "wtam_busitripselfbill");
        BILL_ENTITY_MAP.put("4", "wtpm_supsignself");
        BILL_ENTITY_MAP.put("5", "wts_swshiftselfbill");
        // 近一周、近一月、近三月、近半年
        TIME_RANGE_MAP.put("1", new int[]{Calendar.DAY_OF_MONTH, 6});
        TIME_RANGE_MAP.put("2", new int[]{Calendar.MONTH, 1});
        TIME_RANGE_MAP.put("3", new int[]{Calendar.MONTH, 3});
        TIME_RANGE_MAP.put("4", new int[]{Calendar.MONTH, 6});
        UNIT_FIELD_MAP.put("day", Calendar.DAY_OF_MONTH);
        UNIT_FIELD_MAP.put("month", Calendar.MONTH);
        UNIT_FIELD_MAP.put("year", Calendar.YEAR);
    }

    private MobileBillPageBusiness() {
    }

    public static MobileBillPageBusiness getInstance() {
        return INSTANCE;
    }

    /**
     * Returns [start, end] of a preset time-range code or of an explicit
     * "yyyy-MM-dd HH:mm:ss;yyyy-MM-dd HH:mm:ss" range, or null when the value (also null or "")
     * gives no dates.
     */
    public static Date[] getStartAndEndDate(String timeRange) {
        if (StringUtils.isBlank(timeRange)) {
            return null;
        }
        if (timeRange.contains(";")) {
            String[] dates = timeRange.split(";");
            Date start = WTCDateUtils.str2Date(dates[0], DATE_TIME);
            Date end = dates.length > 1 ? WTCDateUtils.str2Date(dates[1], DATE_TIME) : null;
            return start == null || end == null ? null : new Date[]{start, end};
        }
        int[] span = TIME_RANGE_MAP.get(timeRange);
        if (span == null) {
            return null;
        }
        Date today = WTCDateUtils.getZeroDate(new Date());
        Calendar start = Calendar.getInstance();
        start.setTime(today);
        start.add(span[0], -span[1]);
        return new Date[]{start.getTime(), new Date(WTCDateUtils.addDays(today, 1).getTime() - 1000L)};
    }

    public boolean hasViewRight(String appId) {
        return hasRight(appId, FORM_MY_BILL);
    }

    public boolean hasViewRightForOther(String checkRightAppId) {
        return hasRight(checkRightAppId, FORM_OTHER_BILL);
    }

    /** Whether the user may view the form of the app for at least one org. */
    private boolean hasRight(String appId, String formId) {
        HasPermOrgResult result = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(appId, formId, PERM_ITEM_VIEW);
        return result != null && (result.hasAllOrgPerm() || !result.getHasPermOrgs().isEmpty());
    }

    /** Form key of one's own bill forms to whether the user may view it. */
    public Map<String, Boolean> getFormRights(String appId) {
        Map<String, Boolean> formRights = new LinkedHashMap<>(16);
        for (String billType : BILL_ENTITY_MAP.keySet()) {
            for (String formKey : getBillTypeFormKeys(billType)) {
                formRights.put(formKey, hasRight(appId, formKey));
            }
        }
        return formRights;
    }

    /** Bill entity to whether the user may view other people's bills of it. */
    public Map<String, Boolean> getFormRightsForOther(String checkRightAppId) {
        Map<String, Boolean> formRights = new LinkedHashMap<>(8);
        for (String entity : BILL_ENTITY_MAP.values()) {
            formRights.put(entity, hasRight(checkRightAppId, entity));
        }
        return formRights;
    }

    /**
     * Returns bill type code to TRUE (permitted) or FALSE, in the order the types are tried.
     */
    public Map<String, Boolean> getBillTypeRights(Map<String, Boolean> formRights) {
        Map<String, Boolean> billTypeRights = new LinkedHashMap<>(8);
        for (String billType : BILL_ENTITY_MAP.keySet()) {
            boolean right = false;
            for (String formKey : getBillTypeFormKeys(billType)) {
                right = right || Boolean.TRUE.equals(formRights.get(formKey));
            }
            billTypeRights.put(billType, right);
        }
        return billTypeRights;
    }

    public Map<String, Boolean> getBillTypeRightsForOther(Map<String, Boolean> formRights) {
        Map<String, Boolean> billTypeRights = new LinkedHashMap<>(8);
        for (Map.Entry<String, String> entry : BILL_ENTITY_MAP.entrySet()) {
            billTypeRights.put(entry.getKey(), Boolean.TRUE.equals(formRights.get(entry.getValue())));
        }
        return billTypeRights;
    }

    /**
     * Returns the first permitted bill type code, or null when there is none.
     */
    public String getDefaultBillType(Map<String, Boolean> billTypeRights) {
        for (Map.Entry<String, Boolean> entry : billTypeRights.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns the longest range that may be queried for the bill type, or null when none is set.
     */
    public BillSystemParamRange getBillSystemParamRange(int billType) {
        DynamicObject param = new HRBaseServiceHelper("wtbs_billsysparam").queryOne("range,unit",
                new QFilter("billtype", "=", billType));
        if (param == null) {
            return null;
        }
        BillSystemParamRange range = new BillSystemParamRange();
        range.setRange((int) param.getLong("range"));
        range.setUnit(param.getString("unit"));
        return range;
    }

    public String genUnitStr(BillSystemParamRange range) {
        String unit = range == null ? null : range.getUnit();
        if ("day".equals(unit)) {
            return ResManager.loadKDString("天", "MobileBillPageBusiness_0", "wtc-wtss-business");
        } else if ("month".equals(unit)) {
            return ResManager.loadKDString("个月", "MobileBillPageBusiness_1", "wtc-wtss-business");
        } else if ("year".equals(unit)) {
            return ResManager.loadKDString("年", "MobileBillPageBusiness_2", "wtc-wtss-business");
        }
        return StringUtils.defaultString(unit);
    }

    /**
     * Whether the two dates of dateRange ("yyyy-MM-dd", optionally with a time) lie within range:
     * the end day comes before the start day moved on by the range.
     */
    public boolean dateCheckSuccess(BillSystemParamRange range, List<Object> dateRange) {
        Integer field = UNIT_FIELD_MAP.get(range.getUnit());
        Date start = dateRange.size() < 2 ? null : toDay(dateRange.get(0));
        Date end = dateRange.size() < 2 ? null : toDay(dateRange.get(1));
        if (field == null || start == null || end == null) {
            return true;
        }
        Calendar limit = Calendar.getInstance();
        limit.setTime(start);
        limit.add(field, range.getRange());
        return end.before(limit.getTime());
    }

    private static Date toDay(Object date) {
        String text = String.valueOf(date);
        return text.length() < 10 ? null : WTCDateUtils.str2Date(text.substring(0, 10), "yyyy-MM-dd");
    }

    /**
     * Returns the forms whose org permission applies to the bill type, or null or empty for none:
     * one's own bill form of the type and its change form.
     */
    public String[] getBillTypeFormKeys(String billType) {
        if (!StringUtils.isNumeric(billType)) {
            return new String[0];
        }
        String billForm = AuditBillModel.getBillTypePage(Integer.parseInt(billType), false, 0);
        String changeForm = AuditBillModel.getBillTypePage(Integer.parseInt(billType), true, 0);
        if (billForm.isEmpty()) {
            return new String[0];
        }
        return billForm.equals(changeForm) ? new String[]{billForm} : new String[]{billForm, changeForm};
    }

    /**
     * Turns a comma-separated status string into the statuses to query; null for every status
     * ("H", or nothing chosen).
     */
    public List<String> getAuditStatusChoose(String billStatus) {
        List<String> statuses = new ArrayList<>(8);
        for (String status : StringUtils.split(StringUtils.defaultString(billStatus), ',')) {
            if (StringUtils.isNotBlank(status)) {
                statuses.add(status.trim());
            }
        }
        return statuses.isEmpty() || statuses.contains("H") ? null : statuses;
    }

    /**
     * Queries one page of the user's own bills: "data" (List of AuditBillModel) and "total"
     * (Integer); only "total" when the parameter asks for the count only. Own bills are those of
     * the user's employee and those the user applied for others.
     */
    public Map<String, Object> queryBills(MobileBillQueryParam param) {
        List<QFilter> filters = getCommonFilters(param);
        filters.add(new QFilter("employee.id", "=", param.getEmployeeBoId())
                .or(new QFilter("creator.id", "=", param.getUserId())));
        if (param.getOrgId() != null) {
            filters.add(new QFilter("org.id", "=", param.getOrgId()));
        }
        return queryPage(param, filters);
    }

    /**
     * Queries one page of other people's bills for the team home page, with "data" and "total":
     * those of the orgs where the user may view bills of the type.
     */
    public Map<String, Object> queryBillsForTeamHome(MobileBillQueryParam param) {
        String entity = BILL_ENTITY_MAP.get(String.valueOf(param.getBillType()));
        HasPermOrgResult orgs = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(param.getAppId(), entity, PERM_ITEM_VIEW);
        if (orgs == null || !orgs.hasAllOrgPerm() && orgs.getHasPermOrgs().isEmpty()) {
            return queryPage(param, null);
        }
        List<QFilter> filters = getCommonFilters(param);
        if (!orgs.hasAllOrgPerm()) {
            filters.add(new QFilter("org.id", "in", orgs.getHasPermOrgs()));
        }
        Long employeeBoId = BillUnifyService.getEmployeeBoId();
        if (employeeBoId != null) {
            filters.add(new QFilter("employee.id", "!=", employeeBoId));
        }
        return queryPage(param, filters);
    }

    /** Status, date (the bill's creation time) and search text (bill number or person) filters. */
    private List<QFilter> getCommonFilters(MobileBillQueryParam param) {
        List<QFilter> filters = new ArrayList<>(8);
        if (param.getBillStatus() != null) {
            filters.add(new QFilter("billstatus", "in", param.getBillStatus()));
        }
        Date[] searchDate = param.getSearchDate();
        if (searchDate != null) {
            filters.add(new QFilter("createtime", ">=", searchDate[0]));
            filters.add(new QFilter("createtime", "<=", searchDate[1]));
        }
        if (StringUtils.isNotBlank(param.getSearchContent())) {
            String like = "%" + param.getSearchContent().trim() + "%";
            filters.add(new QFilter("billno", "like", like).or(new QFilter("employee.name", "like", like)));
        }
        return filters;
    }

    /** One page of the bills of the type that pass the filters, newest first; none when filters is null. */
    private Map<String, Object> queryPage(MobileBillQueryParam param, List<QFilter> filters) {
        String entity = BILL_ENTITY_MAP.get(String.valueOf(param.getBillType()));
        DynamicObject[] bills = entity == null || filters == null ? new DynamicObject[0]
                : new HRBaseServiceHelper(entity).query("id,billno,billstatus,employee,ischange,applytype,startdate,enddate",
                filters.toArray(new QFilter[0]), "createtime desc,id desc");
        Map<String, Object> result = new HashMap<>(4);
        result.put("total", bills.length);
        if (param.isOnlyCount()) {
            return result;
        }
        List<AuditBillModel> page = new ArrayList<>(param.getPageSize());
        int from = Math.max(param.getPageStart(), 0) * param.getPageSize();
        for (int i = from; i < bills.length && i < from + param.getPageSize(); i++) {
            AuditBillModel model = new AuditBillModel();
            model.setId(bills[i].getLong("id"));
            model.setBillType(param.getBillType());
            model.setChange(bills[i].getBoolean("ischange"));
            model.setApplyType((int) bills[i].getLong("applytype"));
            model.setBillNo(bills[i].getString("billno"));
            model.setBillStatus(bills[i].getString("billstatus"));
            model.setEmployeeName(bills[i].getString("employee.name"));
            model.setStartDate(bills[i].getDate("startdate"));
            model.setEndDate(bills[i].getDate("enddate"));
            page.add(model);
        }
        result.put("data", page);
        return result;
    }

    public DynamicObject[] getRowDynamicObjects(EntityType entryType, List<AuditBillModel> bills) {
        return getRowDynamicObjects(entryType, bills, false);
    }

    /**
     * As getRowDynamicObjects, for the list of other people's bills. A card names the person of
     * the bill on the list of other people's bills, and on one's own list only when the bill was
     * applied for another person.
     */
    public DynamicObject[] getRowDynamicObjects(EntityType entryType, List<AuditBillModel> bills, boolean forOther) {
        List<AuditBillModel> models = bills == null ? Collections.<AuditBillModel>emptyList() : bills;
        DynamicObject[] rows = new DynamicObject[models.size()];
        for (int i = 0; i < rows.length; i++) {
            AuditBillModel bill = models.get(i);
            rows[i] = new DynamicObject(entryType);
            rows[i].set("billno", bill.getBillNo());
            rows[i].set("billstatus", bill.getBillStatus());
            rows[i].set("employeename", forOther || bill.getApplyType() != 0 ? bill.getEmployeeName() : null);
            rows[i].set("startdate", bill.getStartDate());
            rows[i].set("enddate", bill.getEndDate());
        }
        return rows;
    }
}
