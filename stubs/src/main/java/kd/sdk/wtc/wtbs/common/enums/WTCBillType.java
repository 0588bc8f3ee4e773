/* Stand-in for the extension SDK's attendance bill kinds, written for this project from its callers. */
package kd.sdk.wtc.wtbs.common.enums;

/** Business trip, leave, overtime, supplementary sign-in, shift swap. */
public enum WTCBillType {
    TRAVEL, VACATION, OVERTIME, SIGN, SHIFT
}
