/* Stand-in for the host platform's listbox click listener, written for this project from its callers. */
package kd.bos.form.control.events;

public interface ListboxClickListener {
    void listboxClick(ListboxEvent evt);
}
