/*
 * One punch record of a day, sent to the calendar control as JSON.
 */
package kd.wtc.wtss.common.dto.mobilehome;

/**
 * 考勤打卡记录
 */
public class AttRecordModel {

    /** The punch time, "yyyy-MM-dd HH:mm:ss", so records sort by it as text. */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
