/* Stand-in for the host platform's button, written for this project from its callers. */
package kd.bos.form.control;

import kd.bos.form.control.events.ClickListener;

public class Button extends Control {

    public void addClickListener(ClickListener listener) {
        getView().addClickListener(getKey(), listener);
    }
}
