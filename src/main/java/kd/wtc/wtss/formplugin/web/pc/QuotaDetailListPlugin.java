/*
 * Limits a quota-detail list to the rows that belong to one employee, one quota source and one
 * year, all passed in as form custom parameters. setFilter adds an id filter built by
 * getQtLineDetailIdList. It also turns a usedate date-range filter into an overlap test on
 * usestartdate/useenddate and neutralises the original usedate condition. filterContainerInit
 * pre-fills the date filter from selectYear, and filterContainerSearchClick checks a submitted
 * range against that same year. The custom data provider adds carry-down values onto each fetched
 * page. Custom sums are turned off, and a tip appears when no rows are bound.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.model.DateRange;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailDBService;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailOuterService;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;
import kd.wtc.wtss.business.servicehelper.common.HomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.common.utils.WTSSKDStringHelper;

/**
 * @Description 定额明细列表：校验过滤日期是否跨年，禁用汇总功能
 */
public final class QuotaDetailListPlugin extends AbstractListPlugin {

    @Override
    public void setFilter (SetFilterEvent event) {
        super.setFilter(event);

        // The id filter is added on every call, so the list can only show quota details resolved
        // for the current employee, quota source and year.
        final List<Long> qtLineDetailIdList = getQtLineDetailIdList();
        event.addCustomQFilter( new QFilter( "id", "in", qtLineDetailIdList ) );

        List<QFilter> filters = event.getQFilters();
        // Replacement filters are gathered here and appended after the loop, instead of being
        // added to the list that is being iterated.
        List<QFilter> addFilters = new ArrayList<>();

        for (QFilter filter : filters) {
            if (filter != null) {
                processFilter(filter, addFilters);
            }
        }

        // The nest walk and the rewrite run only when at least one usedate range was turned into
        // an overlap filter. Otherwise any usedate condition is left exactly as it came.
        if (CollectionUtils.isNotEmpty(addFilters)) {
            filters.addAll(addFilters);
            // 处理嵌套过滤条件
            List<QFilter> nestedFilters = filters.stream()
                    .filter(filter -> filter != null)
                    .flatMap(filter -> filter.getNests(true).stream())
                    .map(QFilter.QFilterNest::getFilter)
                    .collect(Collectors.toList());
            // The nested filters are rewritten where they stand, so usedate conditions that live
            // inside nests are reached too, and the nests keep their AND/OR joins.
            // 将原usedate过滤条件替换为恒真条件
            filters.forEach(this::updateUsedateFilter);
            nestedFilters.forEach(this::updateUsedateFilter);
        }

        // Clearing the main-org and data-permission filters leaves the id filter and the user's
        // own conditions as the only restrictions on the rows.
        event.setMainOrgQFilter(null);
        event.setDataPermQFilters(Collections.emptyList());
    }

    /**
     * Handles a usedate filter found at the top level or one nest level down. Each conversion that
     * returns null is dropped, so a malformed range adds nothing.
     */
    private void processFilter(QFilter filter, List<QFilter> addFilters) {
        if ("usedate".equals(filter.getProperty())) {
            QFilter usedateFilter = usedateFilter(filter);
            if (usedateFilter != null) {
                addFilters.add(usedateFilter);
            }
        } else if (filter.getNests(false).size() > 0) {
            // 嵌套过滤条件
            filter.getNests(true).stream()
                    .map(QFilter.QFilterNest::getFilter)
                    .filter(nestFilter -> "usedate".equals(nestFilter.getProperty()))
                    .map(this::usedateFilter)
                    .filter(Objects::nonNull)
                    .forEach(addFilters::add);
        }

    }

    /**
     * 处理usedate过滤
     *
     * @param filter usedate过滤条件
     * @return 使用起止日期与过滤日期区间相交的过滤条件
     */
    private QFilter usedateFilter(QFilter filter) {
        // The range is read as a start date in the filter's own value and an end date in the value
        // of its first nested filter. If either value is not a Date, null is returned and no
        // overlap filter is built.
        Object startValue = filter.getValue();
        if (!(startValue instanceof Date)) {
            return null;
        }
        Date startDate = (Date) startValue;

        Object endValue = WTCCollectionIndexUtil.getEleFromList(filter.getNests(true), 0)
                .map(QFilter.QFilterNest::getFilter).map(QFilter::getValue)
                .orElse(null);
        if(!(endValue instanceof Date)){
            return null;
        }
        Date endDate = (Date)endValue;
        // The end bound is moved back one day before a closed range is built. For example, a nest
        // value of 2025-01-01 gives a range that ends on 2024-12-31.
        endDate = WTCDateUtils.addDays(endDate,-1);
        return DateRange.range(startDate,endDate).getFilterIntersectionLCRC("usestartdate","useenddate");
    }

