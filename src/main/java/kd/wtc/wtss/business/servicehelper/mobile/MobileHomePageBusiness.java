/*
 * The mobile attendance home page: the employee's self-service scheme, the header with name,
 * number, post and avatar, the period control and the bill list entry.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel;

/**
 * 移动端首页服务
 */
public final class MobileHomePageBusiness {

    private static final MobileHomePageBusiness INSTANCE = new MobileHomePageBusiness();

    private MobileHomePageBusiness() {
    }

    public static MobileHomePageBusiness getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the self-service scheme of the attendance file for the workspace, or 0 when none.
     */
    public long getSchemeIdWithWorkspace(Map<String, String> attFile, String workspace) {
        QFilter filter = new QFilter("attfileboid", "=", Long.parseLong(attFile.get("boid")))
                .and(new QFilter("scheme.workspace", "=", workspace));
        DynamicObject assign = new HRBaseServiceHelper("wtss_schemeassign").queryOne("scheme", filter);
        return assign == null ? 0L : assign.getLong("scheme.id");
    }

    /**
     * 未包含配置到常用功能，则部分功能不展示
     */
    public boolean canOpenBillListByCommonFunc() {
        throw new UnsupportedOperationException();
    }

    public MobileFormShowParameter getShowParameter(String formId, ShowType showType) {
        throw new UnsupportedOperationException();
    }

    /**
     * 设置期间数据
     */
    public PeriodDetailModel periodDataInit(List<PerAttPeriod> periods, String queryDate, CustomControl periodControl) {
        throw new UnsupportedOperationException();
    }

    /**
     * 获取人员的相关信息，赋值头部姓名、工号等
     */
    public void setPersonLabInfo(Long attFileBoid, Label name, Label number, Label postAndOrg, Image avatar) {
        throw new UnsupportedOperationException();
    }
}
