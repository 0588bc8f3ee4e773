/*
 * Part of the plain in-memory stand-in for the host platform, written for this project: the data
 * model of a view, typed by the form's metadata.
 */
package kd.bos.stub;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;

/**
 * A set value is converted to its field's type first: a basedata field takes an id and holds the
 * loaded object, a mulbasedata field takes ids and holds rows with fbasedataid. Once the form is
 * bound, a set outside beginInit/endInit raises propertyChanged with the old and the new value.
 */
public class DataModel implements IDataModel {

    private final MainEntityType type;
    private final FormView view;
    private final DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private int initDepth;
    private boolean raiseEvents;

    public DataModel(MainEntityType type, FormView view, Map<String, Integer> entryRows) {
        this.type = type;
        this.view = view;
        this.dataEntity = new DynamicObject(type);
        for (String entryKey : type.getEntries().keySet()) {
            dataEntity.getDynamicObjectCollection(entryKey);
            batchCreateNewEntryRow(entryKey, entryRows.getOrDefault(entryKey, 0));
        }
    }

    void setRaiseEvents(boolean raiseEvents) {
        this.raiseEvents = raiseEvents;
    }

    /** The entry that holds this field, null for a header field. */
    private String entryOf(String key) {
        for (EntryType entryType : type.getEntries().values()) {
            if (entryType.getProperty(key) != null) {
                return entryType.getName();
            }
        }
        return null;
    }

    private DynamicProperty property(String key) {
        String entryKey = entryOf(key);
        DynamicProperty property = entryKey == null ? type.getProperty(key) : type.getEntries().get(entryKey).getProperty(key);
        if (property == null) {
            throw new IllegalArgumentException(type.getName() + " has no field " + key);
        }
        return property;
    }

    @Override
    public Object getValue(String key) {
        String entryKey = entryOf(key);
        return entryKey == null ? dataEntity.get(key) : getValue(key, getEntryCurrentRowIndex(entryKey));
    }

    @Override
    public Object getValue(String key, int row) {
        String entryKey = entryOf(key);
        return entryKey == null ? dataEntity.get(key) : getEntryEntity(entryKey).get(row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entryKey = entryOf(key);
        setValue(key, value, entryKey == null ? -1 : getEntryCurrentRowIndex(entryKey));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicProperty property = property(key);
        String entryKey = entryOf(key);
        DynamicObject target = entryKey == null ? dataEntity : getEntryEntity(entryKey).get(row);
        Object newValue = toFieldValue(property, value);
        Object oldValue = target.get(key);
        target.set(key, newValue);
        if (raiseEvents && initDepth == 0) {
            view.firePropertyChanged(property, row, target, oldValue, newValue);
        }
    }

    private static Object toFieldValue(DynamicProperty property, Object value) {
        if ("basedata".equals(property.getType())) {
            return reference(property.getRefEntity(), value);
        }
        if (!"mulbasedata".equals(property.getType())) {
            return DataStore.convert(property.getType(), value);
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        Collection<?> ids = value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : (Collection<?>) value;
        for (Object id : ids == null ? new java.util.ArrayList<>() : ids) {
            DynamicObject row = new DynamicObject(null);
            DynamicObject ref = reference(property.getRefEntity(), id);
            row.set("fbasedataid_id", ref.getPkValue());
            row.set("fbasedataid", ref);
            rows.add(row);
        }
        return rows;
    }

    private static DynamicObject reference(String entity, Object value) {
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        Object id = DataStore.convert("id", value);
        DynamicObject ref = DataStore.queryOne(entity, id);
        if (ref == null) {
            ref = new DynamicObject(kd.bos.entity.EntityMetadataCache.getDataEntityType(entity));
            ref.set("id", id);
        }
        return ref;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        // This stub ignores includeEntries. The entity always comes back with every entry's rows
        // attached, as the platform's model gives it when the argument is true.
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, getEntryEntity(entryKey).isEmpty() ? -1 : 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            indexes[i] = rows.size();
            rows.add(new DynamicObject(type.getEntries().get(entryKey)));
        }
        return indexes;
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        getEntryEntity(entryKey).remove(row);
        currentRows.remove(entryKey);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth--;
    }
}
