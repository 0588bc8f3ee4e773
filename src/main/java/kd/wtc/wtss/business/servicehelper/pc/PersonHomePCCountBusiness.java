/*
 * The day statistics of the PC personal home page.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import kd.bos.form.IFormView;

/**
 * PC端员工首页日统计服务
 */
public final class PersonHomePCCountBusiness {

    private static final PersonHomePCCountBusiness INSTANCE = new PersonHomePCCountBusiness();

    private PersonHomePCCountBusiness() {
    }

    public static PersonHomePCCountBusiness getInstance() {
        return INSTANCE;
    }

    /**
     * 考勤人员统计: 查询考勤结果 of the "yyyy-MM-dd" day and fills the day statistics.
     */
    public void setDateDetail(String day, long schemeId, IFormView view, long employeeId) {
        throw new UnsupportedOperationException();
    }
}