    /**
     * 将usedate字段的过滤条件替换为恒真条件 1=1
     */
    private void updateUsedateFilter(QFilter qFilter) {

        // The filter object is changed in place, so its position and nests stay the same while the
        // condition becomes 1=1. The date restriction is then carried only by the overlap filters
        // added in setFilter.
        if ("usedate".equals(qFilter.getProperty())) {
            qFilter.__setProperty("1");
            qFilter.__setCP("=");
            qFilter.__setValue(1);
        }
    }

    /**
     * 校验过滤日期是否跨年
     */
    @Override
    public void filterContainerSearchClick (FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick( args );
        // The common filter map holds parallel "FieldName" and "Value" lists. Only the first
        // usedate entry is checked, because of the break.
        Map<String, List<Object>> currentCommonFilter = args.getCurrentCommonFilter();
        List<Object> fieldNames = currentCommonFilter.get( "FieldName" );
        boolean checkCrossYear;
        for (Object fieldName : fieldNames) {
            if (!"usedate".equals( fieldName )) {
                continue;
            }
            List<Object> values = currentCommonFilter.get( "Value" );
            checkCrossYear = checkCrossYear( values );
            if (checkCrossYear) {
                this.getView().showTipNotification( WTSSKDStringHelper.getCrossYear() );
                // Clearing the shared Value list and putting in one fixed entry changes the
                // criteria that the search goes on to use. checkCrossYear returns false for any
                // list that does not have exactly two entries.
                values.clear();
                values.add( "66" );
            }
            break;
        }

    }

    /**
     * 禁用汇总信息
     */
    @Override
    public void setEnableCustomSum (EnableCustomSumEvent args) {
        super.setEnableCustomSum( args );
        // Sums are always disabled, whatever the superclass set.
        args.setEnableCustomSum( false );
    }

    /**
     * 设置默认日期
     */
    @Override
    public void filterContainerInit (FilterContainerInitArgs args) {
        super.filterContainerInit( args );
        // With no selectYear, the filter columns keep their own defaults. When selectYear is
        // present, it is parsed with pattern "yyyy", and the usedate defaults become two
        // "yyyy-MM-dd" strings for the start and end of that year.
        final String selectedYear = this.getView().getFormShowParameter().getCustomParam( "selectYear" );

        if (WTCStringUtils.isEmpty( selectedYear )) {
            // 未传入年份时不设置默认值
            return;
        }
        final Date startDate = WTCDateUtils.getBeginDayOfYear( WTCDateUtils.str2Date( selectedYear,"yyyy" ) );
        final Date endDate = WTCDateUtils.getEndDayOfYear( WTCDateUtils.str2Date( selectedYear,"yyyy" ) );
        final List<FilterColumn> filterColumnList = args.getFilterContainerInitEvent().getCommonFilterColumns();
        for (FilterColumn filterColumn : filterColumnList) {
            final String fieldName = filterColumn.getFieldName();
            if ("usedate".equals( fieldName )) {
                filterColumn.setDefaultValues( new Object[]{WTCDateUtils.date2Str( startDate, "yyyy-MM-dd" ),
                        WTCDateUtils.date2Str( endDate, "yyyy-MM-dd" )
                } );
            } else if ("org.name".equals( fieldName )) {
                // The org.name column is given an empty default list.
                filterColumn.setDefaultValues( Lists.newArrayList() );
            }


        }
    }

