/* Stand-in for the sibling attendance-base module's data object helpers, written for this project from its callers. */
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public final class WTCDynamicObjectUtils {

    private WTCDynamicObjectUtils() {
    }

    /** The id of the basedata object under basedataProp; 0 when the row or the basedata object is absent. */
    public static Long getBaseDataId(DynamicObject obj, String basedataProp) {
        if (obj == null) {
            return 0L;
        }
        DynamicObject basedata = obj.getDynamicObject(basedataProp);
        if (basedata == null) {
            return 0L;
        }
        return basedata.getLong("id");
    }
}
