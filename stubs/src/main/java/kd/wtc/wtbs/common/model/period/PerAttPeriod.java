/* Stand-in for the sibling attendance-base module's person attendance period, written for this project from its callers. */
package kd.wtc.wtbs.common.model.period;

import java.util.Date;

/** One attendance period of a person: its ids, its attendance file and its dates. */
public class PerAttPeriod {

    /** The period's id as text. */
    private String id;

    /** The primary key of the person attendance period row. */
    private Long primaryId;

    /** The id of the attendance period it belongs to. */
    private Long attPeriodId;

    /** The boid of the attendance file it belongs to. */
    private Long fileBoId;

    private Date perAttBeginDate;

    private Date perAttEndDate;

    private Date attPeriodStartDate;

    private Date attPeriodEndDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(Long primaryId) {
        this.primaryId = primaryId;
    }

    public Long getAttPeriodId() {
        return attPeriodId;
    }

    public void setAttPeriodId(Long attPeriodId) {
        this.attPeriodId = attPeriodId;
    }

    public Long getFileBoId() {
        return fileBoId;
    }

    public void setFileBoId(Long fileBoId) {
        this.fileBoId = fileBoId;
    }

    public Date getPerAttBeginDate() {
        return perAttBeginDate;
    }

    public void setPerAttBeginDate(Date perAttBeginDate) {
        this.perAttBeginDate = perAttBeginDate;
    }

    public Date getPerAttEndDate() {
        return perAttEndDate;
    }

    public void setPerAttEndDate(Date perAttEndDate) {
        this.perAttEndDate = perAttEndDate;
    }

    public Date getAttPeriodStartDate() {
        return attPeriodStartDate;
    }

    public void setAttPeriodStartDate(Date attPeriodStartDate) {
        this.attPeriodStartDate = attPeriodStartDate;
    }

    public Date getAttPeriodEndDate() {
        return attPeriodEndDate;
    }

    public void setAttPeriodEndDate(Date attPeriodEndDate) {
        this.attPeriodEndDate = attPeriodEndDate;
    }
}
