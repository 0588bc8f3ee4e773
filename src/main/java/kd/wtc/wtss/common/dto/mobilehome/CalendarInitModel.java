/*
 * The arguments of the calendar control's "init" event: the earliest month ("yyyy-MM"), the chosen
 * day, and the period and quota-year texts shown above the statistics.
 */
package kd.wtc.wtss.common.dto.mobilehome;

/**
 * 日历初始化参数
 */
public class CalendarInitModel {

    private String earliestMonth;
    private String chooseDay;
    /** "MMdd-MMdd", or "-" without a period. */
    private String periodText;
    /** "yyyy". */
    private String qtPeriodText;

    public String getEarliestMonth() {
        return earliestMonth;
    }

    public void setEarliestMonth(String earliestMonth) {
        this.earliestMonth = earliestMonth;
    }

    public String getChooseDay() {
        return chooseDay;
    }

    public void setChooseDay(String chooseDay) {
        this.chooseDay = chooseDay;
    }

    public String getPeriodText() {
        return periodText;
    }

    public void setPeriodText(String periodText) {
        this.periodText = periodText;
    }

    public String getQtPeriodText() {
        return qtPeriodText;
    }

    public void setQtPeriodText(String qtPeriodText) {
        this.qtPeriodText = qtPeriodText;
    }
}
