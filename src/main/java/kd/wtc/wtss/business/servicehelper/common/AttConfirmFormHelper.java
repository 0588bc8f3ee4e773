/*
 * The attendance confirmation list: rights, the records waiting for confirmation, one tab page per
 * cached record with the bill embedded in it, and the confirm that runs on the active tab's bill.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attconfirm.AttConfirmHelper;
import kd.wtc.wtp.business.attconfirm.impl.AttConfirmQueryServiceImpl;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;

/**
 * 考勤确认单列表服务
 */
public final class AttConfirmFormHelper {

    private static final AttConfirmFormHelper INSTANCE = new AttConfirmFormHelper();

    private static final HRBaseServiceHelper ATT_CONFIRM_RECORD = new HRBaseServiceHelper("wtp_attconfirmrecord");

    /** 权限校验的默认应用 */
    private static final String DEFAULT_APP = "wtss";

    /** 考勤确认单及其确认权限项 */
    private static final String ATT_CONFIRM_BILL = "wtam_attconfirmbill";

    /** The key of the list's confirm operation, which the right to confirm is stored under. */
    private static final String CONFIRM_PERM_ITEM = "confirm";

    private static final String TAB_KEY = "tabap";

    private static final String CACHE_RECORDS = "attconfirm_records";

    private static final String CACHE_SORT = "attconfirm_sort";

    private AttConfirmFormHelper() {
    }

    public static AttConfirmFormHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the current user has the confirmation right of the app: the right to view the
     * confirmation bills when viewRight is true, the right to confirm when it is false. Without an
     * app id the module's app is checked.
     */
    public boolean hasAttConfirmRight(String appId, boolean viewRight) {
        String app = WTCStringUtils.isEmpty(appId) ? DEFAULT_APP : appId;
        if (viewRight) {
            return WTCStringUtils.isEmpty(AttConfirmHelper.getInstance().checkPermissionAttConBillList(app));
        }
        HasPermOrgResult orgs = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(app, ATT_CONFIRM_BILL, CONFIRM_PERM_ITEM);
        return orgs.hasAllOrgPerm() || !orgs.getHasPermOrgs().isEmpty();
    }

    /**
     * Returns the records cached by cacheAttConfirmRecord; empty, never null, before that.
     */
    public List<AttConfirmRecordModel> getCacheAttConfirmRecord(IFormView view) {
        String cache = view.getPageCache().get(CACHE_RECORDS);
        return cache == null ? new ArrayList<>() : SerializationUtils.fromJsonStringToList(cache, AttConfirmRecordModel.class);
    }

    /**
     * Adds one tab page per record the list shows (those cacheAttConfirmRecord caches), keyed by
     * the record id and captioned with the days it covers.
     */
    public void tabPageConsumer(LoadCustomControlMetasArgs args) {
        for (AttConfirmRecordModel record : queryListRecords((IFormView) args.getSource())) {
            Map<String, Object> tabPage = new HashMap<>(4);
            tabPage.put("id", String.valueOf(record.getId()));
            tabPage.put("type", "tabpage");
            tabPage.put("parentid", TAB_KEY);
            tabPage.put("text", WTCDateUtils.date2Str(record.getStartDate(), "yyyy-MM-dd") + "~"
                    + WTCDateUtils.date2Str(record.getEndDate(), "yyyy-MM-dd"));
            args.getItems().add(tabPage);
        }
    }

    /**
     * Caches the records the list shows: those of the employee (and of the attendance file, when
     * given) that wait for confirmation, of the confirmation type when given, and the current one.
     */
    public void cacheAttConfirmRecord(IFormView view) {
        view.getPageCache().put(CACHE_RECORDS, SerializationUtils.toJsonString(queryListRecords(view)));
    }

    /**
     * Selects the tab of the current record (currentrecordid), or the first tab when the current
     * record is not listed.
     */
    public void selectCurrentTab(IFormView view) {
        List<AttConfirmRecordModel> records = getCacheAttConfirmRecord(view);
        if (records.isEmpty()) {
            return;
        }
        String currentRecordId = String.valueOf((Object) view.getFormShowParameter().getCustomParam("currentrecordid"));
        String tabKey = String.valueOf(records.get(0).getId());
        for (AttConfirmRecordModel record : records) {
            if (currentRecordId.equals(String.valueOf(record.getId()))) {
                tabKey = currentRecordId;
            }
        }
        ((Tab) view.getControl(TAB_KEY)).activeTab(tabKey);
    }

    /**
     * Caches the ids of the listed records that still wait for confirmation, in tab order: after a
     * confirm the list moves on to the next of them.
     */
    public void cacheConfirmSort(IFormView view) {
        List<Long> sort = new ArrayList<>();
        for (AttConfirmRecordModel record : getCacheAttConfirmRecord(view)) {
            if (AttConRecordStatusEnum.SEND.equals(record.getStatus())) {
                sort.add(record.getId());
            }
        }
        view.getPageCache().put(CACHE_SORT, SerializationUtils.toJsonString(sort));
    }

    /**
     * Confirms the record of the active tab (the bill embedded in it) in the store and returns
     * whether it succeeded: false when no record is selected or it no longer waits for confirmation.
     */
    public boolean invokeTabPageConfirm(IFormView view) {
        Long recordId = getCurrentRecordId(view);
        DynamicObject record = recordId == null ? null : ATT_CONFIRM_RECORD.queryOne(recordId);
        if (record == null || !AttConRecordStatusEnum.SEND.getCode().equals(record.getString("status"))
                || !AttConfirmDataStatusEnum.EFFECT.getCode().equals(record.getString("datastatus"))) {
            return false;
        }
        record.set("status", AttConRecordStatusEnum.CONFIRM.getCode());
        ATT_CONFIRM_RECORD.saveOne(record);
        return true;
    }

