/* Stand-in for the host platform's pull-refresh listener, written for this project from its callers. */
package kd.bos.form.control.events;

public interface PullRefreshListener {
    /** The name is spelled as the callers spell it. */
    void pullRefesh(PullRefreshEvent evt);
}
