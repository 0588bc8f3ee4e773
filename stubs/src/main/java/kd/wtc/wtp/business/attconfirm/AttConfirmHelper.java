/*
 * Stand-in for the sibling module's attendance-confirmation helper, written for this project from
 * its callers.
 */
package kd.wtc.wtp.business.attconfirm;

public final class AttConfirmHelper {

    private static final AttConfirmHelper INSTANCE = new AttConfirmHelper();

    private AttConfirmHelper() {
    }

    public static AttConfirmHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Checks the current user's right to the attendance-confirmation bill list of the app. An
     * empty result means the right is granted; otherwise the result is the reason it is not.
     */
    public String checkPermissionAttConBillList(String appId) {
        throw new UnsupportedOperationException();
    }
}
