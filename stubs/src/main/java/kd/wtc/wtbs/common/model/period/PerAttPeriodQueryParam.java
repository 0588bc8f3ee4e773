/* Stand-in for the sibling attendance-base module's person attendance period query parameter, written for this project from its callers. */
package kd.wtc.wtbs.common.model.period;

import kd.bos.orm.query.QFilter;

public class PerAttPeriodQueryParam {

    /** An extra filter on the person attendance period rows. */
    private QFilter extendQFilter;

    public QFilter getExtendQFilter() {
        return extendQFilter;
    }

    public void setExtendQFilter(QFilter extendQFilter) {
        this.extendQFilter = extendQFilter;
    }
}
