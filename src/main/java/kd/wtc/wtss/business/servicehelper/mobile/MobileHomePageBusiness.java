/*
 * The mobile attendance home page: the employee's self-service scheme, the header with name,
 * number, post and avatar, the period control and the bill list entry.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel;

/**
 * 移动端首页服务
 */
public final class MobileHomePageBusiness {

    private static final MobileHomePageBusiness INSTANCE = new MobileHomePageBusiness();

    /** The bill type number of "my bills", the bill list. */
    private static final String BILL_LIST_NUMBER = "K";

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
     * The bill list is a common function when its bill type configuration (number "K") is enabled.
     */
    public boolean canOpenBillListByCommonFunc() {
        return StaffPCAppConfigService.loadBillTypeConf(BILL_LIST_NUMBER)
                .map(conf -> "1".equals(conf.getEnable())).orElse(false);
    }

    public MobileFormShowParameter getShowParameter(String formId, ShowType showType) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(showType);
        return showParameter;
    }

    /**
     * 设置期间数据
     * The period shown is the one that holds the query date, else the last one.
     */
    public PeriodDetailModel periodDataInit(List<PerAttPeriod> periods, String queryDate, CustomControl periodControl) {
        PeriodDetailModel model = new PeriodDetailModel();
        Date day = WTCDateUtils.str2Date(queryDate, "yyyy-MM-dd");
        Map<String, String> periodTexts = new LinkedHashMap<>();
        for (PerAttPeriod period : periods) {
            periodTexts.put(period.getId(), WTCDateUtils.date2Str(period.getAttPeriodStartDate(), "MMdd") + "-"
                    + WTCDateUtils.date2Str(period.getAttPeriodEndDate(), "MMdd"));
            if (day != null && !day.before(period.getAttPeriodStartDate()) && !day.after(period.getAttPeriodEndDate())) {
                model.setCurrentPeriodId(period.getId());
            }
        }
        if (model.getCurrentPeriodId() == null && !periods.isEmpty()) {
            model.setCurrentPeriodId(periods.get(periods.size() - 1).getId());
        }
        model.setPeriodTexts(periodTexts);
        periodControl.setData(model);
        return model;
    }

    /**
     * 获取人员的相关信息，赋值头部姓名、工号等
     * Reads the file's version valid today (else its latest version): the employee's name, number
     * and photo, and "post / org".
     */
    public void setPersonLabInfo(Long attFileBoid, Label name, Label number, Label postAndOrg, Image avatar) {
        DynamicObject[] versions = new HRBaseServiceHelper("wtbs_attfile").query("employee,org,post,startdate",
                new QFilter[]{new QFilter("boid", "=", attFileBoid)}, "startdate desc");
        if (versions.length == 0) {
            return;
        }
        DynamicObject attFile = Arrays.stream(versions).filter(version -> !version.getDate("startdate").after(new Date()))
                .findFirst().orElse(versions[0]);
        DynamicObject employee = attFile.getDynamicObject("employee");
        name.setText(employee.getString("name"));
        number.setText(employee.getString("number"));
        String post = attFile.getString("post");
        String org = attFile.getDynamicObject("org") == null ? null : attFile.getDynamicObject("org").getString("name");
        postAndOrg.setText(Stream.of(post, org).filter(text -> text != null && !text.isEmpty())
                .collect(Collectors.joining(" / ")));
        avatar.setUrl(employee.getString("photo"));
    }
}
