/* Stand-in for the host platform's F7 (basedata pick) listener, written for this project from its callers. */
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent evt);
}
