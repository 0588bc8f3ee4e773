/*
 * The mobile "my bills" lists and their filter page: view rights, the bill types a user may see,
 * date ranges and their limits, bill statuses, and the pages of bills shown in the card entry.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.wtc.wtbs.common.model.bill.BillSystemParamRange;
import kd.wtc.wtss.common.dto.mobilebill.AuditBillModel;
import kd.wtc.wtss.common.dto.mobilebill.MobileBillQueryParam;

/**
 * 移动端单据列表服务
 */
public final class MobileBillPageBusiness {

    private static final MobileBillPageBusiness INSTANCE = new MobileBillPageBusiness();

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
        throw new UnsupportedOperationException();
    }

    public boolean hasViewRight(String appId) {
        throw new UnsupportedOperationException();
    }

    public boolean hasViewRightForOther(String checkRightAppId) {
        throw new UnsupportedOperationException();
    }

    public Map<String, Boolean> getFormRights(String appId) {
        throw new UnsupportedOperationException();
    }

    public Map<String, Boolean> getFormRightsForOther(String checkRightAppId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns bill type code to TRUE (permitted) or FALSE, in the order the types are tried.
     */
    public Map<String, Boolean> getBillTypeRights(Map<String, Boolean> formRights) {
        throw new UnsupportedOperationException();
    }

    public Map<String, Boolean> getBillTypeRightsForOther(Map<String, Boolean> formRights) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the first permitted bill type code, or null when there is none.
     */
    public String getDefaultBillType(Map<String, Boolean> billTypeRights) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the longest range that may be queried for the bill type, or null when none is set.
     */
    public BillSystemParamRange getBillSystemParamRange(int billType) {
        throw new UnsupportedOperationException();
    }

    public String genUnitStr(BillSystemParamRange range) {
        throw new UnsupportedOperationException();
    }

    /**
     * Whether the two dates of dateRange ("yyyy-MM-dd", optionally with a time) lie within range.
     */
    public boolean dateCheckSuccess(BillSystemParamRange range, List<Object> dateRange) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the forms whose org permission applies to the bill type, or null or empty for none.
     */
    public String[] getBillTypeFormKeys(String billType) {
        throw new UnsupportedOperationException();
    }

    /**
     * Turns a comma-separated status string into the statuses to query.
     */
    public List<String> getAuditStatusChoose(String billStatus) {
        throw new UnsupportedOperationException();
    }

    /**
     * Queries one page of the user's own bills: "data" (List of AuditBillModel) and "total"
     * (Integer); only "total" when the parameter asks for the count only.
     */
    public Map<String, Object> queryBills(MobileBillQueryParam param) {
        throw new UnsupportedOperationException();
    }

    /**
     * Queries one page of other people's bills for the team home page, with "data" and "total".
     */
    public Map<String, Object> queryBillsForTeamHome(MobileBillQueryParam param) {
        throw new UnsupportedOperationException();
    }

    public DynamicObject[] getRowDynamicObjects(EntityType entryType, List<AuditBillModel> bills) {
        throw new UnsupportedOperationException();
    }

    /**
     * As getRowDynamicObjects, for the list of other people's bills.
     */
    public DynamicObject[] getRowDynamicObjects(EntityType entryType, List<AuditBillModel> bills, boolean forOther) {
        throw new UnsupportedOperationException();
    }
}
