/* Stand-in for the host platform's label control, written for this project from its callers. */
package kd.bos.form.control;

public class Label extends Control {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public Object getShown() {
        return text;
    }
}
