/* Stand-in for the host platform's list box, written for this project from its callers. */
package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ListboxItem;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ListboxClickListener;

public class Listbox extends Control {

    private final List<ListboxItem> items = new ArrayList<>();
    private final List<ListboxClickListener> clickListeners = new ArrayList<>();
    private String activeItem;

    public void addItems(List<ListboxItem> newItems) {
        items.addAll(newItems);
    }

    public List<ListboxItem> getItems() {
        return items;
    }

    public void activeItem(String itemId) {
        this.activeItem = itemId;
    }

    public void addListboxClickListener(ListboxClickListener listener) {
        clickListeners.add(listener);
    }

    public List<ListboxClickListener> getClickListeners() {
        return clickListeners;
    }

    @Override
    public Object getShown() {
        return activeItem;
    }
}
