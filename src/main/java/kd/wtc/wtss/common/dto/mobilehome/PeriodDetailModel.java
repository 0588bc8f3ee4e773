/*
 * The attendance period data shown in the mobile period control.
 */
package kd.wtc.wtss.common.dto.mobilehome;

/**
 * 考勤期间数据
 */
public class PeriodDetailModel {
}
