/*
 * Lists attendance confirmation bills on PC, with one tab page per cached confirmation record and
 * the bill form embedded in the selected tab. preOpenForm blocks opening without the confirmation
 * right. afterBindData caches the records, selects the current tab and caches the sort order.
 * onGetControl and loadCustomControlMetas supply the tab controls. tabSelected opens the bill
 * inside its tab and toggles the confirm button. The confirm operation is re-checked for rights
 * before it runs and handed to the active tab after it succeeds. The AttConfirmFormHelper
 * singleton holds the logic and the cached state.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtss.business.servicehelper.common.AttConfirmFormHelper;
import kd.wtc.wtss.common.utils.WTSSKDStringHelper;

/**
 * <p>考勤确认单列表插件</p>
 * <p>
 * 1、打开时检查是否有考勤确认单的权限
 * 2、每条考勤确认记录对应一个页签，切换页签时在页签内打开对应的考勤确认单
 * 3、{@link AbstractFormPlugin#afterBindData(EventObject)}：缓存考勤确认记录
 * 4、确认操作执行前，校验确认权限
 */
public final class AttConfirmBillListPlugin extends AbstractFormPlugin implements TabSelectListener {


    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // The right is checked against the show parameter's check-right app id. If it fails,
        // opening is cancelled and a message is shown.
        if (!AttConfirmFormHelper.getInstance().hasAttConfirmRight(evt.getFormShowParameter().getCheckRightAppId(), true)) {
            evt.setCancelMessage(WTSSKDStringHelper.notHaveAttConfirmBillRight());
            evt.setCancel(true);
        }
    }

    /**
     * 为缓存的考勤确认记录对应的页签键创建页签控件
     */
    @Override
    public void onGetControl(OnGetControlArgs evt) {
        super.onGetControl(evt);
        String controlKey = evt.getKey();
        // Tab page controls exist only for cached record ids. A record with id 42 answers to the
        // control key "42"; other keys leave the event untouched.
        List<AttConfirmRecordModel> cacheRecords = AttConfirmFormHelper.getInstance().getCacheAttConfirmRecord(this.getView());
        for (AttConfirmRecordModel record : cacheRecords) {
            // Stops at the first record whose id matches, so a duplicate id yields one tab page.
            if (controlKey.equals(String.valueOf(record.getId()))) {
                TabPage tabPage = new TabPage();
                tabPage.setKey(controlKey);
                evt.setControl(tabPage);
                break;
            }
        }
    }

    @Override
    public void registerListener(EventObject eo) {
        super.registerListener(eo);
        ((Tab) getControl("tabap")).addTabSelectListener(this);
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        AttConfirmFormHelper.getInstance().tabPageConsumer(args);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Caching comes first because onGetControl builds tab pages only for cached record ids,
        // which the tab selection that follows relies on.
        AttConfirmFormHelper.getInstance().cacheAttConfirmRecord(this.getView());
        AttConfirmFormHelper.getInstance().selectCurrentTab(this.getView());
        AttConfirmFormHelper.getInstance().cacheConfirmSort(this.getView());
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // Only the confirm operation is checked. It uses the form's app id, not the check-right
        // app id that preOpenForm uses.
        if ("confirm".equals(operate.getOperateKey())) {
            // 校验确认权限
            if (!AttConfirmFormHelper.getInstance().hasAttConfirmRight(this.getView().getFormShowParameter().getAppId(), false)) {
                this.getView().showErrorNotification(WTSSKDStringHelper.notHaveAttConfirmRight());
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        // Runs only when the list-level operation succeeded. The embedded tab page's own confirm
        // result is then passed to afterConfirm.
        if (evt.getOperationResult().isSuccess()) {
            String opKey = evt.getOperateKey();
            switch (opKey) {
                case "confirm":
                    boolean confirmSuccess = AttConfirmFormHelper.getInstance().invokeTabPageConfirm(this.getView());
                    AttConfirmFormHelper.getInstance().afterConfirm(this.getView(), confirmSuccess);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void tabSelected(TabSelectEvent event) {
        String pageIdKey = event.getTabKey();
        // when switch tabs, should check current whether confirm or not
        final boolean recordIsConfirmed = AttConfirmFormHelper.getInstance().checkCurrentTabWasConfirm(this.getView());

        if (WTCStringUtils.isEmpty(event.getTabKey())) {
            return;
        }
        // Tab keys must be numeric record ids, and a non-numeric key makes parseLong throw. A zero
        // id is treated as no record and opens nothing.
        long attConfirmId = Long.parseLong(event.getTabKey());
        if (attConfirmId == 0L) {
            return;
        }

        FormShowParameter detailParameter = new FormShowParameter();

        OpenStyle openStyle = new OpenStyle();
        // Targets the container whose key is the tab key, so the bill renders inside the tab page
        // built for that record.
        openStyle.setShowType(ShowType.InContainer);
        openStyle.setTargetKey(event.getTabKey());

        detailParameter.setOpenStyle(openStyle);
        detailParameter.setStatus(OperationStatus.EDIT);
        detailParameter.setParentPageId(this.getView().getPageId());
        detailParameter.setFormId("wtam_attconfirmbill");
        detailParameter.setCustomParam("attConfirmBillId", attConfirmId);
        detailParameter.setCustomParam("attfile", this.getView().getFormShowParameter().getCustomParam("cache_attfile_boid"));
        detailParameter.setCustomParam("source", "waitconfirmlist");
        // Maps the tab key to the embedded bill's page id, so that page can be found again from
        // its tab.
        this.getPageCache().put(pageIdKey, detailParameter.getPageId());
        this.getView().showForm(detailParameter);

        // Hide button 'confirm' if tabPage is confirmed
        if (recordIsConfirmed) {
            this.getView().setVisible(false, "bar_ok");
        } else {
            this.getView().setVisible(true, "bar_ok");
        }
    }
}
