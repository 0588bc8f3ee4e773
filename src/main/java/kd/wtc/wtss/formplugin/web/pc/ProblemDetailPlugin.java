/*
 * Shows one attendance problem and its answer in a mobile form. Before the form opens, the
 * record's existence is checked by the pkid parameter, and opening is cancelled with a message if
 * the record is gone. When the form opens, the question text goes to a label and the answer to an
 * HTML control, both taken from the custom parameters set by the caller.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考勤问题详情插件
 *
 */
public final class ProblemDetailPlugin extends AbstractMobFormPlugin {

    private static final String HTML_AP = "answerap";
    private static final String PROBLEM_AP = "labelquestion";
    private static final String PUBLISHPERSON_AP = "publishperson";
    private static final String PUBLISHTIME_AP = "publishtime";
    /**
     * Public because the list plugin uses these as parameter keys, and uses PROBLEM_TG also as the
     * field name in its search filter.
     */
    public static final String ANSWER_TG = "answer_tag";
    public static final String PROBLEM_TG = "question";

    @Override
    public void beforeBindData(EventObject eventObject) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        // The controls stay empty when no answer was passed, as when the list found the record
        // already deleted.
        if (customParams != null && customParams.get(ANSWER_TG) != null) {
            String largeText = (String) customParams.get(ANSWER_TG);
            String problemText = (String) customParams.get(PROBLEM_TG);
            Html html = this.getControl(HTML_AP);
            html.setConent(largeText);

            Label problemLabel = getControl(PROBLEM_AP);
            problemLabel.setText(problemText);
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        FormShowParameter formShowParameter = preOpenFormEventArgs.getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        // A missing pkid defaults to 0, which is then checked for existence like any other key.
        Long pkId = (Long) customParams.getOrDefault("pkid",0L);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtp_attcommproblem");
        boolean exists = serviceHelper.isExists(pkId);
        if (!exists) {
            this.getView().showMessage(ResManager.loadKDString("数据已不存在，请刷新。", "ProblemDetailPlugin_0", "wtc-wtss-formplugin"));
            preOpenFormEventArgs.setCancel(true);
        }
    }
}
