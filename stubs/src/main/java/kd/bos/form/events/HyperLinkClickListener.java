/* Stand-in for the host platform's hyperlink click listener, written for this project from its callers. */
package kd.bos.form.events;

public interface HyperLinkClickListener {
    void hyperLinkClick(HyperLinkClickEvent evt);
}
