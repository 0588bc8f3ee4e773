/* Stand-in for the host platform's tab control, written for this project from its callers. */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectListener;

/**
 * activeTab selects the page; the client reports a page a plug-in activated back as a selection
 * once the plug-in's event is done (the view takes it with takeActivated), as when the user selects one.
 */
public class Tab extends Container {

    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();
    private String currentTab;
    private String activated;

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    public List<TabSelectListener> getTabSelectListeners() {
        return tabSelectListeners;
    }

    public void activeTab(String tabKey) {
        this.currentTab = tabKey;
        this.activated = tabKey;
    }

    /** The page activated since the last call, which the client has yet to report; null when none. */
    public String takeActivated() {
        String page = activated;
        activated = null;
        return page;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    @Override
    public Object getShown() {
        return currentTab;
    }
}
