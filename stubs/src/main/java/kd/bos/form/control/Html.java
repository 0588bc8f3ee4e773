/* Stand-in for the host platform's html control, written for this project from its callers. */
package kd.bos.form.control;

public class Html extends Control {

    private String content;

    public void setConent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public Object getShown() {
        return content;
    }
}
