/* Stand-in for the extension SDK's bill page extension point, written for this project from its callers. */
package kd.sdk.wtc.wtss.business.homepage;

public interface BillReplaceExtPlugin {
    default void beforeShowApplyPage(BeforeShowApplyPageEventArgs args) {
    }

    default void beforeChooseApplyType(BeforeChooseApplyTypeEventArgs args) {
    }

    default void beforeShowDetailPage(BeforeShowDetailPageEventArgs args) {
    }
}
