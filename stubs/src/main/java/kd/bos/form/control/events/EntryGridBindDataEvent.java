/* Stand-in for the host platform's entry grid data-bind event, written for this project from its callers. */
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

public class EntryGridBindDataEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Map<String, Object> data;

    public EntryGridBindDataEvent(Object source) {
        super(source);
        this.data = new LinkedHashMap<String, Object>();
    }

    public Map<String, Object> getData() {
        return data;
    }
}
