/*
 * Marks every request entry still in the set that some src_demand entry references as SOURCED, and
 * removes it from the set.
 */
package kd.scm.pssc.common.helper.status.manager;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.enums.HandleStatusEnums;

/**
 * src_demand状态计算器
 * 已转需求：源头单据申请单转需求后，存在采购需求（src_demand）单据
 */
public class PsscSrcDemandStatusCalculatetor extends AbstractStatusCalculatetor {

    @Override
    protected void calcStatus(Map<String, HandleStatusEnums> statusMap, Set<String> applyentryidSet) {
        
        QFilter demandFilter = new QFilter("entryentity.srcentryid", "in", applyentryidSet);

        // 查询已转需求单据
        DynamicObjectCollection srcDemands = QueryServiceHelper.query(
                "src_demand","entryentity.srcentryid srcentryid",
                demandFilter.toArray());

        for (DynamicObject demand : srcDemands) {
            String srcentryid = demand.getString("srcentryid");
            // 判断集合中是否包含srcentryid,从而确定申请单匹配的状态
            // 根据申请单匹配状态处理后，应将已处理过的申请单剔除集合

            if (applyentryidSet.remove(srcentryid)) {
                statusMap.put(srcentryid, HandleStatusEnums.SOURCED);
            }
        }
    }

    public String getCalculatorType() {
        return "srcDemand";
    }

}
