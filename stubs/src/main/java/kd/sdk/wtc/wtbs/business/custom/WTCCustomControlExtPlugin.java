/* Stand-in for the extension SDK's custom control extension point, written for this project from its callers. */
package kd.sdk.wtc.wtbs.business.custom;

public interface WTCCustomControlExtPlugin {
    default void onSetCustomData(OnWTCCustomControlEventArgs args) {
    }
}
