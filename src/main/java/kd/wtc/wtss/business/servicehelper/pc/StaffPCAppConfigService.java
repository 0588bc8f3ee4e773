/*
 * Bill-type configurations and the fast-apply bills of a rule: which bills the rule offers, which
 * the user shows, and the fast-apply entry of the PC home page.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import java.util.List;
import java.util.Optional;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtss.common.dto.SelectedBillConf;

/**
 * PC端快速发起配置服务
 */
public final class StaffPCAppConfigService {

    private StaffPCAppConfigService() {
    }

    public static List<SelectedBillConf> loadBillTypeConfList(QFilter filter) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the configuration of the bill number, or empty when there is none.
     */
    public static Optional<SelectedBillConf> loadBillTypeConf(String billNumber) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns every bill number the rule offers for fast apply, in a modifiable list.
     */
    public static List<String> getRuleAllApps(Long ruleId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the bill numbers shown in fast apply, in display order.
     */
    public static List<String> getShowAppConfig(Long ruleId) {
        throw new UnsupportedOperationException();
    }

    public static List<String> getUnShowAppConfig(Long ruleId) {
        throw new UnsupportedOperationException();
    }

    public static String imageUrlTransform(String imageUrl) {
        throw new UnsupportedOperationException();
    }

    public static void saveAppConfig(IFormView view) {
        throw new UnsupportedOperationException();
    }

    /**
     * Fills the fast-apply entry fastappentryentity, one row per shown bill with its number in
     * fastbill.
     */
    public static void initFastApp(Long ruleId, IFormView view) {
        throw new UnsupportedOperationException();
    }
}
