/* Stand-in for the host platform's rule raise-event types, written for this project from its callers. */
package kd.bos.entity.datamodel;

public enum RaiseEventType {
    Initialized
}
