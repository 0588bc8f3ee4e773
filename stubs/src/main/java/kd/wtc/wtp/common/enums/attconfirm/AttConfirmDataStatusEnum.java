/*
 * Stand-in for the sibling module's attendance-confirmation data status, written for this project
 * from its callers.
 */
package kd.wtc.wtp.common.enums.attconfirm;

public enum AttConfirmDataStatusEnum {

    /** The record is in effect. */
    EFFECT("1"),
    /** The record is no longer in effect. */
    NOT_EFFECT("0");

    private final String code;

    AttConfirmDataStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
