/*
 * Part of the plain in-memory stand-in for the host platform, written for this project: one
 * in-memory table per entity, loaded from a JSON file {entity: [rows]}.
 */
package kd.bos.stub;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * A table keeps its rows as stored: a basedata field holds the referenced id, a mulbasedata field
 * the list of ids, an entry the list of its stored rows. A read gives copies in which basedata
 * fields hold the referenced objects, two levels deep, and mulbasedata fields hold rows whose
 * fbasedataid is the referenced object.
 */
public final class DataStore {

    private static final int REFERENCE_DEPTH = 2;
    private static final Map<String, List<DynamicObject>> TABLES = new HashMap<>();
    private static long lastId = 100000L;

    private DataStore() {
    }

    public static synchronized void clear() {
        TABLES.clear();
    }

    /** Loads a data file from the class path into the store, next to what it holds. */
    public static synchronized void load(String resource) {
        try (InputStream in = DataStore.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("no data file " + resource);
            }
            JSONObject data = JSON.parseObject(new String(Metadata.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
            for (String entity : data.keySet()) {
                JSONArray rows = data.getJSONArray(entity);
                for (int i = 0; i < rows.size(); i++) {
                    save(entity, toStored(type(entity), rows.getJSONObject(i)));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    private static MainEntityType type(String entity) {
        MainEntityType type = Metadata.entity(entity);
        if (type == null) {
            throw new IllegalArgumentException("no metadata for entity " + entity);
        }
        return type;
    }

    private static DynamicObject toStored(DynamicObjectType type, JSONObject json) {
        DynamicObject row = new DynamicObject(type);
        for (String field : json.keySet()) {
            DynamicProperty property = type.getProperty(field);
            if (property == null) {
                throw new IllegalArgumentException(type.getName() + " has no field " + field);
            }
            Object value = json.get(field);
            if ("entry".equals(property.getType())) {
                List<DynamicObject> entryRows = new ArrayList<>();
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.size(); i++) {
                    entryRows.add(toStored(type.getEntries().get(field), array.getJSONObject(i)));
                }
                value = entryRows;
            } else if ("mulbasedata".equals(property.getType())) {
                value = ((JSONArray) value).toJavaList(Long.class);
            } else {
                value = convert(property.getType(), value);
            }
            row.set(field, value);
        }
        return row;
    }

    /**
     * Turns a plain value into the stored value of a field type: a "yyyy-MM-dd" or
     * "yyyy-MM-dd HH:mm:ss" text into a date, a number into a long id or a decimal. A date text may
     * count days from today ("today-1", "today+30 23:59:59"), so stored data fits whatever today is.
     */
    public static Object convert(String fieldType, Object value) {
        if (value == null || fieldType == null) {
            return value;
        }
        switch (fieldType) {
            case "text":
                return value.toString();
            case "id":
            case "basedata":
            case "number":
                if (value instanceof DynamicObject) {
                    return ((DynamicObject) value).getPkValue();
                }
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
            case "decimal":
                return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
            case "boolean":
                return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
            case "date":
                return value instanceof Date ? value : parseDate(value.toString());
            default:
                return value;
        }
    }

    private static Date parseDate(String text) {
        if (text.isEmpty()) {
            return null;
        }
        if (text.startsWith("today")) {
            String[] dayAndTime = text.split(" ", 2);
            String days = dayAndTime[0].substring("today".length());
            text = java.time.LocalDate.now().plusDays(days.isEmpty() ? 0L : Long.parseLong(days))
                    + (dayAndTime.length > 1 ? " " + dayAndTime[1] : "");
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    /** The rows that pass every filter, in the order of orderBy ("field" or "field desc", comma-separated). */
    public static synchronized DynamicObjectCollection query(String entity, QFilter[] filters, String orderBy) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject stored : table(entity)) {
            DynamicObject row = read(stored, REFERENCE_DEPTH);
            if (passes(row, filters)) {
                result.add(row);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            result.sort(order(orderBy));
        }
        return result;
    }

    private static boolean passes(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<DynamicObject> order(String orderBy) {
        Comparator<DynamicObject> comparator = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> byField = Comparator.comparing(row -> (Comparable) row.get(words[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                byField = byField.reversed();
            }
            comparator = comparator == null ? byField : comparator.thenComparing(byField);
        }
        return comparator;
    }

    public static DynamicObject queryOne(String entity, Object pk) {
        DynamicObjectCollection rows = query(entity, new QFilter[]{new QFilter("id", "=", pk)}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Inserts the row, with a new id when it has none, or replaces the stored row of its id. */
    public static synchronized Object save(String entity, DynamicObject row) {
        DynamicObject stored = toStored(row);
        if (stored.getLong("id") == 0L) {
            stored.set("id", ++lastId);
        }
        lastId = Math.max(lastId, stored.getLong("id"));
        List<DynamicObject> table = table(entity);
        table.removeIf(old -> old.getLong("id") == stored.getLong("id"));
        table.add(stored);
        return stored.getPkValue();
    }

    public static synchronized void delete(String entity, Object pk) {
        table(entity).removeIf(old -> old.getPkValue().equals(convert("id", pk)));
    }

    private static List<DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, key -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject read(DynamicObject stored, int depth) {
        DynamicObjectType type = stored.getDynamicObjectType();
        DynamicObject row = new DynamicObject(type);
        for (DynamicProperty property : type.getProperties().values()) {
            Object value = stored.get(property.getName());
            switch (property.getType()) {
                case "basedata":
                    value = value == null ? null : reference(property.getRefEntity(), value, depth);
                    break;
                case "mulbasedata":
                    DynamicObjectCollection refs = new DynamicObjectCollection();
                    for (Object id : value == null ? new ArrayList<>() : (Collection<Object>) value) {
                        DynamicObject ref = new DynamicObject(null);
                        ref.set("fbasedataid_id", id);
                        ref.set("fbasedataid", reference(property.getRefEntity(), id, depth));
                        refs.add(ref);
                    }
                    value = refs;
                    break;
                case "entry":
                    DynamicObjectCollection entryRows = new DynamicObjectCollection();
                    for (DynamicObject entryRow : value == null ? new ArrayList<DynamicObject>() : (List<DynamicObject>) value) {
                        entryRows.add(read(entryRow, depth));
                    }
                    value = entryRows;
                    break;
                default:
                    break;
            }
            row.set(property.getName(), value);
        }
        return row;
    }

    /** The referenced row, or an object holding only the id when the store has no such row. */
    private static DynamicObject reference(String entity, Object id, int depth) {
        for (DynamicObject stored : table(entity)) {
            if (stored.getPkValue().equals(id)) {
                return depth > 0 ? read(stored, depth - 1) : stored;
            }
        }
        MainEntityType type = Metadata.entity(entity);
        DynamicObject missing = new DynamicObject(type);
        missing.set("id", id);
        return missing;
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject toStored(DynamicObject row) {
        DynamicObjectType type = row.getDynamicObjectType();
        DynamicObject stored = new DynamicObject(type);
        for (DynamicProperty property : type.getProperties().values()) {
            Object value = row.get(property.getName());
            if ("mulbasedata".equals(property.getType()) && value instanceof DynamicObjectCollection) {
                List<Long> ids = new ArrayList<>();
                for (DynamicObject ref : (DynamicObjectCollection) value) {
                    ids.add(ref.getLong("fbasedataid_id") != 0L ? ref.getLong("fbasedataid_id") : ref.getLong("fbasedataid"));
                }
                value = ids;
            } else if ("entry".equals(property.getType()) && value != null) {
                List<DynamicObject> entryRows = new ArrayList<>();
                for (DynamicObject entryRow : (List<DynamicObject>) value) {
                    entryRows.add(toStored(entryRow));
                }
                value = entryRows;
            } else if (!"mulbasedata".equals(property.getType())) {
                value = convert(property.getType(), value);
            }
            stored.set(property.getName(), value);
        }
        return stored;
    }
}
