/*
 * The day statistics of the PC personal home page.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * PC端员工首页日统计服务
 */
public final class PersonHomePCCountBusiness {

    /**
     * One shared instance serves every caller, and the class holds no state beyond it.
     */
    private static final PersonHomePCCountBusiness INSTANCE = new PersonHomePCCountBusiness();

    private PersonHomePCCountBusiness() {
    }

    public static PersonHomePCCountBusiness getInstance() {
        return INSTANCE;
    }

    private static final String DATE_ENTRY = "dateentryentitycount";

    /**
     * 考勤人员统计: 查询考勤结果 of the "yyyy-MM-dd" day and fills the day statistics: one row of
     * dateentryentitycount per daily detail the user shows (else the rule's defaults), with
     * "name(unit)" and the day's stored value.
     */
    public void setDateDetail(String day, long schemeId, IFormView view, long employeeId) {
        // When the scheme has no rule, configId stays 0, so queryDetails returns an empty "show"
        // list and the entry ends up with no rows.
        DynamicObject rule = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");
        long configId = rule == null ? 0L : rule.getLong("dailydetconfig.id");
        // Several results for the same item on the day are summed. For example, two rows of item 5
        // holding 1.5 and 2 give 3.5.
        Map<Long, BigDecimal> values = new HashMap<>(16);
        QFilter[] filters = {new QFilter("employee.id", "=", employeeId),
                new QFilter("date", "=", WTCDateUtils.str2Date(day, "yyyy-MM-dd"))};
        for (DynamicObject result : new HRBaseServiceHelper("wtbs_dayresult").query("attitem,value", filters)) {
            values.merge(result.getLong("attitem.id"), result.getBigDecimal("value"), BigDecimal::add);
        }
        // Type "1" selects the user's daily-detail choice. "show" is always present in the
        // returned map, though possibly empty.
        List<SummaryConfDetail> show = SummaryConfigDetailService.getInstance()
                .queryDetails("wtss_dailydetconfig", configId, employeeId, "1", values).get("show");
        IDataModel model = view.getModel();
        // The entry is rebuilt between beginInit and endInit so the writes count as
        // initialization. The grid is refreshed only afterwards, by updateView.
        model.beginInit();
        // Old rows are cleared first so repeated calls do not pile up rows. With an empty "show"
        // list, zero rows are created.
        model.deleteEntryData(DATE_ENTRY);
        model.batchCreateNewEntryRow(DATE_ENTRY, show.size());
        for (int index = 0; index < show.size(); index++) {
            SummaryConfDetail detail = show.get(index);
            // A detail named "Overtime" whose unit description is "hours" gives "Overtime(hours)".
            model.setValue("datasounamedate", detail.getName() + "(" + UnitDataEnum.getRetDesc(detail.getUnit()) + ")", index);
            // The value is already plain text with trailing zeros stripped. A stored 3.50 shows as
            // "3.5", and an item with no result shows "0".
            model.setValue("datasouvaluedate", detail.getAttItemValue(), index);
        }
        model.endInit();
        view.updateView(DATE_ENTRY);
    }
}
