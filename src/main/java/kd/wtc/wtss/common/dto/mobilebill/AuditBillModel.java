/*
 * One bill in the mobile "my bills" lists. Pages of these are Base64-serialised into the page
 * cache, so the class is Serializable. getBillTypePage picks the mobile form that shows a bill.
 */
package kd.wtc.wtss.common.dto.mobilebill;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 移动端单据列表数据
 */
public class AuditBillModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Bill type code to its mobile form and, where one exists, its change form. The codes are
     * those of the filter page: 1 business trip, 2 leave, 3 overtime, 4 supplementary sign-in,
     * 5 shift swap.
     */
    private static final Map<Integer, String> BILL_PAGE_MAP = new HashMap<>(8);
    private static final Map<Integer, String> CHANGE_BILL_PAGE_MAP = new HashMap<>(8);

    static {
        BILL_PAGE_MAP.put(1, "wtam_busitripselfbillmob");
        BILL_PAGE_MAP.put(2, "wtabm_vaapplymob_self");
        BILL_PAGE_MAP.put(3, "wtom_otbillselef_m");
        BILL_PAGE_MAP.put(4, "wtpm_supsignself_m");
        BILL_PAGE_MAP.put(5, "wts_swshiftselfbill_m");
        CHANGE_BILL_PAGE_MAP.put(1, "wtam_buchangeselfmob");
        CHANGE_BILL_PAGE_MAP.put(2, "wtabm_vaupdateself_change");
        CHANGE_BILL_PAGE_MAP.put(3, "wtom_otselfbillchange_m");
        CHANGE_BILL_PAGE_MAP.put(4, "wtpm_supsignselfch_m");
    }

    private long id;
    private int billType;
    /** Whether the bill changes an earlier bill. */
    private boolean change;
    /** 0 = applied for oneself, anything else = applied for another person. */
    private int applyType;
    /** What the card shows: number, status, the person the bill is for and its dates. */
    private String billNo;
    private String billStatus;
    private String employeeName;
    private Date startDate;
    private Date endDate;

    /**
     * Returns the form that shows a bill of this type: the change form for a change bill when the
     * type has one, otherwise the bill form, and "" for an unknown type. Bills applied for oneself
     * and for others open in the same form, which reads the apply type from its parameters.
     */
    public static String getBillTypePage(int billType, boolean isChange, int applyType) {
        if (isChange && CHANGE_BILL_PAGE_MAP.containsKey(billType)) {
            return CHANGE_BILL_PAGE_MAP.get(billType);
        }
        String page = BILL_PAGE_MAP.get(billType);
        return page == null ? "" : page;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
