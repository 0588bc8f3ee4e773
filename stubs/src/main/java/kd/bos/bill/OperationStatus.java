/* Stand-in for the host platform's form operation status, written for this project from its callers. */
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT
}
