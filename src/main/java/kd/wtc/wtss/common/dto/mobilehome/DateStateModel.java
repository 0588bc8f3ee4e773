/*
 * The state of one calendar day. It is sent as JSON and Base64-serialised into the page cache, so
 * it is Serializable.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.List;

import kd.wtc.wtss.common.dto.DailySource;

/**
 * 日历日期状态
 */
public class DateStateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The day, "yyyy-MM-dd". */
    private String date;
    /** The boid of the attendance file valid that day; null when no file covers the day. */
    private Long attFileBoId;
    private String shiftName;
    /** The work times of the shift, as scheduled, e.g. "09:00-18:00". */
    private String workTime;
    private boolean offDay;
    /** The names of the day's abnormalities that the scheme handles. */
    private List<String> abnormals;
    /** The attendance items shown on the day, with their values. */
    private List<DailySource> items;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(Long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public boolean isOffDay() {
        return offDay;
    }

    public void setOffDay(boolean offDay) {
        this.offDay = offDay;
    }

    public List<String> getAbnormals() {
        return abnormals;
    }

    public void setAbnormals(List<String> abnormals) {
        this.abnormals = abnormals;
    }

    public List<DailySource> getItems() {
        return items;
    }

    public void setItems(List<DailySource> items) {
        this.items = items;
    }
}
