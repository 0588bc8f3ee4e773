/* Stand-in for the extension SDK's before-choose-apply-type event, written for this project from its callers. */
package kd.sdk.wtc.wtss.business.homepage;

import kd.sdk.wtc.wtbs.common.enums.WTCBillType;

/** showChoices stays null unless an extension decides whether the self/other choice is offered. */
public class BeforeChooseApplyTypeEventArgs {
    private final WTCBillType billType;
    private Boolean showChoices;

    public BeforeChooseApplyTypeEventArgs(WTCBillType billType) {
        this.billType = billType;
    }

    public WTCBillType getBillType() {
        return billType;
    }

    public Boolean getShowChoices() {
        return showChoices;
    }

    public void setShowChoices(Boolean showChoices) {
        this.showChoices = showChoices;
    }
}
