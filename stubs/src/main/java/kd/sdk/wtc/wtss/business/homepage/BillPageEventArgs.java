/* Stand-in for the extension SDK's bill page event base, written for this project from its callers. */
package kd.sdk.wtc.wtss.business.homepage;

import kd.bos.form.FormShowParameter;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;

/** What the apply-page and detail-page events share: the bill kind, the apply type and the page to show. */
public abstract class BillPageEventArgs {
    private final WTCBillType billType;
    private final WTCApplyType applyType;
    private final FormShowParameter formShowParameter;

    protected BillPageEventArgs(WTCBillType billType, WTCApplyType applyType, FormShowParameter formShowParameter) {
        this.billType = billType;
        this.applyType = applyType;
        this.formShowParameter = formShowParameter;
    }

    public WTCBillType getBillType() {
        return billType;
    }

    public WTCApplyType getApplyType() {
        return applyType;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
