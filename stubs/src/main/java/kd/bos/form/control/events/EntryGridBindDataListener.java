/* Stand-in for the host platform's entry grid data-bind listener, written for this project from its callers. */
package kd.bos.form.control.events;

public interface EntryGridBindDataListener {
    default void entryGridBindData(EntryGridBindDataEvent e) {
    }
}
