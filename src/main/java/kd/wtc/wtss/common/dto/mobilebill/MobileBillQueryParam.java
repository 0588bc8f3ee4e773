/*
 * The query behind one page of the mobile "my bills" lists: bill type, statuses, date range, search
 * text and paging, and for one's own bills the user, employee and org.
 */
package kd.wtc.wtss.common.dto.mobilebill;

import java.util.Date;
import java.util.List;

/**
 * 移动端单据查询参数
 */
public class MobileBillQueryParam {

    /** null means any status. */
    private List<String> billStatus;
    /** [start, end], or null for any date. */
    private Date[] searchDate;
    private int billType;
    private String searchContent;
    /** 0-based page index. */
    private int pageStart;
    private int pageSize;
    private String appId;
    private long userId;
    /** 0 when unknown. */
    private Long employeeBoId;
    /** null when no org is chosen. */
    private Long orgId;
    /** Only the total is wanted. */
    private boolean onlyCount;

    public List<String> getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(List<String> billStatus) {
        this.billStatus = billStatus;
    }

    public Date[] getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(Date[] searchDate) {
        this.searchDate = searchDate;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getEmployeeBoId() {
        return employeeBoId;
    }

    public void setEmployeeBoId(Long employeeBoId) {
        this.employeeBoId = employeeBoId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public boolean isOnlyCount() {
        return onlyCount;
    }

    public void setOnlyCount(boolean onlyCount) {
        this.onlyCount = onlyCount;
    }
}
