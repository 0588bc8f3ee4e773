/*
 * The team attendance workbench on PC and mobile: the relay form's parameters, the fields kept in
 * the parent workbench's page cache, the tab shown, and the child pages it updates.
 */
package kd.wtc.wtss.business.teamattend;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

/**
 * 团队考勤工作台服务
 */
public class TeamAttendService {

    public TeamAttendService() {
    }

    /**
     * Builds the relay form's parameters for the parent's current tab, which may be null.
     */
    public void buildParamTransParams(IFormView view, String currentTab) {
        throw new UnsupportedOperationException();
    }

    public String readFieldFromParentCache(IFormView view, String key) {
        throw new UnsupportedOperationException();
    }

    public void restoreFieldsFromParentCache(IFormView view, IDataModel model) {
        throw new UnsupportedOperationException();
    }

    /**
     * Keeps a field's value (a String or a Date) in the parent workbench's page cache.
     */
    public void syncFieldToParentCache(IFormView view, String key, Object value) {
        throw new UnsupportedOperationException();
    }

    public void setTabVisibility(IFormView view, String tab) {
        throw new UnsupportedOperationException();
    }

    public void showFormInPage(IFormView view, String formId, boolean mobile) {
        throw new UnsupportedOperationException();
    }

    public void updateChildWorkbenchDate(IFormView view) {
        throw new UnsupportedOperationException();
    }

    public void updateChildWorkbenchPeriod(IFormView view) {
        throw new UnsupportedOperationException();
    }

    public void updateChildWorkbenchDateQuota(IFormView view) {
        throw new UnsupportedOperationException();
    }

    public void updateChildWorkbenchQuotaAttItem(IFormView view) {
        throw new UnsupportedOperationException();
    }
}
