/*
 * Stand-in for the sibling module's attendance-confirmation record type, written for this project
 * from its callers.
 */
package kd.wtc.wtp.common.enums.attconfirm;

public enum AttConRecordTypeEnum {

    /** Confirmation of a whole attendance period. */
    PERIOD("1"),
    /** Confirmation of single days. */
    DAY("2");

    private final String code;

    AttConRecordTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
