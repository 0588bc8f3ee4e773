/* Stand-in for the HR base layer's string helpers, written for this project from its callers. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.StringUtils;

/** The same null-safe checks as the platform's string helpers. */
public final class HRStringUtils extends StringUtils {

    private HRStringUtils() {
    }
}
