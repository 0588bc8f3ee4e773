/*
 * Stand-in for the sibling module's attendance-confirmation query parameter, written for this
 * project from its callers.
 */
package kd.wtc.wtp.common.model.attconfirm;

import java.util.Set;

public class AttConfirmRecordQueryParam {

    private Set<Long> ids;
    /** Also return records that are not in effect. */
    private boolean queryNotEffect;

    public Set<Long> getIds() {
        return ids;
    }

    public void setIds(Set<Long> ids) {
        this.ids = ids;
    }

    public boolean isQueryNotEffect() {
        return queryNotEffect;
    }

    public void setQueryNotEffect(boolean queryNotEffect) {
        this.queryNotEffect = queryNotEffect;
    }
}
