/* Stand-in for the host platform's bill operation status, written for this project from its callers. */
package kd.bos.bill;

public enum BillOperationStatus {
    EDIT
}
