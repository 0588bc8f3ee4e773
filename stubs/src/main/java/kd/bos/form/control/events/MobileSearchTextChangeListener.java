/* Stand-in for the host platform's mobile search text change listener, written for this project from its callers. */
package kd.bos.form.control.events;

public interface MobileSearchTextChangeListener {
    void click(MobileSearchTextChangeEvent evt);
}
