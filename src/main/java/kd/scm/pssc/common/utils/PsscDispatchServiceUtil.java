/*
 * Checks whether the mcm app is deployed by testing for a bos_devportal_bizapp row numbered mcm;
 * every call runs the query again.
 */
package kd.scm.pssc.common.utils;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 跨应用服务可用性判断
 */
public class PsscDispatchServiceUtil {

    /**
     * 品类管理应用(mcm)是否已部署
     */
    public static boolean isMcmServiceOn() {
        return QueryServiceHelper.exists("bos_devportal_bizapp", new QFilter("number", QCP.equals, "mcm").toArray());
    }
}
