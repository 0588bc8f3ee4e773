/*
 * One attendance indicator that a scheme can show on the home page (a daily detail or a quota
 * indicator). It travels Base64-serialised in the page cache, so it is Serializable.
 */
package kd.wtc.wtss.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 考勤首页展示的数据来源
 */
public class DailySource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String datasoureName;
    private Long datasoureId;
    /** Whether the user may move the indicator between the shown and unshown lists. */
    private boolean adjustment;
    /** The stored value of the indicator on a day, where one is shown. */
    private BigDecimal value;

    public String getDatasoureName() {
        return datasoureName;
    }

    public void setDatasoureName(String datasoureName) {
        this.datasoureName = datasoureName;
    }

    public Long getDatasoureId() {
        return datasoureId;
    }

    public void setDatasoureId(Long datasoureId) {
        this.datasoureId = datasoureId;
    }

    public boolean isAdjustment() {
        return adjustment;
    }

    public void setAdjustment(boolean adjustment) {
        this.adjustment = adjustment;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }
}
