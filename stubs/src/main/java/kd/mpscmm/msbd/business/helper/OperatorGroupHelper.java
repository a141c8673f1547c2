// Stand-in for the master-data application's operator group lookup: bd_operatorgroup rows (org, operatorgrouptype).
package kd.mpscmm.msbd.business.helper;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OperatorGroupHelper {

    public static List<Object> getAllOperatorGroupByOrg(Long orgId, String operatorGroupType) {
        QFilter filter = new QFilter("org", "=", orgId).and("operatorgrouptype", "=", operatorGroupType);
        return QueryServiceHelper.queryPrimaryKeys("bd_operatorgroup", filter.toArray(), null, -1);
    }
}
