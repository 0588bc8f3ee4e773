/*
 * Provides an attendance period picker list for the personal attendance home page. A double-click
 * or the OK button returns the first selected row's primary key and its attendance period id to
 * the parent and closes the list. Any other registered button closes it without returning data.
 * getRowInfo builds the returned map, and getPeriodId resolves the period id by querying the
 * personal attendance period with that key.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodQueryServiceImpl;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtss.common.constants.PersonHomePCConstants;

/**
 * 个人考勤首页考勤期间F7列表
 */
public final class PerHomeF7List extends HRDataBaseList implements PersonHomePCConstants {


    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        Button btnok = getControl("btnok");
        // Both buttons are handled in beforeClick, which cancels the default click and closes the
        // form itself.
        btnok.addClickListener(this);
        Button btnclose = getControl("btnclose");
        btnclose.addClickListener(this);
    }

    @Override
    public void listRowDoubleClick(ListRowClickEvent evt) {
        getRowInfo();
        // The default double-click handling is cancelled, because getRowInfo has already returned
        // the data.
        evt.setCancel(true);
        this.getView().close();
    }
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if ("btnok".equals(key)) {
            ListSelectedRowCollection selectedRows = getSelectedRows();
            // With no selection, OK shows a message and returns before the cancel and close below,
            // so the list stays open.
            if (selectedRows.size() == 0) {
                this.getView().showMessage(ResManager.loadKDString("没有选中行", "PerHomeF7List_0", "wtc-wtss-formplugin"));
                return;
            }
            getRowInfo();
        }
        // Reached after a successful OK or on btnclose. btnclose closes without returning
        // anything.
        evt.setCancel(true);
        this.getView().close();
    }


    private void getRowInfo() {
        ListSelectedRowCollection selectedRows = getSelectedRows();
        HashMap<String, Object> map = Maps.newHashMapWithExpectedSize(1);
        Object primaryKeyValue = null;
        // Only the first selected row is used. With none, pkvalue stays null and getPeriodId is
        // queried with a null id.
        if(WTCCollectionIndexUtil.getEleFromList(selectedRows,0).isPresent()){
            primaryKeyValue = WTCCollectionIndexUtil.getEleFromList(selectedRows,0).get().getPrimaryKeyValue();
        }
        map.put("pkvalue", primaryKeyValue);
        map.put("attperiod", getPeriodId(primaryKeyValue));
        // The parent receives a map with "pkvalue" and "attperiod"; either may be null.
        this.getView().returnDataToParent(map);
        // 将返回数据推送到父页面
        IFormView parentView = this.getView().getParentView();
        if(parentView != null){
            // Pushes the pending actions to the parent page when one exists, so the parent
            // receives the returned data now.
            this.getView().sendFormAction(parentView);
        }

    }
    private Object getPeriodId(Object pkId){
        PerAttPeriodQueryServiceImpl instance = PerAttPeriodQueryServiceImpl.getInstance();
        PerAttPeriodQueryParam queryParam = new PerAttPeriodQueryParam();
        // Filters on id equal to the primary key, so at most the first matching period is used,
        // and an empty result returns null.
        QFilter qFilter = new QFilter("id", "=", pkId);
        queryParam.setExtendQFilter(qFilter);
        List<PerAttPeriod> perAttPeriod = instance.queryPerAttPeriodEntity(queryParam);
        if(!CollectionUtils.isEmpty(perAttPeriod)){
            PerAttPeriod entry = perAttPeriod.get(0);
           return entry.getAttPeriodId();
        }
        return null;
    }
}
