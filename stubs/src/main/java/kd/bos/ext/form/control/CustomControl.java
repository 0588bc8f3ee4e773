/* Stand-in for the host platform's custom control, written for this project from its callers. */
package kd.bos.ext.form.control;

import kd.bos.form.control.Control;

/**
 * A control drawn by its own client code; the last data sent to it is what it shows.
 */
public class CustomControl extends Control {

    private Object data;

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public Object getShown() {
        return data;
    }
}
