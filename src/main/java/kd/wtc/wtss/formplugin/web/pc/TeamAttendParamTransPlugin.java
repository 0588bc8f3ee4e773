/*
 * Before binding, passes the parent view's cached "current_tab" value to
 * TeamAttendService.buildParamTransParams together with this view.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtss.business.teamattend.TeamAttendService;

public final class TeamAttendParamTransPlugin extends AbstractFormPlugin {

    private final TeamAttendService teamAttendService = new TeamAttendService();

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        IFormView parentView = this.getView().getParentViewNoPlugin();
        // With no parent view there is no tab value, so nothing is built.
        if (parentView == null) {
            return;
        }
        String currentTab = parentView.getPageCache().get("current_tab");
        teamAttendService.buildParamTransParams(this.getView(), currentTab);
    }

}
