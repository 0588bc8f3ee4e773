/* Stand-in for the sibling attendance-base module's extension plug-in proxy, written for this project from its callers. */
package kd.wtc.wtbs.business.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The extension plug-ins registered under one extension point. */
public class WTCPluginProxy<T> {

    private final List<T> plugins;

    WTCPluginProxy(List<T> plugins) {
        this.plugins = new ArrayList<>(plugins);
    }

    public boolean hasPlugin() {
        return !plugins.isEmpty();
    }

    /** Calls the action on each plug-in in the order they were registered; does nothing when there is none. */
    public void invokeReplace(Consumer<T> action) {
        for (T plugin : plugins) {
            action.accept(plugin);
        }
    }
}
