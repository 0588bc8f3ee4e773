/* Stand-in for the sibling attendance-base module's form helpers, written for this project from its callers. */
package kd.wtc.wtbs.formplugin.util;

import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

public final class WTCFormUtils {

    private WTCFormUtils() {
    }

    /** A list page of the bill form formId, opened with showType. */
    public static ListShowParameter getListShowParameter(String formId, ShowType showType) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        return parameter;
    }

    /** Locks the radio fields with these keys. */
    public static void lockRadioFields(IFormView view, String[] keys) {
        view.setEnable(Boolean.FALSE, keys);
    }
}
