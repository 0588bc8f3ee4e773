/* Stand-in for the sibling attendance-base module's extension plug-in lookup, written for this project from its callers. */
package kd.wtc.wtbs.business.extplugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Finds the extension plug-ins registered under an extension point name. None are registered unless a test registers one. */
public final class WTCPluginProxyFactory {

    private static final Map<String, List<Object>> REGISTRY = new HashMap<>();

    private WTCPluginProxyFactory() {
    }

    /** Registers an extension plug-in under an extension point name. */
    public static synchronized void register(String extPointName, Object plugin) {
        List<Object> plugins = REGISTRY.get(extPointName);
        if (plugins == null) {
            plugins = new ArrayList<>();
            REGISTRY.put(extPointName, plugins);
        }
        plugins.add(plugin);
    }

    /** Removes a plug-in registered under an extension point name. */
    public static synchronized void unregister(String extPointName, Object plugin) {
        List<Object> plugins = REGISTRY.get(extPointName);
        if (plugins != null) {
            plugins.remove(plugin);
        }
    }

    /** A proxy over the plug-ins registered under extPointName; never null. */
    public static synchronized <T> WTCPluginProxy<T> create(Class<T> type, String extPointName) {
        List<Object> registered = REGISTRY.get(extPointName);
        if (registered == null) {
            registered = Collections.emptyList();
        }
        List<T> plugins = new ArrayList<>(registered.size());
        for (Object plugin : registered) {
            plugins.add(type.cast(plugin));
        }
        return new WTCPluginProxy<>(plugins);
    }

    /** The same as create(type, extPointName); the callers pass null for the first and last arguments. */
    public static <T> WTCPluginProxy<T> create(Object first, Class<T> type, String extPointName, Object last) {
        return create(type, extPointName);
    }
}
