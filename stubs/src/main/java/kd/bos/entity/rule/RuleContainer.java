/* Stand-in for the host platform's form rule service, written for this project from its callers. */
package kd.bos.entity.rule;

/**
 * Runs the form rules for an event. The metadata holds no form rules, so raising an event
 * changes nothing.
 */
public class RuleContainer<T> {

    public void raise(RaiseEventSource source, T context) {
    }
}
