/*
 * The state of one calendar day. It is sent as JSON and Base64-serialised into the page cache, so
 * it is Serializable.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;

/**
 * 日历日期状态
 */
public class DateStateModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
