/*
 * The attendance period data shown in the mobile period control.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.Map;

/**
 * 考勤期间数据
 */
public class PeriodDetailModel {

    /** The id of the period shown. */
    private String currentPeriodId;
    /** "MMdd-MMdd" of each period by its id, in date order. */
    private Map<String, String> periodTexts;

    public String getCurrentPeriodId() {
        return currentPeriodId;
    }

    public void setCurrentPeriodId(String currentPeriodId) {
        this.currentPeriodId = currentPeriodId;
    }

    public Map<String, String> getPeriodTexts() {
        return periodTexts;
    }

    public void setPeriodTexts(Map<String, String> periodTexts) {
        this.periodTexts = periodTexts;
    }
}
