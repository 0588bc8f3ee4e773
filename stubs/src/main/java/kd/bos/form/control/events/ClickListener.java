/* Stand-in for the host platform's click listener, written for this project from its callers. */
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
    default void click(EventObject evt) {
    }

    default void beforeClick(BeforeClickEvent evt) {
    }
}
