/* Stand-in for the host platform's image control, written for this project from its callers. */
package kd.bos.form.control;

public class Image extends Control {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public Object getShown() {
        return url;
    }
}
