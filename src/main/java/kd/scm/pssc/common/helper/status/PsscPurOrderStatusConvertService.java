/*
 * Handles purchase order operations for the task pool. On save, submit or change4wb it drops
 * orders whose organisation has the pool turned off. It then reconciles the pssc_order_relation
 * rows of the remaining orders with their current source entries and recalculates task status for
 * both current and formerly linked entries. On delete with non-empty variables it recalculates
 * from the carried data and then removes the orders' relation rows.
 */
package kd.scm.pssc.common.helper.status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.pssc.common.utils.PsscParamUtil;

/**
 * 任务池:需求池->采购订单
 * 
 *    业务单据跟随的分单池
 *
 */
public class PsscPurOrderStatusConvertService implements IPsscStatusConvertService {

	@Override
	public void statusConvert(List<String> businesskeys, String operation, String variables) {
		if(businesskeys == null)
			return;
		List<Long> ids = businesskeys.stream().map(Long::parseLong).collect(Collectors.toList());
		if ("save".equals(operation) || "submit".equals(operation)
				|| "change4wb".equals(operation)) {
			// 根据采购订单ID查询数据
			QFilter idFilter = new QFilter("id", QCP.in, ids);
			DynamicObjectCollection orders = QueryServiceHelper.query("pm_purorderbill", 
					"id, org,billentry.srcbillentryid srcbillentryid,billentry.srcbillentity srcbillentity",
					idFilter.toArray());
			HashSet<String> orgSet = new HashSet<String>();
			HashMap<Long, String> idOrgidMap = new HashMap<Long, String>();
			for (DynamicObject order : orders) {
				orgSet.add(order.getString("org"));
				idOrgidMap.put(order.getLong("id"), order.getString("org"));
			}
			Map<String, String> poolEnableMap = PsscParamUtil.ifTaskPoolEnable(orgSet);
			//根据分单池是否启用进行过滤
			ids.removeIf(id -> "false".equals(poolEnableMap.get(idOrgidMap.get(id))));
			//判断是否还有需要进行订单状态处理的数据
			if (ids.isEmpty()){
				return;
			}
			// The query returns one row per order entry, so rows of filtered-out orders are
			// removed to keep them out of the relation matching.
			orders.removeIf(order -> !ids.contains(order.getLong("id")));
			HashSet<String> relationEntryIdSet = new HashSet<String>(orders.size());
			if (relationEntryIdSet.isEmpty()) {
				for (DynamicObject order : orders) {
					relationEntryIdSet.add(order.getString("srcbillentryid"));
				}
			}
			// 根据动态对象集合查询关联数据
			HashSet<String> contactApplyEntrySet = new HashSet<String>(ids.size());
			DynamicObjectCollection relations =
					PsscStatusConvertHelper.getRelationInfo(orders);
			for (DynamicObject order : orders) {
				relationEntryIdSet.add(order.getString("srcbillentryid"));
				contactApplyEntrySet.add(order.getString("id") + order.getString("srcbillentryid"));
			}
			Set<Long> relationIds = new HashSet<>();
			for (DynamicObject relation : relations) {
				// A relation row whose order-plus-entry key no longer matches a current entry is
				// stale and is deleted. Its source entry is still added, so the entry it left
				// behind gets recalculated.
				if (!contactApplyEntrySet.contains(relation.getString("orderid") + relation.getString("ordersrcentryid"))) {
					relationIds.add(relation.getLong("id"));
				}
				relationEntryIdSet.add(relation.getString("ordersrcentryid"));
			}
			if (relationIds.size() > 0) {
				DeleteServiceHelper.delete("pssc_order_relation", new QFilter[] { new QFilter("id", QCP.in, relationIds) });
			}
			PsscStatusConvertHelper.calculateMyTaskStatus(relationEntryIdSet);
		} else if ("delete".equals(operation)) {
			if (variables == null || variables.isEmpty()) {
				return;
			}
			// 删除时重新计算任务状态
			PsscStatusConvertHelper.changeStatusWhenDelete(businesskeys, variables);
			//删除对应订单信息
			PsscStatusConvertHelper.removeRelationInfo(businesskeys);
		}
	}

}
