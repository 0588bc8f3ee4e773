/* Stand-in for the host platform's bill list control, written for this project from its callers. */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.Control;

/**
 * The list control of a list form. The filter the client sets is applied, with the list's own
 * filters, each time the list fetches its rows.
 */
public class BillList extends Control {

    private FilterParameter clientQueryFilterParameter;
    private ListSelectedRow currentSelectedRowInfo;

    public void setClientQueryFilterParameter(FilterParameter parameter) {
        this.clientQueryFilterParameter = parameter;
    }

    public FilterParameter getClientQueryFilterParameter() {
        return clientQueryFilterParameter;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentSelectedRowInfo;
    }

    public void setCurrentSelectedRowInfo(ListSelectedRow row) {
        this.currentSelectedRowInfo = row;
    }
}
