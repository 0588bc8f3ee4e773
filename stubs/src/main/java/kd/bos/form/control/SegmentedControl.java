/* Stand-in for the host platform's segmented control, written for this project from its callers. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SegmentedControlSelectListener;

public class SegmentedControl extends Control {

    private final List<SegmentedControlSelectListener> selectListeners = new ArrayList<>();
    private String activeSegment;

    public void addSegmentedControlSelectListener(SegmentedControlSelectListener listener) {
        selectListeners.add(listener);
    }

    public List<SegmentedControlSelectListener> getSelectListeners() {
        return selectListeners;
    }

    public void setActiveSegment(String segmentKey) {
        this.activeSegment = segmentKey;
    }

    @Override
    public Object getShown() {
        return activeSegment;
    }
}
