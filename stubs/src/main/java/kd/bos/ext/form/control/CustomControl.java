/* Stand-in for the host platform's custom control, written for this project from its callers. */
package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.form.control.Control;

/**
 * A control drawn by its own client code; the last data sent to it is what it shows.
 */
public class CustomControl extends Control {

    private Object data;
    private final List<Object> sent = new ArrayList<>();

    public void setData(Object data) {
        this.data = data;
        sent.add(data);
    }

    /** Every data sent to the control, in order. */
    public List<Object> getSent() {
        return sent;
    }

    public Object getData() {
        return data;
    }

    /** The data as its client gets it, as JSON. */
    @Override
    public Object getShown() {
        return data == null ? null : JSON.toJSONString(data);
    }
}
