/*
 * The quota statistics card of the PC home page.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailOuterService;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;

/**
 * 定额统计服务
 */
public final class QuotaStatisticIndexService {

    /**
     * Single shared instance; the class keeps no per-call state.
     */
    private static final QuotaStatisticIndexService INSTANCE = new QuotaStatisticIndexService();

    private static final HRBaseServiceHelper QUOTA_CONFIG = new HRBaseServiceHelper("wtss_quotaconfig");

    private QuotaStatisticIndexService() {
    }

    public static QuotaStatisticIndexService getInstance() {
        return INSTANCE;
    }

    /**
     * 查定额统计数据: fills qtentryentitycount (datasounameqt, quotasourceid and datasouvalueqt) for the
     * year of the date; a null date means today.
     */
    public void setQuotaDetail(long schemeId, Date date, IFormView view, String client, long employeeId) {
        // The scheme's type "A" rule points to the quota configuration; with no rule or a zero id
        // there are no rows and the entry is emptied below.
        DynamicObject rule = SchemaServiceHelper.getInstance().queryRuleByScheme(schemeId, "A");
        long quotaConfigId = rule == null ? 0L : rule.getLong("quotaconfig.id");
        List<DynamicObject> shownRows = quotaConfigId == 0L ? new ArrayList<>(0)
                : queryShownAndOtherRows(quotaConfigId, employeeId).getKey();
        // The statistics cover the whole calendar year of the date.
        Date day = date == null ? new Date() : date;
        Date startDate = WTCDateUtils.getBeginDayOfYear(day);
        Date endDate = WTCDateUtils.getEndDayOfYear(day);
        // 定额指标 -> 考勤项目
        Map<Long, List<Long>> indexIdAndAttItemIdListMap = new LinkedHashMap<>();
        // Maps each shown quota source id to its attendance item ids in display order; a source id
        // that appears twice keeps the later item list.
        for (DynamicObject row : shownRows) {
            DynamicObject quotaSource = row.getDynamicObject("quotasource");
            List<Long> attItemIds = new ArrayList<>();
            for (DynamicObject item : quotaSource.getDynamicObjectCollection("entryentity")) {
                attItemIds.add(WTCDynamicObjectUtils.getBaseDataId(item, "attitem"));
            }
            indexIdAndAttItemIdListMap.put(quotaSource.getLong("id"), attItemIds);
        }
        QuotaIndexQueryDto dto = new QuotaIndexQueryDto();
        dto.setQueryByFileBoId(true);
        // Every file of the employee valid at any time in the year is queried by boid.
        dto.setEmployeeFileBoIdList(new ArrayList<>(HomePageServiceHelper.getInstance()
                .getAttFileMapWithEmployeeId(employeeId, startDate, endDate).keySet()));
        dto.setStartDate(startDate);
        dto.setEndDate(endDate);
        dto.setIndexIdAndAttItemIdListMap(indexIdAndAttItemIdListMap);
        // The values are read back from the same dto after this call, through
        // getIndexIdAndValueMap.
        QTLineDetailOuterService.queryByQuotaIndexQueryDto(dto);

        IDataModel model = view.getModel();
        // Changes are made inside beginInit and endInit, and the entry is refreshed once by
        // updateView at the end.
        model.beginInit();
        // Old rows are removed first so reloading does not add rows to the ones already shown.
        model.deleteEntryData("qtentryentitycount");
        // One new row per shown row; index i of rowIndexes matches shownRows.get(i).
        int[] rowIndexes = model.batchCreateNewEntryRow("qtentryentitycount", shownRows.size());
        for (int i = 0; i < rowIndexes.length; i++) {
            DynamicObject quotaSource = shownRows.get(i).getDynamicObject("quotasource");
            // A source with no computed value shows zero.
            BigDecimal value = dto.getIndexIdAndValueMap().getOrDefault(quotaSource.getLong("id"), BigDecimal.ZERO);
            model.setValue("datasounameqt", quotaSource.getString("name"), rowIndexes[i]);
            model.setValue("quotasourceid", quotaSource.getLong("id"), rowIndexes[i]);
            // Rounded half up to two places and written without exponent, so 7.125 shows as "7.13"
            // and zero as "0.00".
            model.setValue("datasouvalueqt", value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), rowIndexes[i]);
        }
        model.endInit();
        view.updateView("qtentryentitycount");
    }

    /**
     * The rows (quotasource, isdefault, adjustment) of the quota configuration that the employee
     * shows, in display order, and the other rows: the employee's own choice stored for the
     * configuration (wtss_sumconfuser type "3") wins over the rows shown by default.
     */
    public Tuple<List<DynamicObject>, List<DynamicObject>> queryShownAndOtherRows(long quotaConfigId, long employeeId) {
        List<DynamicObject> shownRows = new ArrayList<>();
        List<DynamicObject> otherRows = new ArrayList<>();
        // A missing configuration gives two empty lists.
        DynamicObject quotaConfig = QUOTA_CONFIG.queryOne(quotaConfigId);
        if (quotaConfig == null) {
            return new Tuple<>(shownRows, otherRows);
        }
        List<DynamicObject> rows = new ArrayList<>(quotaConfig.getDynamicObjectCollection("entryentity"));
        // A null result means the employee stored no choice, so default rows are shown; an empty
        // list shows nothing.
        List<Long> showIds = SummaryConfigDetailService.getInstance().queryShowIds(employeeId, "3", quotaConfigId);
        if (showIds != null) {
            for (Long showId : showIds) {
                // Rows follow the order of the stored ids; an id with no matching row is skipped,
                // and only the first row per id is taken.
                rows.stream().filter(row -> row.getLong("quotasource.id") == showId).findFirst().ifPresent(shownRows::add);
            }
        } else {
            rows.stream().filter(row -> row.getBoolean("isdefault")).forEach(shownRows::add);
        }
        // Every row not shown goes to the other list, in configuration order.
        rows.stream().filter(row -> !shownRows.contains(row)).forEach(otherRows::add);
        return new Tuple<>(shownRows, otherRows);
    }
}
