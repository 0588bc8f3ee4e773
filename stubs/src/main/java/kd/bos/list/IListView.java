/* Stand-in for the host platform's list view, written for this project from its callers. */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    /** The rows that the list's filters let through. */
    ListModel getListModel();

    ListSelectedRowCollection getSelectedRows();
}
