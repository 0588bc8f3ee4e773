// Stand-in for the sibling attendance-base module's mobile common service, written for this project from its callers.
package kd.wtc.wtbs.business.mobile;

import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Reads stored data; not available in this stand-in yet. */
public class MobileCommonServiceHelper {

    private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();

    private MobileCommonServiceHelper() {
    }

    public static MobileCommonServiceHelper getInstance() {
        return INSTANCE;
    }

    /** The current user's employee id. */
    public Optional<Long> getEmployeeId() {
        throw new UnsupportedOperationException();
    }

    /**
     * The app id under which the bill form formId is opened: the app of the bill type whose mobile
     * apply form it is, else the view's app.
     */
    public String getBillAppId(String formId, IFormView view) {
        DynamicObject billTypeConf = new HRBaseServiceHelper("wtss_billtypeconf").queryOne("authapp",
                new QFilter("jumppage", "=", formId));
        String authApp = billTypeConf == null ? null : billTypeConf.getString("authapp");
        return authApp != null && !authApp.isEmpty() ? authApp : view.getFormShowParameter().getAppId();
    }
}
