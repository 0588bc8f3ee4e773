// Stand-in for the sibling attendance-base module's bill helpers for the current user, written for this project from its callers.
package kd.wtc.wtbs.business.bill;

import java.util.List;

import kd.bos.form.IFormView;

/** Reads stored employees and attendance files; not available in this stand-in yet. */
public final class BillUnifyService {

    private BillUnifyService() {
    }

    /** The current user's employee boid; may be null. */
    public static Long getEmployeeBoId() {
        throw new UnsupportedOperationException();
    }

    /** The employee boid the view works for; may be null. */
    public static Long getEmployeeBoId(IFormView view) {
        throw new UnsupportedOperationException();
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
