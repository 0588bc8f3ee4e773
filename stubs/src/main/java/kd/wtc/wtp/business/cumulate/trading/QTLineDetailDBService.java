/*
 * Stand-in for the sibling module's quota line-detail storage, written for this project from its
 * callers.
 */
package kd.wtc.wtp.business.cumulate.trading;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class QTLineDetailDBService {

    /** Reads and writes the quota line details. */
    public static final HRBaseServiceHelper lineDetailDao = new HRBaseServiceHelper("wtp_qtlinedetail");

    private QTLineDetailDBService() {
    }
}
