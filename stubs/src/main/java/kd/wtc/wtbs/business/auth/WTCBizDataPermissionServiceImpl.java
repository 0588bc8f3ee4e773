/* Stand-in for the sibling attendance-base module's data permission service, written for this project from its callers. */
package kd.wtc.wtbs.business.auth;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads the current user's stored rights (wtss_userperm: user, app, form, permitem, org). A right
 * without an org holds for every org.
 */
public class WTCBizDataPermissionServiceImpl {

    private static final WTCBizDataPermissionServiceImpl INSTANCE = new WTCBizDataPermissionServiceImpl();

    private WTCBizDataPermissionServiceImpl() {
    }

    public static WTCBizDataPermissionServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The orgs the current user may use for the permission item on the form of the app. */
    public HasPermOrgResult getAllPermOrgs(String appId, String formId, String permItemId) {
        List<QFilter> filters = new ArrayList<>(4);
        filters.add(new QFilter("user.id", "=", RequestContext.get().getCurrUserId()));
        filters.add(new QFilter("app", "=", appId));
        filters.add(new QFilter("form", "=", formId));
        if (permItemId != null) {
            filters.add(new QFilter("permitem", "=", permItemId));
        }
        boolean allOrgs = false;
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject perm : new HRBaseServiceHelper("wtss_userperm").query("org", filters.toArray(new QFilter[0]))) {
            if (perm.getDynamicObject("org") == null) {
                allOrgs = true;
            } else if (!orgIds.contains(perm.getLong("org.id"))) {
                orgIds.add(perm.getLong("org.id"));
            }
        }
        return new HasPermOrgResult(allOrgs, orgIds);
    }

    /** The orgs the current user may use on the form of the app, under any permission item. */
    public HasPermOrgResult getAllPermOrgs(String appId, String formId) {
        return getAllPermOrgs(appId, formId, null);
    }
}
