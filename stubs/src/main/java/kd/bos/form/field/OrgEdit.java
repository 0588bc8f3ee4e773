/* Stand-in for the host platform's organisation field editor, written for this project from its callers. */
package kd.bos.form.field;

public class OrgEdit extends BasedataEdit {
}
