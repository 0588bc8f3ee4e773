/*
 * Control keys of the mobile attendance home page. The statistics panels come in two rows of
 * eight: the period statistics and the quota statistics, each with a panel, a name label and a
 * value label. The quota panels are also the click targets that open a quota's details.
 */
package kd.wtc.wtss.common.constants;

/**
 * 移动端首页常量
 */
public final class MobileHomeConstants {

    /** Clickable controls handled by the home page's click event. */
    public static final String[] CLICK_ID = {"flexdropdown", "flexpollup", "flexdropdownqt", "flexpollupqt",
            "flexsetting", "flexsettingqt", "moreproblem", "flexmybills"};

    /** The quota statistic panels, clicked to open the quota details. */
    public static final String[] QUOTA_INDEX_CLICK_AP = {"flexpanelapqt1", "flexpanelapqt2", "flexpanelapqt3",
            "flexpanelapqt4", "flexpanelapqt5", "flexpanelapqt6", "flexpanelapqt7", "flexpanelapqt8"};

    /** 期间统计面板 */
    public static final String[] STATISTIC_ID = {"flexstatistic1", "flexstatistic2", "flexstatistic3",
            "flexstatistic4", "flexstatistic5", "flexstatistic6", "flexstatistic7", "flexstatistic8"};
    public static final String[] LABEL_ID = {"labelname1", "labelname2", "labelname3", "labelname4",
            "labelname5", "labelname6", "labelname7", "labelname8"};
    public static final String[] VALUE_ID = {"labelvalue1", "labelvalue2", "labelvalue3", "labelvalue4",
            "labelvalue5", "labelvalue6", "labelvalue7", "labelvalue8"};

    /** 定额统计面板 */
    public static final String[] STATISTIC_QT_ID = {"flexpanelapqt1", "flexpanelapqt2", "flexpanelapqt3",
            "flexpanelapqt4", "flexpanelapqt5", "flexpanelapqt6", "flexpanelapqt7", "flexpanelapqt8"};
    public static final String[] LABEL_QT_ID = {"labelnameqt1", "labelnameqt2", "labelnameqt3", "labelnameqt4",
            "labelnameqt5", "labelnameqt6", "labelnameqt7", "labelnameqt8"};
    public static final String[] VALUE_QT_ID = {"labelvalueqt1", "labelvalueqt2", "labelvalueqt3", "labelvalueqt4",
            "labelvalueqt5", "labelvalueqt6", "labelvalueqt7", "labelvalueqt8"};

    private MobileHomeConstants() {
    }
}
