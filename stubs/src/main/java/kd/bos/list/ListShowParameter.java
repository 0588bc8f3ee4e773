/* Stand-in for the host platform's list show parameter, written for this project from its callers. */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private static final long serialVersionUID = 1L;
    private boolean lookUp;
    private Object[] selectedRows;
    private String billFormId;
    private boolean multiSelect;
    private ListFilterParameter listFilterParameter;

    public boolean isLookUp() {
        return lookUp;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public Object[] getSelectedRows() {
        return selectedRows;
    }

    public void setSelectedRows(Object... rows) {
        this.selectedRows = rows;
    }

    /** A list shown without a form id of its own is the list form of its bill form. */
    @Override
    public String getFormId() {
        return super.getFormId() != null ? super.getFormId() : billFormId;
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void setListFilterParameter(ListFilterParameter listFilterParameter) {
        this.listFilterParameter = listFilterParameter;
    }
}
