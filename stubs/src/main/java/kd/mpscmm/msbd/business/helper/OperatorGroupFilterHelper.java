// Stand-in for the master-data application's user group lookup: bd_operatorgroup and bd_operator rows.
package kd.mpscmm.msbd.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OperatorGroupFilterHelper {

    /**
     * Fills the user's groups of that type in those orgs, and the user's operator rows in them.
     */
    public static void getOperatorGroupByUser(List<Long> orgIds, long userId, List<Long> userGroupIds,
            List<Long> userOperatorIds, String operatorGroupType) {
        QFilter groupFilter = new QFilter("org", "in", orgIds).and("operatorgrouptype", "=", operatorGroupType);
        List<Object> groupIds = QueryServiceHelper.queryPrimaryKeys("bd_operatorgroup", groupFilter.toArray(), null, -1);
        QFilter operatorFilter = new QFilter("operatorid", "=", userId).and("operatorgrpid", "in", groupIds);
        for (DynamicObject operator : QueryServiceHelper.query("bd_operator", "id,operatorgrpid", operatorFilter.toArray())) {
            userOperatorIds.add(operator.getLong("id"));
            if (!userGroupIds.contains(operator.getLong("operatorgrpid"))) {
                userGroupIds.add(operator.getLong("operatorgrpid"));
            }
        }
    }
}
