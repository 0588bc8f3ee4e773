/*
 * Acts as a mobile relay form that builds its parameters for whichever tab the parent workbench
 * has selected. It reads the parent's "current_tab" page cache entry and passes it, with this
 * view, to TeamAttendService.buildParamTransParams; with no parent view nothing is built.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtss.business.teamattend.TeamAttendService;

/**
 * <p>参数构造中转容器移动端</p>
 */
public final class TeamAttendParamTransMobPlugin extends AbstractFormPlugin {

    private final TeamAttendService teamAttendService = new TeamAttendService();

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        IFormView parentView = this.getView().getParentViewNoPlugin();
        if (parentView == null) {
            return;
        }
        // The value may be null if the parent never cached a tab, and it is passed on unchanged.
        String currentTab = parentView.getPageCache().get("current_tab");
        teamAttendService.buildParamTransParams(this.getView(), currentTab);
    }


}
