// Stand-in for the sibling attendance-base module's bill helpers for the current user, written for this project from its callers.
package kd.wtc.wtbs.business.bill;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Reads the stored employees (wtbs_employee) and attendance files of the current user. */
public final class BillUnifyService {

    private BillUnifyService() {
    }

    /** The current user's employee boid; may be null. */
    public static Long getEmployeeBoId() {
        DynamicObject employee = new HRBaseServiceHelper("wtbs_employee").queryOne("id",
                new QFilter("user.id", "=", RequestContext.get().getCurrUserId()));
        return employee == null ? null : employee.getLong("id");
    }

    /** The employee boid the view works for: the current user's; may be null. */
    public static Long getEmployeeBoId(IFormView view) {
        return getEmployeeBoId();
    }

    /** The attendance files of the employee usable for the bill entity; empty when there is none. */
    public static List<Long> getCurrUserAttFileTop1Ver(Long employeeBoId, String appNumber, String entityTypeId,
            String attFileField) {
        throw new UnsupportedOperationException();
    }

    /** The tip shown when the employee has no usable attendance file. */
    public static String checkAttFileEmptyErrorMsg(Long employeeBoId) {
        throw new UnsupportedOperationException();
    }
}