    /**
     * 设置自定义DataProvider，补充失效值与结转值
     */
    @Override
    public void beforeCreateListDataProvider (BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider( args );
        // After the normal page fetch, the provider runs one extra query by the page's ids to load
        // each row's carry-down past value and settlement value. Rows with no match fall back to
        // ZERO. The past value is added to invalidvalue only when the row has that property.
        // cdedvalue plus settlementvalue is stored in the row's carrydownrecord, or in a new
        // wtte_qtcarrydownrecord object when that reference is null.
        args.setListDataProvider( new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData (int start, int limit) {
                DynamicObjectCollection rows = super.getData( start, limit );
                Set<Long> ids = rows.stream().map( ele -> ele.getLong( "id" ) ).collect( Collectors.toSet() );
                DynamicObject[] lines = QTLineDetailDBService.lineDetailDao.query(
                        "id,carrydownrecord.pastvalue,carrydownrecord.settlementvalue",
                        new QFilter( "id", "in", ids ).toArray() );
                Map<Long, BigDecimal> pastValueMap = new HashMap<>( lines.length );
                Map<Long, BigDecimal> settlementValueMap = new HashMap<>( lines.length );
                for (DynamicObject line : lines) {
                    pastValueMap.put( line.getLong( "id" ), line.getBigDecimal( "carrydownrecord.pastvalue" ) );
                    settlementValueMap.put( line.getLong( "id" ), line.getBigDecimal( "carrydownrecord.settlementvalue" ) );
                }
                for (DynamicObject row : rows) {
                    long id = row.getLong( "id" );
                    final BigDecimal pastValue = pastValueMap.getOrDefault( id, BigDecimal.ZERO );
                    if (row.containsProperty( "invalidvalue" )) {
                        final BigDecimal invalidValue = row.getBigDecimal( "invalidvalue" );
                        row.set( "invalidvalue", invalidValue.add( pastValue ) );
                    }
                    final BigDecimal settlementValue = settlementValueMap.getOrDefault( id, BigDecimal.ZERO );
                    if (row.containsProperty( "carrydownrecord" )) {
                        final BigDecimal cdValue = row.getBigDecimal( "carrydownrecord.cdedvalue" );
                        final BigDecimal carryDownValue = cdValue.add( settlementValue );
                        if (row.getDynamicObject( "carrydownrecord" ) == null) {
                            final DynamicObject dataEntity = new DynamicObject( EntityMetadataCache.getDataEntityType( "wtte_qtcarrydownrecord" ) );
                            dataEntity.set( "cdedvalue", carryDownValue );
                            row.set( "carrydownrecord", dataEntity );
                        } else {
                            row.getDynamicObject( "carrydownrecord" ).set( "cdedvalue", carryDownValue );
                        }
                    }
                }
                return rows;
            }
        } );
    }

    @Override
    public void afterBindData (EventObject evt) {
        super.afterBindData( evt );
        // billDataCount counts the bound rows. Zero means nothing matched the id and date filters.
        final int billDataCount = ((IListView) this.getView()).getListModel().getBillDataCount();
        if (billDataCount < 1) {
            this.getView().showTipNotification( ResManager.loadKDString( "暂未生成定额明细记录。", "QuotaDetailListPlugin_0", "wtc-wtss-formplugin") );
        }
    }


    /**
     * Returns false when the list is absent or does not have exactly two entries, when selectYear
     * is not a String, or when either date string parses to null. An end date on or after the first
     * day of the following year is flagged. Both entries are cast to String.
     */
    private boolean checkCrossYear (List<Object> dateRange) {
        if (kd.wtc.wtbs.common.util.third.util.CollectionUtils.isEmpty( dateRange ) || dateRange.size() != 2) {
            return false;
        }
        boolean crossYear = false;
        final String startDateStr = (String) dateRange.get( 0 );
        final String endDateStr = (String) dateRange.get( 1 );
        final Date startDate = WTCDateUtils.str2Date( startDateStr,"yyyy-MM-dd" );
        final Date endDate = WTCDateUtils.str2Date( endDateStr,"yyyy-MM-dd" );
        final Object selectYearObj = this.getView().getFormShowParameter().getCustomParam( "selectYear" );
        if (!(selectYearObj instanceof String)) {
            return crossYear;
        }
        if (startDate == null || endDate == null) {
            return crossYear;
        }
        final String selectYear = String.valueOf( selectYearObj );
        final Date selectYearDate = WTCDateUtils.str2Date( selectYear,"yyyy" );
        final Date beginDay = WTCDateUtils.getBeginDayOfYear( selectYearDate );
        final Date endDay = WTCDateUtils.getEndDayOfYear( selectYearDate );
        final Date nextYearBeginDay = WTCDateUtils.getBeginDayOfYear( WTCDateUtils.getNextDate( endDay ) );
        if (startDate.compareTo( beginDay ) < 0 || endDate.compareTo( nextYearBeginDay ) >= 0) {
            crossYear = true;
        }

        return crossYear;
    }

    /**
     * 获取当前员工在所选年份下的定额明细ID
     *
     * @return 定额明细ID列表
     */
    private List<Long> getQtLineDetailIdList () {
        // Returns an empty list when quotasourceid, cache_id_employeeid or selectYear is missing,
        // when the quota source does not load, or when the employee has no attendance files in the
        // year.
        final FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        final Long quotaSourceId = getLongParams( formShowParameter, "quotasourceid" );
        final Long employeeBoId = getLongParams( formShowParameter, "cache_id_employeeid" );
        final String selectedYear = this.getView().getFormShowParameter().getCustomParam( "selectYear" );
        if (quotaSourceId == null || employeeBoId == null || WTCStringUtils.isEmpty( selectedYear )) {
            return new ArrayList<>( 0 );
        }
        // 获取定额配置
        final DynamicObject quotaSourceDy = SchemaServiceHelper.getInstance().loadQuotaSource( quotaSourceId );
        if (quotaSourceDy == null) {
            return new ArrayList<>( 0 );
        }
        final Date startDate = WTCDateUtils.getBeginDayOfYear( WTCDateUtils.str2Date( selectedYear,"yyyy" ) );
        final Date endDate = WTCDateUtils.getEndDayOfYear( WTCDateUtils.str2Date( selectedYear,"yyyy" ) );
        // The attitem ids from the quota source's entryentity rows are collected and mapped to the
        // quota source id. That single-entry map is the query's index-to-item input.
        final List<Long> attItemIdList = quotaSourceDy.getDynamicObjectCollection( "entryentity" ).stream()
                .map( item -> WTCDynamicObjectUtils.getBaseDataId( item, "attitem" ) ).collect( Collectors.toList() );
        Map<Long, List<Long>> indexIdAndAttItemIdListMap = Maps.newHashMapWithExpectedSize( 2 );
        indexIdAndAttItemIdListMap.put( quotaSourceId, attItemIdList );
        Map<Long, Tuple<Date, Date>> attFileMap = HomePageServiceHelper.getInstance().getAttFileMapWithEmployeeId( employeeBoId, startDate, endDate );
        if (WTCCollections.isEmpty( attFileMap )) {
            return new ArrayList<>( 0 );
        }

        QuotaIndexQueryDto dto = new QuotaIndexQueryDto();
        dto.setQueryByFileBoId( true );
        // The dto is set to query by the keys of the attendance-file map, over the selected year's
        // start and end dates.
        dto.setEmployeeFileBoIdList( Lists.newArrayList( attFileMap.keySet() ) );
        dto.setStartDate( startDate );
        dto.setEndDate( endDate );
        dto.setIndexIdAndAttItemIdListMap( indexIdAndAttItemIdListMap );
        // The return value is not used. The result is read back from the same dto, so this call
        // must come before getIndexIdAndQuotaDetailIdListMap.
        QTLineDetailOuterService.queryByQuotaIndexQueryDto( dto );
        Map<Long, Set<Long>> indexIdAndQuotaDetailIdListMap = dto.getIndexIdAndQuotaDetailIdListMap();
        if (WTCCollections.isNotEmpty( indexIdAndQuotaDetailIdListMap )) {
                // The per-index id sets are flattened into one list. Ids that appear in more than
                // one set are not merged.
                return indexIdAndQuotaDetailIdListMap.values().stream().flatMap( Collection::stream )
                        .collect( Collectors.toList() );
        } else {
            return new ArrayList<>( 0 );
        }
    }

    /**
     * 读取Long类型的自定义参数，支持String和Long两种取值
     */
    private Long getLongParams (FormShowParameter formShowParameter, String key) {
        // A String value goes through Long.parseLong, which throws NumberFormatException on
        // non-numeric text. A Long is returned as is. Any other type, including Integer, or a
        // missing key gives null.
        final Object customParam = formShowParameter.getCustomParam( key );
        if (customParam instanceof String) {
            return Long.parseLong( String.valueOf( customParam ) );
        } else if (customParam instanceof Long) {
            return (Long) customParam;
        }
        return null;
    }
}
