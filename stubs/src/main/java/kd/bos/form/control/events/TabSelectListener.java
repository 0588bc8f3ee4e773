/* Stand-in for the host platform's tab select listener, written for this project from its callers. */
package kd.bos.form.control.events;

public interface TabSelectListener {
    void tabSelected(TabSelectEvent evt);
}
