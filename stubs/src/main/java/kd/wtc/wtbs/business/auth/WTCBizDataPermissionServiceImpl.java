// Stand-in for the sibling attendance-base module's data permission service, written for this project from its callers.
package kd.wtc.wtbs.business.auth;

import kd.bos.permission.api.HasPermOrgResult;

/** Reads stored permissions; not available in this stand-in yet. */
public class WTCBizDataPermissionServiceImpl {

    private static final WTCBizDataPermissionServiceImpl INSTANCE = new WTCBizDataPermissionServiceImpl();

    private WTCBizDataPermissionServiceImpl() {
    }

    public static WTCBizDataPermissionServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The orgs the current user may use for the permission item on the form; may be null. */
    public HasPermOrgResult getAllPermOrgs(String appId, String formId, String permItemId) {
        throw new UnsupportedOperationException();
    }

    /** The orgs the current user may use on the form; may be null. */
    public HasPermOrgResult getAllPermOrgs(String appId, String formId) {
        throw new UnsupportedOperationException();
    }
}
