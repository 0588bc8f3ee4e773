/* Stand-in for the host platform's form show types, written for this project from its callers. */
package kd.bos.form;

public enum ShowType {
    Modal, InContainer, MainNewTabPage, Floating
}
