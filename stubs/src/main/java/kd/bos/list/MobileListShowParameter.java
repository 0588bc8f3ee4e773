/* Stand-in for the host platform's mobile list show parameter, written for this project from its callers. */
package kd.bos.list;

public class MobileListShowParameter extends ListShowParameter {
    private static final long serialVersionUID = 1L;
}