    /**
     * Shows the stored state of the active tab's record in the cache and the confirm button; after
     * a successful confirm the next record waiting for confirmation is selected, after a failed
     * one the error is shown.
     */
    public void afterConfirm(IFormView view, boolean confirmSuccess) {
        Long recordId = getCurrentRecordId(view);
        if (recordId == null) {
            return;
        }
        AttConfirmRecordModel stored = queryRecord(recordId);
        List<AttConfirmRecordModel> records = getCacheAttConfirmRecord(view);
        records.replaceAll(record -> recordId.equals(record.getId()) && stored != null ? stored : record);
        view.getPageCache().put(CACHE_RECORDS, SerializationUtils.toJsonString(records));
        view.setVisible(stored == null || !AttConRecordStatusEnum.CONFIRM.equals(stored.getStatus()), "bar_ok");
        if (!confirmSuccess) {
            view.showErrorNotification(ResManager.loadKDString("考勤确认失败，该记录已确认或已失效，请刷新后重试。",
                    "AttConfirmFormHelper_0", "wtc-wtss-business", new Object[0]));
            return;
        }
        String sortCache = view.getPageCache().get(CACHE_SORT);
        List<Long> sort = sortCache == null ? new ArrayList<>() : SerializationUtils.fromJsonStringToList(sortCache, Long.class);
        int index = Math.max(sort.indexOf(recordId), 0);
        sort.remove(recordId);
        view.getPageCache().put(CACHE_SORT, SerializationUtils.toJsonString(sort));
        if (!sort.isEmpty()) {
            ((Tab) view.getControl(TAB_KEY)).activeTab(String.valueOf(sort.get(Math.min(index, sort.size() - 1))));
        }
    }

    /**
     * Whether the record of the selected tab is already confirmed.
     */
    public boolean checkCurrentTabWasConfirm(IFormView view) {
        Long recordId = getCurrentRecordId(view);
        AttConfirmRecordModel record = recordId == null ? null : queryRecord(recordId);
        return record != null && AttConRecordStatusEnum.CONFIRM.equals(record.getStatus());
    }

    /**
     * Returns the employee's records waiting for confirmation, never null. A null date means any
     * date and an attendance-file boid of 0 means every file.
     */
    public List<AttConfirmRecordModel> queryNeedConfirmList(long employeeId, Date date, boolean includeNotEffect,
            long attFileBoId) {
        QFilter needConfirm = new QFilter("status", "=", AttConRecordStatusEnum.SEND.getCode());
        if (!includeNotEffect) {
            needConfirm.and(new QFilter("datastatus", "=", AttConfirmDataStatusEnum.EFFECT.getCode()));
        }
        if (attFileBoId != 0L) {
            needConfirm.and(new QFilter("attfileboid", "=", attFileBoId));
        }
        if (date != null) {
            needConfirm.and(new QFilter("startdate", "<=", WTCDateUtils.getDayStart(date)));
            needConfirm.and(new QFilter("enddate", ">=", WTCDateUtils.getDayStart(date)));
        }
        return queryRecords(new QFilter[]{new QFilter("employee.id", "=", employeeId), needConfirm}, includeNotEffect);
    }

    /** The records the list shows, from its custom params. */
    private List<AttConfirmRecordModel> queryListRecords(IFormView view) {
        FormShowParameter parameter = view.getFormShowParameter();
        QFilter listed = new QFilter("status", "=", AttConRecordStatusEnum.SEND.getCode());
        listed.and(new QFilter("datastatus", "=", AttConfirmDataStatusEnum.EFFECT.getCode()));
        long attFileBoId = toLong(parameter.getCustomParam("cache_attfile_boid"));
        if (attFileBoId != 0L) {
            listed.and(new QFilter("attfileboid", "=", attFileBoId));
        }
        Object confirmType = parameter.getCustomParam("confirmtype");
        if (confirmType != null && WTCStringUtils.isNotEmpty(confirmType.toString())) {
            listed.and(new QFilter("type", "=", confirmType.toString()));
        }
        listed.or(new QFilter("id", "=", toLong(parameter.getCustomParam("currentrecordid"))));
        long employeeId = toLong(parameter.getCustomParam("cache_id_employeeid"));
        return queryRecords(new QFilter[]{new QFilter("employee.id", "=", employeeId), listed}, false);
    }

    private List<AttConfirmRecordModel> queryRecords(QFilter[] filters, boolean includeNotEffect) {
        Set<Long> ids = new HashSet<>();
        for (DynamicObject row : ATT_CONFIRM_RECORD.query("id", filters)) {
            ids.add(row.getLong("id"));
        }
        AttConfirmRecordQueryParam queryParam = new AttConfirmRecordQueryParam();
        queryParam.setIds(ids);
        queryParam.setQueryNotEffect(includeNotEffect);
        return AttConfirmQueryServiceImpl.getInstance().queryAttConfirmRecordModelList(queryParam);
    }

    /** The stored record of the id, also when it is no longer in effect; null when there is none. */
    private AttConfirmRecordModel queryRecord(Long recordId) {
        List<AttConfirmRecordModel> records = queryRecords(new QFilter[]{new QFilter("id", "=", recordId)}, true);
        return records.isEmpty() ? null : records.get(0);
    }

    /** The record id of the selected tab; null when no tab is selected. */
    private Long getCurrentRecordId(IFormView view) {
        long recordId = toLong(((Tab) view.getControl(TAB_KEY)).getCurrentTab());
        return recordId == 0L ? null : recordId;
    }

    /** A custom param or cached id as a long; 0 when it is missing or not a number. */
    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value == null ? "" : value.toString();
        return text.matches("\\d+") ? Long.parseLong(text) : 0L;
    }
}
