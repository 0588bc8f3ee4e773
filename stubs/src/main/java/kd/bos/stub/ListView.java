/*
 * Part of the plain in-memory stand-in for the host platform, written for this project: the view
 * of a list form, which lists the rows of its entity a page at a time.
 */
package kd.bos.stub;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.bill.BillShowParameter;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListModel;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;

/**
 * Each fetch raises setFilter and applies its filters with the filter the client set on the
 * bill list and the filter the list was shown with; the data provider that
 * beforeCreateListDataProvider gives then reads the page.
 */
public class ListView extends FormView implements IListView {

    private static final int PAGE_ROWS = 20;

    private ListDataProvider dataProvider;
    private DynamicObjectCollection rows = new DynamicObjectCollection();
    private int billDataCount;
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    ListView(Metadata.Form meta, FormShowParameter parameter, FormView parent) {
        super(meta, parameter, parent);
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> listPlugins = new ArrayList<>();
        for (IFormPlugin plugin : plugins) {
            if (plugin instanceof AbstractListPlugin) {
                listPlugins.add((AbstractListPlugin) plugin);
            }
        }
        return listPlugins;
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (dataProvider == null) {
            BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
            listPlugins().forEach(plugin -> plugin.beforeCreateListDataProvider(args));
            dataProvider = args.getListDataProvider() != null ? args.getListDataProvider() : new ListDataProvider();
        }
        fetch();
    }

    private void fetch() {
        SetFilterEvent setFilter = new SetFilterEvent(this, new ArrayList<>());
        listPlugins().forEach(plugin -> plugin.setFilter(setFilter));
        List<QFilter> filters = new ArrayList<>(setFilter.getQFilters());
        filters.addAll(setFilter.getCustomQFilters());
        filters.add(setFilter.getMainOrgQFilter());
        filters.addAll(setFilter.getDataPermQFilters());
        BillList billList = billList();
        if (billList != null && billList.getClientQueryFilterParameter() != null) {
            filters.addAll(billList.getClientQueryFilterParameter().getFilters());
        }
        if (getFormShowParameter() instanceof ListShowParameter
                && ((ListShowParameter) getFormShowParameter()).getListFilterParameter() != null) {
            filters.addAll(((ListShowParameter) getFormShowParameter()).getListFilterParameter().getFilters());
        }
        filters.removeIf(filter -> filter == null);
        billDataCount = DataStore.query(meta.entity, filters.toArray(new QFilter[0]), null).size();
        dataProvider.setQuery(meta.entity, filters);
        rows = dataProvider.getData(0, PAGE_ROWS);
    }

    private BillList billList() {
        for (String key : meta.controls.keySet()) {
            if ("billlist".equals(meta.controls.get(key))) {
                return getControl(key);
            }
        }
        return null;
    }

    @Override
    public void updateView(String key) {
        if (getControl(key) instanceof BillList) {
            fetch();
        } else {
            super.updateView(key);
        }
    }

    @Override
    public ListModel getListModel() {
        return new ListModel(billDataCount);
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /** The rows of the page the list shows. */
    public DynamicObjectCollection getRows() {
        return rows;
    }

    /** Selects rows of the shown page, by their index. */
    public void selectRows(int... indexes) {
        selectedRows.clear();
        for (int index : indexes) {
            selectedRows.add(new ListSelectedRow(rows.get(index).getPkValue()));
        }
        BillList billList = billList();
        billList.setCurrentSelectedRowInfo(selectedRows.isEmpty() ? null : selectedRows.get(0));
    }

    /**
     * A click on the link of a row: unless a plug-in cancels it, the standard bill form of the
     * row opens, which beforeShowBill may cancel too.
     */
    public void hyperLinkClick(int row, String fieldName) {
        selectRows(row);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(billList(), fieldName, row));
        listPlugins().forEach(plugin -> plugin.billListHyperLinkClick(args));
        if (args.isCancel()) {
            return;
        }
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(meta.entity);
        bill.setPkId(rows.get(row).getPkValue());
        BeforeShowBillFormEvent beforeShowBill = new BeforeShowBillFormEvent(this, bill);
        listPlugins().forEach(plugin -> plugin.beforeShowBill(beforeShowBill));
        if (!beforeShowBill.isCancel()) {
            showForm(bill);
        }
    }

    /**
     * A double click on a row: unless a plug-in cancels it, a lookup list returns the row to the
     * form that opened it and closes.
     */
    public void listRowDoubleClick(int row) {
        selectRows(row);
        ListRowClickEvent event = new ListRowClickEvent(billList(), row);
        listPlugins().forEach(plugin -> plugin.listRowDoubleClick(event));
        FormShowParameter parameter = getFormShowParameter();
        if (!event.isCancel() && parameter instanceof ListShowParameter && ((ListShowParameter) parameter).isLookUp()) {
            returnDataToParent(getSelectedRows());
            close();
        }
    }

    @Override
    public void print(PrintStream out) {
        super.print(out);
        out.println("  rows: " + billDataCount);
        for (DynamicObject row : rows) {
            out.println("    " + row);
        }
    }
}
