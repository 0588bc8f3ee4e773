/* Stand-in for the sibling attendance-base module's mobile common service, written for this project from its callers. */
package kd.wtc.wtbs.business.mobile;

import java.util.Optional;

import kd.bos.form.IFormView;
import kd.wtc.wtbs.business.bill.BillUnifyService;

/** The current user's employee, and the app a bill form opens under. */
public class MobileCommonServiceHelper {

    private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();

    private MobileCommonServiceHelper() {
    }

    public static MobileCommonServiceHelper getInstance() {
        return INSTANCE;
    }

    /** The current user's employee id. */
    public Optional<Long> getEmployeeId() {
        return Optional.ofNullable(BillUnifyService.getEmployeeBoId());
    }

    /**
     * The app id under which the bill form formId is opened: the app its id starts with (a form id
     * is its app's number, "_", its own name), else the app of the view.
     */
    public String getBillAppId(String formId, IFormView view) {
        int end = formId == null ? -1 : formId.indexOf('_');
        return end > 0 ? formId.substring(0, end) : view.getFormShowParameter().getAppId();
    }
}
