/* Stand-in for the extension SDK's query-date extension point, written for this project from its callers. */
package kd.sdk.wtc.wtss.business.homepage;

public interface QueryDataDateExtPlugin {
    default void onGetQueryDataDate(QueryDataDateEventArgs args) {
    }
}
