/* Stand-in for the sibling attendance-base module's employment queries, written for this project from its callers. */
package kd.wtc.wtbs.business.person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Reads the stored employments (wtbs_employment) of employees. */
public final class WTCEmployeeQuerySupport {

    private static final HRBaseServiceHelper EMPLOYMENT = new HRBaseServiceHelper("wtbs_employment");

    private WTCEmployeeQuerySupport() {
    }

    /** The employments of the employee, with the selected fields. */
    public static List<DynamicObject> queryEmploymentsByEmployeeBoId(Long employeeBoId, String selectProps) {
        return new ArrayList<>(Arrays.asList(EMPLOYMENT.query(selectProps,
                new QFilter[]{new QFilter("employee.id", "=", employeeBoId)}, "startdate")));
    }

    /** The employment on date of each employee, keyed by employee boid; may be null. */
    public static Map<Long, DynamicObject> queryEmploymentMapByEmployeeBoIdsAndDate(Set<Long> employeeBoIds,
            Date date, String selectProps) {
        QFilter filter = new QFilter("employee.id", "in", employeeBoIds).and(new QFilter("startdate", "<=", date))
                .and(new QFilter("enddate", ">=", date).or(new QFilter("enddate", "is null", null)));
        Map<Long, DynamicObject> employments = new HashMap<>();
        for (DynamicObject employment : EMPLOYMENT.query(selectProps, new QFilter[]{filter})) {
            employments.put(employment.getLong("employee.id"), employment);
        }
        return employments;
    }
}
