/*
 * Part of the plain in-memory stand-in for the host platform, written for this project: the view
 * of a list form, which lists the rows of its entity a page at a time.
 */
package kd.bos.stub;

import java.io.PrintStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.bill.BillShowParameter;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListModel;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;

/**
 * Each fetch raises setFilter and applies its filters with the filter the client set on the
 * bill list and the filter the list was shown with; the data provider that
 * beforeCreateListDataProvider gives then reads the page. The common filter columns of the
 * filter container take their default values in filterContainerInit when the list opens; their
 * values filter every fetch, a date range as "field >= start and field < end + 1 day".
 */
public class ListView extends FormView implements IListView {

    private static final int PAGE_ROWS = 20;

    private ListDataProvider dataProvider;
    private DynamicObjectCollection rows = new DynamicObjectCollection();
    private int billDataCount;
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final List<FilterColumn> commonFilterColumns = new ArrayList<>();
    private final Map<String, List<Object>> commonFilterValues = new LinkedHashMap<>();
    private boolean enableCustomSum;

    ListView(Metadata.Form meta, FormShowParameter parameter, FormView parent) {
        super(meta, parameter, parent);
        for (String field : meta.filterColumns.keySet()) {
            commonFilterColumns.add(new FilterColumn(field));
        }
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
            FilterContainerInitArgs init = new FilterContainerInitArgs(this, new FilterContainerInitEvent(commonFilterColumns));
            listPlugins().forEach(plugin -> plugin.filterContainerInit(init));
            for (FilterColumn column : commonFilterColumns) {
                commonFilterValues.put(column.getFieldName(), column.getDefaultValues());
            }
            EnableCustomSumEvent customSum = new EnableCustomSumEvent(this);
            customSum.setEnableCustomSum(true);
            listPlugins().forEach(plugin -> plugin.setEnableCustomSum(customSum));
            enableCustomSum = customSum.isEnableCustomSum();
            BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
            listPlugins().forEach(plugin -> plugin.beforeCreateListDataProvider(args));
            dataProvider = args.getListDataProvider() != null ? args.getListDataProvider() : new ListDataProvider();
        }
        fetch();
    }

    private void fetch() {
        SetFilterEvent setFilter = new SetFilterEvent(this, commonFilters());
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

    private List<QFilter> commonFilters() {
        List<QFilter> filters = new ArrayList<>();
        for (Map.Entry<String, List<Object>> column : commonFilterValues.entrySet()) {
            List<Object> values = column.getValue();
            if ("daterange".equals(meta.filterColumns.get(column.getKey()))) {
                Date start = values.size() == 2 ? day(values.get(0)) : null;
                Date end = values.size() == 2 ? day(values.get(1)) : null;
                if (start != null && end != null) {
                    Calendar endNext = Calendar.getInstance();
                    endNext.setTime(end);
                    endNext.add(Calendar.DAY_OF_MONTH, 1);
                    filters.add(new QFilter(column.getKey(), ">=", start)
                            .and(new QFilter(column.getKey(), "<", endNext.getTime())));
                }
            } else if (!values.isEmpty()) {
                filters.add(new QFilter(column.getKey(), "in", values));
            }
        }
        return filters;
    }

    /** A "yyyy-MM-dd" value as a date; null for anything else. */
    private static Date day(Object value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        return value instanceof String ? format.parse((String) value, new ParsePosition(0)) : null;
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

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }

    public boolean isEnableCustomSum() {
        return enableCustomSum;
    }

    /**
     * A search in the filter container with the values of one common filter column ("yyyy-MM-dd"
     * texts for a date range): the plug-ins hear it with FieldName/Value lists and may change the
     * values, which then filter the list.
     */
    public void filterSearch(String fieldName, Object... values) {
        Map<String, List<Object>> commonFilter = new HashMap<>();
        commonFilter.put("FieldName", new ArrayList<>(Collections.singletonList(fieldName)));
        commonFilter.put("Value", new ArrayList<>(Arrays.asList(values)));
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(this, commonFilter);
        listPlugins().forEach(plugin -> plugin.filterContainerSearchClick(args));
        commonFilterValues.put(fieldName, commonFilter.get("Value"));
        fetch();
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
