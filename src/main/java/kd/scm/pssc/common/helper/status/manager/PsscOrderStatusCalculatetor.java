/*
 * Decides request entry statuses from the purchase request bill's own rows: terminated, fully
 * ordered or partly ordered. By default it first checks that a purchase order exists for the
 * entry. It walks the caller's ID set, removing every entry it decides so later calculators skip
 * it, and leaves undecided entries in the set.
 */
package kd.scm.pssc.common.helper.status.manager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.enums.HandleStatusEnums;

/**
 * 订单状态计算器
 *
 */
public class PsscOrderStatusCalculatetor extends AbstractStatusCalculatetor {

    /**
     * When false, the order lookup is skipped, and every entry that has a request row goes
     * straight to the termination and quantity checks.
     */
    private boolean queryOrder = true;

    @Override
    protected void calcStatus(Map<String, HandleStatusEnums> statusMap, Set<String> applyentryIds) {
        // Null IDs are dropped before parsing, and a non-numeric ID would throw
        // NumberFormatException here.
        List<Long> applyentryids = applyentryIds.stream().filter(id -> id != null).map(Long::parseLong).collect(Collectors.toList());
        // 校验任务分录id下是否有采购订单 key:分录ID
        HashSet<String> orderSet = queryOrder?StatusManager.getordeSet(applyentryids):null;
        QFilter applyfilter = new QFilter("billentry.id", "in", applyentryids);

        DynamicObjectCollection purapplybill = QueryServiceHelper.query(
                "pm_purapplybill",
                "billentry.id entryid, billentry.joinqty joinqty, billentry.qty qty,billentry.rowterminatestatus rowterminatestatus",
                applyfilter.toArray());
        HashMap<String, DynamicObject> applyinfoMap = new HashMap<>(16);
        for (DynamicObject applybill : purapplybill) {
            String entryid = applybill.getString("entryid");
            applyinfoMap.put(entryid, applybill);
        }
        // An explicit iterator is used so entries can be removed from the shared set while it is
        // being walked.
        for (Iterator<String> iterator = applyentryIds.iterator(); iterator.hasNext(); ) {
            String entryid = iterator.next();
            DynamicObject applybill = applyinfoMap.get(entryid);
            // An entry with no request row gets a null status and leaves the set. StatusManager
            // then finds no status and no set member for it, so its task is left untouched.
            if (applybill==null){
                statusMap.put(entryid, null);
                iterator.remove();
                continue;
            }
            // With no purchase order, the entry stays in the set undecided, even if its row is
            // terminated.
            if (orderSet!=null && !orderSet.contains(entryid)) {
                // 找不到订单说明未下订单
                continue;
            }
            // 申请单分录行已终止
            String rowterminatestatus = applybill.getString("rowterminatestatus");
            // Termination is checked before quantities, so a terminated row that was also fully
            // ordered still reports TERMINATED.
            if("B".equals(rowterminatestatus)){
                statusMap.put(entryid, HandleStatusEnums.TERMINATED);
                iterator.remove();
                continue;
            }
            BigDecimal joinQty = applybill.getBigDecimal("joinqty");
            BigDecimal qty = applybill.getBigDecimal("qty");
            // For example, with qty 10, a joinqty of 10 or more gives TOORDER, 4 gives PARTORDER,
            // and 0 matches neither branch and stays in the set.
            if(joinQty.compareTo(qty)>=0){
                // 下单数量大于等于申请需求数量
                statusMap.put(entryid, HandleStatusEnums.TOORDER);
                iterator.remove();
                continue;
            }
            if(joinQty.compareTo(BigDecimal.ZERO) != 0 && joinQty.compareTo(qty)<0) {
                // 部分下单
                statusMap.put(entryid, HandleStatusEnums.PARTORDER);
                iterator.remove();
            }
        }

    }

    public boolean isQueryOrder() {
        return queryOrder;
    }

    public void setQueryOrder(boolean queryOrder) {
        this.queryOrder = queryOrder;
    }

    public String getCalculatorType() {
        return "order";
    }

}
