/* Stand-in for the sibling attendance-base module's bill helpers for the current user, written for this project from its callers. */
package kd.wtc.wtbs.business.bill;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/** Reads the stored employees (wtbs_employee) and attendance files of the current user. */
public final class BillUnifyService {

    private BillUnifyService() {
    }

    /** The current user's employee boid; may be null. */
    public static Long getEmployeeBoId() {
        DynamicObject employee = new HRBaseServiceHelper("wtbs_employee").queryOne("id",
                new QFilter("user.id", "=", RequestContext.get().getCurrUserId()));
        return employee == null ? null : employee.getLong("id");
    }

    /** The employee boid the view works for: the current user's; may be null. */
    public static Long getEmployeeBoId(IFormView view) {
        return getEmployeeBoId();
    }

    /**
     * The attendance files of the employee usable for the bill entity: the id of the version of
     * each file valid today; empty when there is none.
     */
    public static List<Long> getCurrUserAttFileTop1Ver(Long employeeBoId, String appNumber, String entityTypeId,
            String attFileField) {
        List<Long> versionIds = new ArrayList<>();
        if (employeeBoId == null) {
            return versionIds;
        }
        Date today = WTCDateUtils.getZeroDate(new Date());
        QFilter filter = new QFilter("employee.id", "=", employeeBoId).and(new QFilter("startdate", "<=", today))
                .and(new QFilter("enddate", ">=", today));
        Set<Long> boIds = new HashSet<>();
        for (DynamicObject version : new HRBaseServiceHelper("wtbs_attfile").query("id,boid", new QFilter[]{filter}, "startdate desc")) {
            if (boIds.add(version.getLong("boid"))) {
                versionIds.add(version.getLong("id"));
            }
        }
        return versionIds;
    }

    /** The tip shown when the employee has no usable attendance file: none at all, or none valid now. */
    public static String checkAttFileEmptyErrorMsg(Long employeeBoId) {
        boolean hasFile = employeeBoId != null && new HRBaseServiceHelper("wtbs_attfile").queryOne("id",
                new QFilter("employee.id", "=", employeeBoId)) != null;
        return hasFile ? ResManager.loadKDString("您的考勤档案已失效，请联系管理员。", "BillUnifyService_1", "wtc-wtbs-business")
                : ResManager.loadKDString("您没有考勤档案，请联系管理员。", "BillUnifyService_0", "wtc-wtbs-business");
    }
}
