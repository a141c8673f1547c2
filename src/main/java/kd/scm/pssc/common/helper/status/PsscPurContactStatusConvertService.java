/*
 * Keeps task statuses and order-relation rows in step with purchase contracts. A delete first
 * recalculates statuses from the data carried in variables and then drops every relation row of
 * the deleted contracts. Any other operation collects purchase-apply entry ids from the contracts'
 * current entries and their existing relation rows, deletes relation rows that no current entry
 * backs, and recalculates those entries with queryOrder set to false.
 */
package kd.scm.pssc.common.helper.status;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class PsscPurContactStatusConvertService implements IPsscStatusConvertService {

	@Override
	public void statusConvert(List<String> businesskeys, String operation, String variables) {
		if (StringUtils.equals(operation, "delete")) {
			PsscStatusConvertHelper.changeStatusWhenDelete(businesskeys, variables);
			PsscStatusConvertHelper.removeRelationInfo(businesskeys);
		} else {
			HashSet<String> srcEntryIds = getapplyentryidSet(businesskeys);
			PsscStatusConvertHelper.calculateMyTaskStatus(srcEntryIds,false);
		}
	}

	private HashSet<String> getapplyentryidSet(List<String> businesskeys) {
		List<Long> ids = businesskeys.stream().map(Long::parseLong).collect(Collectors.toList());
		QFilter filter = new QFilter("id", QCP.in, ids);
		// Only entries sourced from purchase apply bills are read. Relation rows are looked up for
		// every contract, so one that no longer has such entries still drops its old relations.
		filter.and("billentry.srcbillentity", QCP.equals, "pm_purapplybill");
		DynamicObjectCollection contracts =
				QueryServiceHelper.query("conm_purcontract", "id,billentry.srcbillentryid srcbillentryid", filter.toArray());
		HashSet<String> applyentryidSet = new HashSet<String>(ids.size());
		HashSet<String> contactApplyEntrySet = new HashSet<String>(ids.size());
		DynamicObjectCollection relations = PsscStatusConvertHelper.getRelationInfoWidthType(
				QueryServiceHelper.query("conm_purcontract", "id", new QFilter("id", QCP.in, ids).toArray()), "conm_purcontract");
		for (DynamicObject contract : contracts) {
			applyentryidSet.add(contract.getString("srcbillentryid"));
			// The match key is the contract id and source entry id joined with no separator, e.g.
			// 101 and 2005 give "1012005", the same form that is built from each relation row
			// below.
			contactApplyEntrySet.add(contract.getString("id") + contract.getString("srcbillentryid"));
		}
		Set<Long> relationIds = new HashSet<>();
		for (DynamicObject relation : relations) {
			if (!contactApplyEntrySet
					.contains(relation.getString("orderid") + relation.getString("ordersrcentryid"))) {
				relationIds.add(relation.getLong("id"));
			}
			// A relation's source entry is recalculated even when its row is deleted, so an apply
			// entry dropped from a contract is refreshed too.
			applyentryidSet.add(relation.getString("ordersrcentryid"));
		}
		if (relationIds.size() > 0) {
			DeleteServiceHelper.delete("pssc_order_relation", new QFilter[] {new QFilter("id", QCP.in, relationIds)});
		}
		return applyentryidSet;
	}
	
}
