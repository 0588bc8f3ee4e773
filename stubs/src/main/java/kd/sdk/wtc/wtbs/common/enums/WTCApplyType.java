/* Stand-in for the extension SDK's apply types (for oneself or for another person), written for this project from its callers. */
package kd.sdk.wtc.wtbs.common.enums;

public enum WTCApplyType {
    SELF, OTHER
}
