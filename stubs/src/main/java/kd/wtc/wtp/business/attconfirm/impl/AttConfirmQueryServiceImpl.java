/*
 * Stand-in for the sibling module's attendance-confirmation record query, written for this project
 * from its callers.
 */
package kd.wtc.wtp.business.attconfirm.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConRecordTypeEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordQueryParam;

/** Reads the stored confirmation records (wtp_attconfirmrecord), in the order of the days they cover. */
public final class AttConfirmQueryServiceImpl {

    private static final AttConfirmQueryServiceImpl INSTANCE = new AttConfirmQueryServiceImpl();

    private static final HRBaseServiceHelper ATT_CONFIRM_RECORD = new HRBaseServiceHelper("wtp_attconfirmrecord");

    private AttConfirmQueryServiceImpl() {
    }

    public static AttConfirmQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the confirmation records with the given ids. Records that are not in effect are
     * included only when the parameter asks for them.
     */
    public List<AttConfirmRecordModel> queryAttConfirmRecordModelList(AttConfirmRecordQueryParam param) {
        List<AttConfirmRecordModel> records = new ArrayList<>();
        if (param.getIds() == null || param.getIds().isEmpty()) {
            return records;
        }
        QFilter filter = new QFilter("id", "in", param.getIds());
        if (!param.isQueryNotEffect()) {
            filter.and(new QFilter("datastatus", "=", AttConfirmDataStatusEnum.EFFECT.getCode()));
        }
        for (DynamicObject row : ATT_CONFIRM_RECORD.query("id,status,datastatus,type,startdate,enddate",
                new QFilter[]{filter}, "startdate,id")) {
            AttConfirmRecordModel record = new AttConfirmRecordModel();
            record.setId(row.getLong("id"));
            record.setStatus(byCode(AttConRecordStatusEnum.values(), AttConRecordStatusEnum::getCode, row.getString("status")));
            record.setDataStatus(byCode(AttConfirmDataStatusEnum.values(), AttConfirmDataStatusEnum::getCode, row.getString("datastatus")));
            record.setType(byCode(AttConRecordTypeEnum.values(), AttConRecordTypeEnum::getCode, row.getString("type")));
            record.setStartDate(row.getDate("startdate"));
            record.setEndDate(row.getDate("enddate"));
            records.add(record);
        }
        return records;
    }

    /** The constant whose code is the stored one; null for an unknown code. */
    private static <E> E byCode(E[] constants, Function<E, String> codeOf, String code) {
        for (E constant : constants) {
            if (codeOf.apply(constant).equals(code)) {
                return constant;
            }
        }
        return null;
    }
}
