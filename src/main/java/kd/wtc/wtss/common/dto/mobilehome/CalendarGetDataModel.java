/*
 * The calendar control's request for data: the chosen day and the visible days, all "yyyy-MM-dd",
 * in date order.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.List;

/**
 * 日历取数参数
 */
public class CalendarGetDataModel {

    private String chooseDay;
    private List<String> dateList;

    public String getChooseDay() {
        return chooseDay;
    }

    public void setChooseDay(String chooseDay) {
        this.chooseDay = chooseDay;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }
}
