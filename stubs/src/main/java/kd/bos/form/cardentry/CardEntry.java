/* Stand-in for the host platform's card entry, written for this project from its callers. */
package kd.bos.form.cardentry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.PullRefreshListener;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickListener;

/**
 * An entry shown as cards. Its key is the key of the entry it shows.
 */
public class CardEntry extends EntryGrid {

    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
    private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();
    private final List<PullRefreshListener> pullRefreshListeners = new ArrayList<>();
    private final Map<String, Boolean> childVisible = new TreeMap<>();

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public List<RowClickEventListener> getRowClickListeners() {
        return rowClickListeners;
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperClickListeners.add(listener);
    }

    public List<HyperLinkClickListener> getHyperClickListeners() {
        return hyperClickListeners;
    }

    public void addPullRefreshlisteners(PullRefreshListener listener) {
        pullRefreshListeners.add(listener);
    }

    public List<PullRefreshListener> getPullRefreshListeners() {
        return pullRefreshListeners;
    }

    public String getEntryKey() {
        return getKey();
    }

    /** Shows or hides controls inside one card, recorded as "row:key". */
    public void setChildVisible(boolean visible, int rowIndex, String... keys) {
        for (String key : keys) {
            childVisible.put(rowIndex + ":" + key, visible);
        }
    }

    @Override
    public Object getShown() {
        return childVisible.isEmpty() ? super.getShown() : childVisible;
    }
}
