/* Stand-in for the sibling attendance-base module's bill query span setting, written for this project from its callers. */
package kd.wtc.wtbs.common.model.bill;

/** The longest span a bill list may be queried over: a number and the unit it is counted in. */
public class BillSystemParamRange {

    private int range;

    private String unit;

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
