/* Stand-in for the host platform's entry grid, written for this project from its callers. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.form.BindingContext;
import kd.bos.form.control.events.EntryGridBindDataListener;

/**
 * A grid that has a data-bind listener takes its rows from that listener, a page at a time;
 * the last data it was given is what it shows.
 */
public class EntryGrid extends AbstractGrid {

    private static final int PAGE_ROWS = 20;

    private final List<EntryGridBindDataListener> dataBindListeners = new ArrayList<>();
    private final GridState entryState = new GridState(PAGE_ROWS);
    private Map<String, Object> boundData;

    public void addDataBindListener(EntryGridBindDataListener listener) {
        dataBindListeners.add(listener);
    }

    public List<EntryGridBindDataListener> getDataBindListeners() {
        return dataBindListeners;
    }

    public GridState getEntryState() {
        return entryState;
    }

    public boolean isNeedPaged() {
        return true;
    }

    public int getPageRow() {
        return entryState.getPageRows();
    }

    /** Form rules are not part of the metadata, so no grid has any. */
    public int getRuleCount() {
        return 0;
    }

    /** The row's field values by name, with its index. */
    public Object getRowBindValue(BindingContext context) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("rowindex", context.getRowIndex());
        DynamicObject entity = context.getDataEntity();
        for (DynamicProperty property : entity.getDynamicObjectType().getProperties().values()) {
            row.put(property.getName(), entity.get(property.getName()));
        }
        return row;
    }

    public void setBoundData(Map<String, Object> boundData) {
        this.boundData = boundData;
    }

    @Override
    public Object getShown() {
        return boundData;
    }
}
