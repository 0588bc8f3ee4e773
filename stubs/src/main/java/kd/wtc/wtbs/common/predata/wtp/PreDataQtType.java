/* Stand-in for the sibling attendance-base module's preset quota type ids, written for this project from its callers. */
package kd.wtc.wtbs.common.predata.wtp;

public final class PreDataQtType {

    /** The id of the preset quota type 1020_S. */
    public static final Long PD_1020_S = 1020L;

    private PreDataQtType() {
    }
}
