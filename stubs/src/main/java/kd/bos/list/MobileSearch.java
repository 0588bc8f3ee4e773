/* Stand-in for the host platform's mobile search box, written for this project from its callers. */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.MobileSearchTextChangeListener;

public class MobileSearch extends Control {

    private final List<MobileSearchTextChangeListener> textChangeListeners = new ArrayList<>();
    private String text;

    public void addMobileSearchTextChangeListener(MobileSearchTextChangeListener listener) {
        textChangeListeners.add(listener);
    }

    public List<MobileSearchTextChangeListener> getTextChangeListeners() {
        return textChangeListeners;
    }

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
