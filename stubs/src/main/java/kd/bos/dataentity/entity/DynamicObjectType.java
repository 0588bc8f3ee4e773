/* Stand-in for the host platform's type of a data object, written for this project from its callers. */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.EntryType;

/**
 * The fields of an entity or of one of its entries. Every type has the field id; an entry field
 * is also described by its own entry type.
 */
public class DynamicObjectType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();
    private final Map<String, EntryType> entries = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
        addProperty(new DynamicProperty("id", "id", null));
    }

    public String getName() {
        return name;
    }

    public void addProperty(DynamicProperty property) {
        properties.put(property.getName(), property);
    }

    public void addEntry(EntryType entryType) {
        addProperty(new DynamicProperty(entryType.getName(), "entry", null));
        entries.put(entryType.getName(), entryType);
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }

    public Map<String, DynamicProperty> getProperties() {
        return properties;
    }

    public Map<String, EntryType> getEntries() {
        return entries;
    }
}
