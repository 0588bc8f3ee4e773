/* Stand-in for the sibling attendance-base module's abnormality handling payload, written for this project from its callers. */
package kd.wtc.wtbs.common.model.mobile;

import java.io.Serializable;

/** The payload of the calendar's "abnormalDeal" event: the handling method chosen for an abnormality. */
public class AbnormalDealModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String methodId;

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }
}
