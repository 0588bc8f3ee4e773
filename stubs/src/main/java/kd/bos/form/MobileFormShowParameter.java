/* Stand-in for the host platform's mobile form show parameter, written for this project from its callers. */
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
    private static final long serialVersionUID = 1L;
}
