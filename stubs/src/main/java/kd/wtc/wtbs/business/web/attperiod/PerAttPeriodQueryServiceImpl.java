/* Stand-in for the sibling attendance-base module's person attendance period query, written for this project from its callers. */
package kd.wtc.wtbs.business.web.attperiod;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;

/** Reads the stored person attendance periods (wtbs_perattperiod), in date order. */
public class PerAttPeriodQueryServiceImpl {

    private static final PerAttPeriodQueryServiceImpl INSTANCE = new PerAttPeriodQueryServiceImpl();

    private static final HRBaseServiceHelper PER_ATT_PERIOD = new HRBaseServiceHelper("wtbs_perattperiod");

    private PerAttPeriodQueryServiceImpl() {
    }

    public static PerAttPeriodQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The person attendance periods that match the parameter; never null. */
    public List<PerAttPeriod> queryPerAttPeriodEntity(PerAttPeriodQueryParam param) {
        List<PerAttPeriod> periods = new ArrayList<>();
        for (DynamicObject row : PER_ATT_PERIOD.query("id,attfileboid,attperiod,begindate,enddate",
                new QFilter[]{param.getExtendQFilter()}, "begindate")) {
            PerAttPeriod period = new PerAttPeriod();
            period.setId(String.valueOf(row.getLong("id")));
            period.setPrimaryId(row.getLong("id"));
            period.setAttPeriodId(row.getLong("attperiod.id"));
            period.setFileBoId(row.getLong("attfileboid"));
            period.setPerAttBeginDate(row.getDate("begindate"));
            period.setPerAttEndDate(row.getDate("enddate"));
            period.setAttPeriodStartDate(row.getDate("attperiod.begindate"));
            period.setAttPeriodEndDate(row.getDate("attperiod.enddate"));
            periods.add(period);
        }
        return periods;
    }
}
