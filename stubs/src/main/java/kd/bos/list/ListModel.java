/* Stand-in for the host platform's list model, written for this project from its callers. */
package kd.bos.list;

public class ListModel {

    private final int billDataCount;

    public ListModel(int billDataCount) {
        this.billDataCount = billDataCount;
    }

    public int getBillDataCount() {
        return billDataCount;
    }
}
