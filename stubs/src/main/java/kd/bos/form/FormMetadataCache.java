/* Stand-in for the host platform's form metadata lookup, written for this project from its callers. */
package kd.bos.form;

import kd.bos.stub.Metadata;

public class FormMetadataCache {

    private FormMetadataCache() {
    }

    /**
     * The configuration of a form that has metadata, null for any other form id. Its entity is the
     * entity a list or bill form names, else the form's own model.
     */
    public static FormConfig getFormConfig(String formId) {
        Metadata.Form form = Metadata.form(formId);
        return form == null ? null : new FormConfig(form.entity != null ? form.entity : formId);
    }
}
