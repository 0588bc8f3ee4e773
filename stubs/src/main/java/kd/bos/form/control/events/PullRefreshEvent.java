/* Stand-in for the host platform's pull-refresh event, written for this project from its callers. */
package kd.bos.form.control.events;

import java.util.EventObject;

public class PullRefreshEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public PullRefreshEvent(Object source) {
        super(source);
    }
}
