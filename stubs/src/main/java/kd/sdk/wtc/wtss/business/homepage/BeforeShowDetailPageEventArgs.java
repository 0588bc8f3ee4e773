/* Stand-in for the extension SDK's before-show-detail-page event, written for this project from its callers. */
package kd.sdk.wtc.wtss.business.homepage;

import kd.bos.form.FormShowParameter;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;

public class BeforeShowDetailPageEventArgs extends BillPageEventArgs {
    public BeforeShowDetailPageEventArgs(WTCBillType billType, WTCApplyType applyType, FormShowParameter formShowParameter) {
        super(billType, applyType, formShowParameter);
    }
}
