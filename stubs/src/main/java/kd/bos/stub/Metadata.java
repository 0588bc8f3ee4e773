/*
 * Part of the plain in-memory stand-in for the host platform, written for this project: reads the
 * form and entity metadata under metadata/forms and metadata/entities on the class path.
 */
package kd.bos.stub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;

/**
 * A field is written "name": "type" or, for basedata and mulbasedata, "name": "type:entity". An
 * entry is written "key": {"rows": n, "fields": {...}}, n being the rows a new form starts with.
 * A form's "defaults": {"field": "value"} gives the values its header fields start with. A control
 * is written "key": "type"; a tab "key": "tab:page", page being the one it starts on.
 */
public final class Metadata {

    /** One form: its plug-ins, its model, its typed controls, and for a list the entity it lists. */
    public static final class Form {
        public String id;
        public List<String> plugins = new ArrayList<>();
        public boolean list;
        public String entity;
        public MainEntityType type;
        public Map<String, Integer> entryRows = new HashMap<>();
        public Map<String, String> controls = new LinkedHashMap<>();
        /** A list's common filter columns: field name to "daterange" or "text". */
        public Map<String, String> filterColumns = new LinkedHashMap<>();
        /** The values a new form's header fields start with, written as in a data file. */
        public Map<String, String> defaults = new LinkedHashMap<>();
    }

    private static final Map<String, Form> FORMS = new HashMap<>();
    private static final Map<String, MainEntityType> ENTITIES = new HashMap<>();

    private Metadata() {
    }

    public static synchronized Form form(String formId) {
        if (!FORMS.containsKey(formId)) {
            JSONObject json = read("metadata/forms/" + formId + ".json");
            Form form = null;
            if (json != null) {
                form = new Form();
                form.id = formId;
                if (json.containsKey("plugins")) {
                    form.plugins = json.getJSONArray("plugins").toJavaList(String.class);
                }
                form.list = json.getBooleanValue("list");
                form.entity = json.getString("entity");
                form.type = parseType(formId, json, form.entryRows);
                JSONObject defaults = json.getJSONObject("defaults");
                if (defaults != null) {
                    for (String key : defaults.keySet()) {
                        form.defaults.put(key, defaults.getString(key));
                    }
                }
                JSONObject controls = json.getJSONObject("controls");
                if (controls != null) {
                    for (String key : controls.keySet()) {
                        form.controls.put(key, controls.getString(key));
                    }
                }
                JSONObject filterColumns = json.getJSONObject("filtercolumns");
                if (filterColumns != null) {
                    for (String field : filterColumns.keySet()) {
                        form.filterColumns.put(field, filterColumns.getString(field));
                    }
                }
            }
            FORMS.put(formId, form);
        }
        return FORMS.get(formId);
    }

    public static synchronized MainEntityType entity(String name) {
        if (!ENTITIES.containsKey(name)) {
            JSONObject json = read("metadata/entities/" + name + ".json");
            ENTITIES.put(name, json == null ? null : parseType(name, json, new HashMap<String, Integer>()));
        }
        return ENTITIES.get(name);
    }

    private static MainEntityType parseType(String name, JSONObject json, Map<String, Integer> entryRows) {
        MainEntityType type = new MainEntityType(name);
        addFields(type, json.getJSONObject("fields"));
        JSONObject entries = json.getJSONObject("entries");
        if (entries != null) {
            for (String key : entries.keySet()) {
                JSONObject entry = entries.getJSONObject(key);
                EntryType entryType = new EntryType(key);
                addFields(entryType, entry.getJSONObject("fields"));
                type.addEntry(entryType);
                entryRows.put(key, entry.getIntValue("rows"));
            }
        }
        return type;
    }

    private static void addFields(DynamicObjectType type, JSONObject fields) {
        if (fields == null) {
            return;
        }
        for (String field : fields.keySet()) {
            String[] typeAndRef = fields.getString(field).split(":");
            type.addProperty(new DynamicProperty(field, typeAndRef[0], typeAndRef.length > 1 ? typeAndRef[1] : null));
        }
    }

    static JSONObject read(String resource) {
        try (InputStream in = Metadata.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
