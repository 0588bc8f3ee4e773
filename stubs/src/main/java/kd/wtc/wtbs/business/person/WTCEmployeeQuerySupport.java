// Stand-in for the sibling attendance-base module's employment queries, written for this project from its callers.
package kd.wtc.wtbs.business.person;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/** Reads stored employments; not available in this stand-in yet. */
public final class WTCEmployeeQuerySupport {

    private WTCEmployeeQuerySupport() {
    }

    /** The employments of the employee, with the selected fields. */
    public static List<DynamicObject> queryEmploymentsByEmployeeBoId(Long employeeBoId, String selectProps) {
        throw new UnsupportedOperationException();
    }

    /** The employment on date of each employee, keyed by employee boid; may be null. */
    public static Map<Long, DynamicObject> queryEmploymentMapByEmployeeBoIdsAndDate(Set<Long> employeeBoIds,
            Date date, String selectProps) {
        throw new UnsupportedOperationException();
    }
}
