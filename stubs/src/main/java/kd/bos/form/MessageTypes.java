/* Stand-in for the host platform's message box types, written for this project from its callers. */
package kd.bos.form;

public enum MessageTypes {
    ImageWithText_m
}
