/* Stand-in for the sibling attendance-base module's mobile bill container opener, written for this project from its callers. */
package kd.wtc.wtbs.business.mobile;

import java.util.Map;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;

/** Opens a bill form on mobile, floating over the current view. */
public class BillContainerService {

    /** The close-callback action id under which the container reports back to the plug-in. */
    private static final String ACTION_ID = "actionid_billcontainer";

    private static final BillContainerService INSTANCE = new BillContainerService();

    private BillContainerService() {
    }

    public static BillContainerService getInstance() {
        return INSTANCE;
    }

    /** Opens a new bill. */
    public void openContainer(String appId, Map<String, Object> customParams, String formId, IFormView view) {
        openContainer(appId, null, customParams, formId, view, null);
    }

    /** Opens the bill pkId (a new bill when pkId is null); plugin, when given, gets the close callback. */
    public void openContainer(String appId, Long pkId, Map<String, Object> customParams, String formId,
            IFormView view, IFormPlugin plugin) {
        MobileBillShowParameter parameter = new MobileBillShowParameter();
        parameter.setFormId(formId);
        parameter.setAppId(appId);
        if (pkId != null) {
            parameter.setPkId(pkId);
        }
        parameter.setCustomParams(customParams);
        parameter.getOpenStyle().setShowType(ShowType.Floating);
        if (plugin != null) {
            parameter.setCloseCallBack(new CloseCallBack(plugin, ACTION_ID));
        }
        view.showForm(parameter);
    }
}
