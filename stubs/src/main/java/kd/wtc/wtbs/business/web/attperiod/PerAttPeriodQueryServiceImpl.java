// Stand-in for the sibling attendance-base module's person attendance period query, written for this project from its callers.
package kd.wtc.wtbs.business.web.attperiod;

import java.util.List;

import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;

/** Reads stored periods; not available in this stand-in yet. */
public class PerAttPeriodQueryServiceImpl {

    private static final PerAttPeriodQueryServiceImpl INSTANCE = new PerAttPeriodQueryServiceImpl();

    private PerAttPeriodQueryServiceImpl() {
    }

    public static PerAttPeriodQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The person attendance periods that match the parameter; never null. */
    public List<PerAttPeriod> queryPerAttPeriodEntity(PerAttPeriodQueryParam param) {
        throw new UnsupportedOperationException();
    }
}
