/* Stand-in for the host platform's control, written for this project from its callers. */
package kd.bos.form.control;

import kd.bos.form.IFormView;

/**
 * A control of a view, found by its key. A control that shows something returns it from
 * getShown, so the view can print what a user would see.
 */
public class Control {

    private String key;
    private IFormView view;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    /** What the control shows, null when it shows nothing of its own. */
    public Object getShown() {
        return null;
    }
}
