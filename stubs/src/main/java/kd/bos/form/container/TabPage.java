/* Stand-in for the host platform's tab page, written for this project from its callers. */
package kd.bos.form.container;

public class TabPage extends Container {
}
