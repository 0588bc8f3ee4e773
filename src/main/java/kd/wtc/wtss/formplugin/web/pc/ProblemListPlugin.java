/*
 * Lists attendance problems with a search box and opens each one in a modal detail form instead of
 * the standard bill form. Search text filters on the question or on the last modifier's name. A
 * hyperlink click loads the record and passes its fields as custom parameters to the detail form,
 * which checks again that the record exists before opening.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * 考勤问题列表插件
 *
 */
public final class ProblemListPlugin extends AbstractListPlugin implements SearchEnterListener {

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        Search search = this.getControl("searchap");
        search.addEnterListener(this);
    }


    @Override
    public void search(SearchEnterEvent searchEnterEvent) {
        // Non-empty text builds a single filter, question like %text% or modifier.name like
        // %text%; empty text sets an empty filter list, so the list shows all rows again.
        String searchText = searchEnterEvent.getText();
        BillList list = this.getControl("billlistap");
        List<QFilter> qFiltersClient = new ArrayList<>(16);
        if (WTCStringUtils.isNotEmpty(searchText)) {
            QFilter questionFilter = new QFilter(ProblemDetailPlugin.PROBLEM_TG, "like", "%" + searchText + "%");
            QFilter personFilter = new QFilter("modifier.name", "like", "%" + searchText + "%");
            qFiltersClient.add(questionFilter.or(personFilter));
        }
        list.setClientQueryFilterParameter(new FilterParameter(qFiltersClient, null));
        this.getView().updateView("billlistap");
    }


    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancelling the default link action here, together with cancelling the standard bill form
        // in beforeShowBill, leaves this modal detail form as the view that opens.
        args.setCancel(true);
        HyperLinkClickEvent hyperLinkClickEvent =args.getHyperLinkClickEvent();
        BillList list = (BillList) hyperLinkClickEvent.getSource();
        ListSelectedRow selectedRow = list.getCurrentSelectedRowInfo();
        Long pkId = (Long) selectedRow.getPrimaryKeyValue();
        FormShowParameter showParameter =new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("wtss_problemdetail");
        Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(16);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtp_attcommproblem");
        DynamicObject problemObject = serviceHelper.queryOne(pkId);
        // 数据已被删除时只传主键，由详情页提示
        if (problemObject != null) {
            customParams.put("question",problemObject.get("question"));
            customParams.put("answer_tag",problemObject.get("answer_tag"));
            customParams.put("modifier",problemObject.getString("modifier.name"));
            customParams.put("modifytime",problemObject.get("modifytime"));
        }
        // pkid is put in every case so the detail form's preOpenForm can look the record up and
        // cancel with its message.
        customParams.put("pkid",pkId);
        showParameter.setCustomParams(customParams);
        showParameter.setHasRight(true);
        this.getView().showForm(showParameter);
        super.billListHyperLinkClick(args);
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent event) {
        // Blocks the standard bill form so a row opens through the hyperlink handler's modal form
        // instead.
        event.setCancel(true);
    }
}
