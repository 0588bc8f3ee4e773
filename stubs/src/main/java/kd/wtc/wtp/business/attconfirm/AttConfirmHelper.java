/*
 * Stand-in for the sibling module's attendance-confirmation helper, written for this project from
 * its callers.
 */
package kd.wtc.wtp.business.attconfirm;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.permission.api.HasPermOrgResult;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;

/** Checks the current user's stored rights through the attendance base's permission service. */
public final class AttConfirmHelper {

    /** The confirmation bill, whose view right opens the confirmation list. */
    private static final String ATT_CONFIRM_BILL = "wtam_attconfirmbill";

    /** The view permission item. */
    private static final String VIEW_PERM_ITEM = "47150e89000000ac";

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
        HasPermOrgResult orgs = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(appId, ATT_CONFIRM_BILL, VIEW_PERM_ITEM);
        if (orgs.hasAllOrgPerm() || !orgs.getHasPermOrgs().isEmpty()) {
            return "";
        }
        return ResManager.loadKDString("您没有考勤确认单的查看权限，请联系管理员。", "AttConfirmHelper_0", "wtc-wtp-business", new Object[0]);
    }
}
