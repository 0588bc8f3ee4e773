/* Stand-in for the extension SDK's custom control data event, written for this project from its callers. */
package kd.sdk.wtc.wtbs.business.custom;

import java.util.Map;

public class OnWTCCustomControlEventArgs {
    private final String pageId;
    private final String eventName;
    private final Map<String, Object> data;

    public OnWTCCustomControlEventArgs(String pageId, String eventName, Map<String, Object> data) {
        this.pageId = pageId;
        this.eventName = eventName;
        this.data = data;
    }

    public String getPageId() {
        return pageId;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
