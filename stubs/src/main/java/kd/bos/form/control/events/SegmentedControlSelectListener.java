/* Stand-in for the host platform's segmented control select listener, written for this project from its callers. */
package kd.bos.form.control.events;

public interface SegmentedControlSelectListener {
    void segmentedControlSelected(SegmentedControlSelectEvent evt);
}
