/*
 * Recomputes task statuses for the requisition entries that mall orders were raised from, on
 * submit, unsubmit and cancelorder; any other operation does nothing. statusConvert reads each
 * order's entry source ids through getapplyentryidSet, which keeps direct sources as they are and
 * passes entries sourced from mal_orderrequest to queryMalPlanSrcEntryIds. That method follows
 * them two hops, from request entry to mal_plan entry to the plan entry's own source. The combined
 * set then goes to PsscStatusConvertHelper.calculateMyTaskStatus.
 */
package kd.scm.pssc.common.helper.status;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PsscMalOrderStatusConvertService implements IPsscStatusConvertService {

	@Override
	public void statusConvert(List<String> businesskeys, String operation, String variables) {
		if ("submit".equals(operation) || "unsubmit".equals(operation)
				|| "cancelorder".equals(operation)) {
			HashSet<String> applyentryidSet = getapplyentryidSet("mal_order", businesskeys);
			PsscStatusConvertHelper.calculateMyTaskStatus(applyentryidSet);
		}
	}

	/**
	 * 查询出来源的需求单的分录id
	 *
	 * @param entityNumber
	 * @param businesskeys
	 * @return
	 */
	private HashSet<String> getapplyentryidSet(String entityNumber, List<String> businesskeys) {
		// Each business key must parse as a long; a non-numeric key throws NumberFormatException
		// before any query runs.
		List<Long> ids = businesskeys.stream().map(Long::parseLong).collect(Collectors.toList());
		QFilter idFilter = new QFilter("id", QCP.in, ids);
		DynamicObjectCollection malorders =
				QueryServiceHelper.query(entityNumber,
						"entryentity.erpsourceentryid erpsourceentryid,entryentity.erpsourcebilltype erpsourcebilltype",
						idFilter.toArray());
		HashSet<String> applyentryidSet = new HashSet<String>(16);
		Set<Long> malRequestEntryIds = new HashSet<Long>(16);
		for (DynamicObject malorder : malorders) {
			String erpsourceentryid = malorder.getString("erpsourceentryid");
			// Order entries without a source entry have nothing to recalculate and are skipped.
			if (erpsourceentryid == null || "".equals(erpsourceentryid)) {
				continue;
			}
			String erpsourcebilltype = malorder.getString("erpsourcebilltype");
			// Request-sourced entries are not task sources themselves, so their ids are resolved
			// further below; every other source id is used directly.
			if ("mal_orderrequest".equals(erpsourcebilltype)) {
				malRequestEntryIds.add(Long.valueOf(erpsourceentryid));
			} else {
				applyentryidSet.add(erpsourceentryid);
			}
		}
		applyentryidSet.addAll(queryMalPlanSrcEntryIds(malRequestEntryIds));
		return applyentryidSet;
	}

	/**
	 * 查询出来源于计划的需求单的分录id
	 *
	 * @param malRequestEntryIds
	 * @return
	 */
	private Set<String> queryMalPlanSrcEntryIds(Set<Long> malRequestEntryIds) {
		Set<String> applyentryidSet = new HashSet<String>(16);
		// 1、根据需求单分录id查询出无代码采购计划分录id
		if (malRequestEntryIds.size() > 0) {
			QFilter qFilter = new QFilter("entryentity.id", QCP.in, malRequestEntryIds);
			qFilter.and("entryentity.srcbilltype", QCP.equals, "mal_plan");
			Set<Long> malPlanEntryIds = new HashSet<Long>(malRequestEntryIds.size());
			DynamicObjectCollection malOrderRequestInfos =
					QueryServiceHelper.query("mal_orderrequest",
							"entryentity.srcbilltype srcbilltype,entryentity.srcentryid srcentryid",
							qFilter.toArray());
			for (DynamicObject malOrderRequestInfo : malOrderRequestInfos) {
				String srcentryid = malOrderRequestInfo.getString("srcentryid");
				if (srcentryid == null || "".equals(srcentryid)) {
					continue;
				}
				malPlanEntryIds.add(Long.valueOf(srcentryid));
			}
			// 2、根据计划跟采购申请分录id查询出采购申请分录id
			DynamicObjectCollection malPlans =
					QueryServiceHelper.query("mal_plan", "entryentity.srcentryid srcentryid",
							new QFilter[] {new QFilter("entryentity.id", QCP.in, malPlanEntryIds)});
			for (DynamicObject malPlan : malPlans) {
				applyentryidSet.add(malPlan.getString("srcentryid"));
			}
		}
		return applyentryidSet;
	}
	
}
