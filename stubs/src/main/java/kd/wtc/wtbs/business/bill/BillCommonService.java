/* Stand-in for the sibling attendance-base module's common bill service, written for this project from its callers. */
package kd.wtc.wtbs.business.bill;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEventArgs;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowDetailPageEventArgs;
import kd.wtc.wtbs.common.util.Tuple;

public class BillCommonService {

    private static final BillCommonService INSTANCE = new BillCommonService();

    /** The bill type of each self-service bill form, PC and mobile. */
    public final Map<String, WTCBillType> BILL_TYPE_MAP;

    /** The bill type of each bill type code of the self-service bill lists. */
    public final Map<Integer, WTCBillType> BILL_TYPE_MAP_WTSS;

    private BillCommonService() {
        Map<String, WTCBillType> byFormId = new HashMap<>(16);
        byFormId.put("wtam_busitripselfbill", WTCBillType.TRAVEL);
        byFormId.put("wtam_busitripselfbillmob", WTCBillType.TRAVEL);
        byFormId.put("wtabm_vaapplyself", WTCBillType.VACATION);
        byFormId.put("wtabm_vaapplymob_self", WTCBillType.VACATION);
        byFormId.put("wtom_otbillself", WTCBillType.OVERTIME);
        byFormId.put("wtom_otbillselef_m", WTCBillType.OVERTIME);
        byFormId.put("wtpm_supsignself", WTCBillType.SIGN);
        byFormId.put("wtpm_supsignself_m", WTCBillType.SIGN);
        byFormId.put("wts_swshiftselfbill", WTCBillType.SHIFT);
        byFormId.put("wts_swshiftselfbill_m", WTCBillType.SHIFT);
        BILL_TYPE_MAP = Collections.unmodifiableMap(byFormId);

        Map<Integer, WTCBillType> byCode = new HashMap<>(8);
        byCode.put(1, WTCBillType.TRAVEL);
        byCode.put(2, WTCBillType.VACATION);
        byCode.put(3, WTCBillType.OVERTIME);
        byCode.put(4, WTCBillType.SIGN);
        byCode.put(5, WTCBillType.SHIFT);
        BILL_TYPE_MAP_WTSS = Collections.unmodifiableMap(byCode);
    }

    public static BillCommonService getInstance() {
        return INSTANCE;
    }

    /** True when an extension put a form id into the event's show parameter. */
    public boolean hasFormId(BeforeShowApplyPageEventArgs e) {
        return hasFormId(e.getFormShowParameter());
    }

    /** True when an extension put a form id into the event's show parameter. */
    public boolean hasFormId(BeforeShowDetailPageEventArgs e) {
        return hasFormId(e.getFormShowParameter());
    }

    /** The check-right app id of the parameter, else its app id. */
    public String getAuthAppIdForFormPlugin(FormShowParameter parameter) {
        String checkRightAppId = parameter.getCheckRightAppId();
        return StringUtils.isNotEmpty(checkRightAppId) ? checkRightAppId : parameter.getAppId();
    }

    /**
     * The user's existing bill of the entity to open: key = bill id, value = whether it is a change
     * bill. Null means a new bill is opened. It is the latest bill of the entity that the current
     * user saved but did not submit (status "A").
     */
    public Tuple<Long, Boolean> getBillId(String entityNumber, String appNumber) {
        if (entityNumber == null) {
            return null;
        }
        QFilter filter = new QFilter("creator.id", "=", RequestContext.get().getCurrUserId())
                .and(new QFilter("billstatus", "=", "A"));
        DynamicObject[] bills = new HRBaseServiceHelper(entityNumber).query("id,ischange",
                new QFilter[]{filter}, "createtime desc");
        return bills.length == 0 ? null : new Tuple<>(bills[0].getLong("id"), bills[0].getBoolean("ischange"));
    }

    private boolean hasFormId(FormShowParameter parameter) {
        return parameter != null && StringUtils.isNotEmpty(parameter.getFormId());
    }
}
