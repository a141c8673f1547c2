/*
 * Marks request entries as fully or partly ordered from the joined quantities on mal_plan entries
 * that point back to them. Each decided entry is removed from the shared ID set, so calculators
 * run after this one no longer see it.
 */
package kd.scm.pssc.common.helper.status.manager;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.enums.HandleStatusEnums;

/**
 * 采购计划状态计算器
 *
 */
public class PsscMalPlanStatusCalculatetor extends AbstractStatusCalculatetor {


    @Override
    protected void calcStatus(Map<String, HandleStatusEnums> statusMap, Set<String> applyEntryIds) {

        QFilter planFilter = new QFilter("entryentity.srcentryid", "in", applyEntryIds);
        DynamicObjectCollection malplans = QueryServiceHelper.query(
                "mal_plan",
                "entryentity.srcentryid srcentryid, entryentity.joinqty joinqty, entryentity.reqqty reqqty",
                planFilter.toArray());
        // Several plan rows can carry the same source entry ID; the last one iterated decides its
        // status, because put overwrites.
        for (DynamicObject plan : malplans) {
            BigDecimal joinqty = plan.getBigDecimal("joinqty");
            // A joined quantity of zero leaves the entry undecided and still in the set. For
            // example, joinqty 5 against reqqty 10 gives PARTORDER, and 10 or more gives TOORDER.
            if (joinqty.compareTo(BigDecimal.ZERO)>0){
                // 关联数量达到需求数量为已下单，否则为部分下单
                if (joinqty.compareTo(plan.getBigDecimal("reqqty"))>=0) {
                    statusMap.put(plan.getString("srcentryid"), HandleStatusEnums.TOORDER);
                    applyEntryIds.remove(plan.getString("srcentryid"));
                }else{
                    statusMap.put(plan.getString("srcentryid"), HandleStatusEnums.PARTORDER);
                    applyEntryIds.remove(plan.getString("srcentryid"));
                }
            }
        }
    }

    public String getCalculatorType() {
        return "malPlan";
    }

}
