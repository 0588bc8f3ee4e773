/*
 * One statistic of the home page's period or quota summary: its name, unit and value, the
 * indicator (or quota index) it comes from, and for quota the attendance items and line details
 * behind the value. Lists of these are cached as JSON.
 */
package kd.wtc.wtss.common.dto.summaryconf;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 汇总统计项
 */
public class SummaryConfDetail {

    private String name;
    /** A UnitDataEnum code. */
    private String unit;
    private String attItemValue;
    /** The indicator id, or the quota index id for quota. */
    private Long sourceId;
    /** Never null. */
    private List<Long> attItems = new ArrayList<>(8);
    /** Whether the user may move the statistic between the shown and unshown lists. */
    private boolean adjustment;
    /** Quota line-detail ids behind the value. */
    private Set<Long> quotaDetailList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAttItemValue() {
        return attItemValue;
    }

    public void setAttItemValue(String attItemValue) {
        this.attItemValue = attItemValue;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public List<Long> getAttItems() {
        return attItems;
    }

    public void setAttItems(List<Long> attItems) {
        this.attItems = attItems == null ? new ArrayList<>(8) : attItems;
    }

    public boolean isAdjustment() {
        return adjustment;
    }

    public void setAdjustment(boolean adjustment) {
        this.adjustment = adjustment;
    }

    public Set<Long> getQuotaDetailList() {
        return quotaDetailList;
    }

    public void setQuotaDetailList(Set<Long> quotaDetailList) {
        this.quotaDetailList = quotaDetailList;
    }
}
