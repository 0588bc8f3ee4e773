/*
 * Stand-in for the sibling module's attendance-confirmation helper, written for this project from
 * its callers.
 */
package kd.wtc.wtp.business.attconfirm;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Reads the current user's rights from the stored rights (wtss_userperm). */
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
        QFilter filter = new QFilter("user.id", "=", RequestContext.get().getCurrUserId());
        filter.and(new QFilter("app", "=", appId));
        filter.and(new QFilter("form", "=", ATT_CONFIRM_BILL));
        filter.and(new QFilter("permitem", "=", VIEW_PERM_ITEM));
        if (new HRBaseServiceHelper("wtss_userperm").query("id", new QFilter[]{filter}).length > 0) {
            return "";
        }
        return ResManager.loadKDString("您没有考勤确认单的查看权限，请联系管理员。", "AttConfirmHelper_0", "wtc-wtp-business", new Object[0]);
    }
}
