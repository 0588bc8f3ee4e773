/*
 * Stand-in for the sibling module's quota index query (input and result), written for this project
 * from its callers.
 */
package kd.wtc.wtp.common.model.personhome;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuotaIndexQueryDto {

    private List<Long> employeeFileBoIdList;
    private Date startDate;
    private Date endDate;
    /** Quota index id to the attendance item ids it sums. */
    private Map<Long, List<Long>> indexIdAndAttItemIdListMap;

    /** Result: quota index id to quota line-detail ids. */
    private final Map<Long, Set<Long>> indexIdAndQuotaDetailIdListMap = new HashMap<>(16);
    /** Result: quota index id to quota value. */
    private final Map<Long, BigDecimal> indexIdAndValueMap = new HashMap<>(16);

    /** Query by attendance-file boid: the only way the callers ask, and the only one of this stand-in. */
    public void setQueryByFileBoId(boolean queryByFileBoId) {
    }

    public List<Long> getEmployeeFileBoIdList() {
        return employeeFileBoIdList;
    }

    public void setEmployeeFileBoIdList(List<Long> employeeFileBoIdList) {
        this.employeeFileBoIdList = employeeFileBoIdList;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Map<Long, List<Long>> getIndexIdAndAttItemIdListMap() {
        return indexIdAndAttItemIdListMap;
    }

    public void setIndexIdAndAttItemIdListMap(Map<Long, List<Long>> indexIdAndAttItemIdListMap) {
        this.indexIdAndAttItemIdListMap = indexIdAndAttItemIdListMap;
    }

    public Map<Long, Set<Long>> getIndexIdAndQuotaDetailIdListMap() {
        return indexIdAndQuotaDetailIdListMap;
    }

    public Map<Long, BigDecimal> getIndexIdAndValueMap() {
        return indexIdAndValueMap;
    }
}
