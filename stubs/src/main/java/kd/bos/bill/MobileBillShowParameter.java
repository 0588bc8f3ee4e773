/* Stand-in for the host platform's mobile bill show parameter, written for this project from its callers. */
package kd.bos.bill;

public class MobileBillShowParameter extends BillShowParameter {
    private static final long serialVersionUID = 1L;
}
