/*
 * Stand-in for the sibling module's attendance-confirmation record status, written for this
 * project from its callers.
 */
package kd.wtc.wtp.common.enums.attconfirm;

public enum AttConRecordStatusEnum {

    /** Generated, not yet sent to the employee. */
    GEN("A"),
    /** Sent to the employee, waiting for confirmation. */
    SEND("B"),
    /** Confirmed by the employee. */
    CONFIRM("C"),
    /** Revoked. */
    REVOKE("D");

    private final String code;

    AttConRecordStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
