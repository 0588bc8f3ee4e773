/*
 * The home page configuration of a self-service scheme: the bill entries shown on the mobile home
 * page and the common problems. It is cached as JSON; the problem list is also Base64-serialised,
 * so CommProblem is Serializable.
 */
package kd.wtc.wtss.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考勤首页配置
 */
public class MobileHomeConf {

    private boolean showProblem;
    private List<CommProblem> problems;
    /** Never null; callers remove entries from it. */
    private List<BillType> billTypes = new ArrayList<>(8);

    public boolean isShowProblem() {
        return showProblem;
    }

    public void setShowProblem(boolean showProblem) {
        this.showProblem = showProblem;
    }

    public List<CommProblem> getProblems() {
        return problems;
    }

    public void setProblems(List<CommProblem> problems) {
        this.problems = problems;
    }

    public List<BillType> getBillTypes() {
        return billTypes;
    }

    public void setBillTypes(List<BillType> billTypes) {
        this.billTypes = billTypes == null ? new ArrayList<>(8) : new ArrayList<>(billTypes);
    }

    /**
     * 常见问题
     */
    public static class CommProblem implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The id of the problem (wtp_attcommproblem). */
        private Long id;
        private String problem;
        /** The answer as rich text. */
        private String answer;
        private Date modifyTime;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getProblem() {
            return problem;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public Date getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(Date modifyTime) {
            this.modifyTime = modifyTime;
        }
    }

    /**
     * 首页单据入口
     */
    public static class BillType {

        /** "M" is the attendance confirmation entry. */
        private String entityId;
        /** The entry's icon. */
        private String url;
        private String billName;
        /** The bill number of the entry's bill-type configuration. */
        private String billType;

        public String getEntityId() {
            return entityId;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBillName() {
            return billName;
        }

        public void setBillName(String billName) {
            this.billName = billName;
        }

        public String getBillType() {
            return billType;
        }

        public void setBillType(String billType) {
            this.billType = billType;
        }
    }
}
