/*
 * The arguments of the calendar control's "dateData" event: the state of each visible day and the
 * chosen day's punch records.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.List;

/**
 * 日历数据
 */
public class DateDataModel {

    private List<DateStateModel> dateList;
    private List<AttRecordModel> attRecord;

    public List<DateStateModel> getDateList() {
        return dateList;
    }

    public void setDateList(List<DateStateModel> dateList) {
        this.dateList = dateList;
    }

    public List<AttRecordModel> getAttRecord() {
        return attRecord;
    }

    public void setAttRecord(List<AttRecordModel> attRecord) {
        this.attRecord = attRecord;
    }
}
