/* Stand-in for the host platform's container, written for this project from its callers. */
package kd.bos.form.container;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;

public class Container extends Control {

    public void addClickListener(ClickListener listener) {
        getView().addClickListener(getKey(), listener);
    }
}
