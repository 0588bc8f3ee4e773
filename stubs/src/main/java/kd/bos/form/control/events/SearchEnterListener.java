/* Stand-in for the host platform's search enter listener, written for this project from its callers. */
package kd.bos.form.control.events;

public interface SearchEnterListener {
    void search(SearchEnterEvent evt);
}
