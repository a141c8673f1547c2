/*
 * Shared steps for the status-convert services. They recalculate task status for a set of source
 * entry ids and read and delete the pssc_order_relation rows that link a bill to the source
 * entries it was made from. They also replay a delete from the JSON the bill carried, and decide
 * for each apply entry whether its supplier lists leave it at code F or A. Relation rows are read
 * by orderid plus a billentity form id, so each bill type sees only its own rows, while removal by
 * order id ignores the bill type.
 */
package kd.scm.pssc.common.helper.status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.pssc.common.helper.status.manager.StatusManager;
import kd.scm.pssc.common.utils.PsscParamUtil;

public class PsscStatusConvertHelper {

	/**
	 * Status is calculated for the whole set first and then persisted through the same
	 * StatusManager.
	 */
	public static void calculateMyTaskStatus(Set<String> srcentryidSet) {
		StatusManager manager = new StatusManager(srcentryidSet);
		manager.calcStatusForTask();
		manager.persisTask();
	}
	/**
	 * Same as above, but passes queryOrder through to StatusManager; the contract service sets it
	 * to false.
	 */
	public static void calculateMyTaskStatus(Set<String> srcentryidSet, boolean queryOrder) {
		StatusManager manager = new StatusManager(srcentryidSet,queryOrder);
		manager.calcStatusForTask();
		manager.persisTask();
	}
	public static HashSet<String> getRelationEntryIdList(DynamicObjectCollection orders) {
		DynamicObjectCollection relations = getRelationInfo(orders);
		HashSet<String> srcEntryIdSet = new HashSet<String>();
		for (DynamicObject relation : relations) {
			srcEntryIdSet.add(relation.getString("ordersrcentryid"));
		}
		return srcEntryIdSet;
	}

	public static DynamicObjectCollection getRelationInfo(DynamicObjectCollection orders){
		return getRelationInfoWidthType(orders, "pm_purorderbill");
	}

	/**
	 * Each row's id column is taken as an order id, so any collection with an id field works, such
	 * as supplier lists under src_purlistcomptpl. The returned rows carry id, orderid and
	 * ordersrcentryid.
	 */
	public static DynamicObjectCollection getRelationInfoWidthType(DynamicObjectCollection orders,String formId) {
		ArrayList<String> orderidList = new ArrayList<String>();
		for (DynamicObject order : orders) {
			orderidList.add(order.getString("id"));
		}
		QFilter filter = new QFilter("orderid", QCP.in, orderidList);
		filter.and("billentity",QCP.equals,formId);
		return QueryServiceHelper.query("pssc_order_relation", "id,orderid, ordersrcentryid", filter.toArray());
	}

	/**
	 * Null or empty input deletes nothing; otherwise every relation row with a matching orderid is
	 * deleted, whatever its billentity.
	 */
	public static void removeRelationInfo(List<String> orderIds){
		if(orderIds!=null && orderIds.size() >0){
			QFilter filter = new QFilter("orderid", QCP.in, orderIds);
			DeleteServiceHelper.delete("pssc_order_relation", filter.toArray());
		}
	}

	@SuppressWarnings("unchecked")
	public static void changeStatusWhenDelete(List<String> businesskeys, String variables) {
		Map<String, Object> variableMap = (Map<String, Object>)SerializationUtils.fromJsonString(variables, Map.class);
		if (variableMap != null) {
			String idreqidMapJson = (String) variableMap.get("reqids");
			String reqorgsJson = (String) variableMap.get("reqorgs");
			Map<String, List<String>> idreqidMap = new HashMap<>();
			Map<String, String> idorgmap = new HashMap<>();
			if (idreqidMapJson != null && !idreqidMapJson.isEmpty()) {
				idreqidMap = (Map<String, List<String>>) SerializationUtils.fromJsonString(idreqidMapJson, Map.class);
			}
			if (reqorgsJson != null && !reqorgsJson.isEmpty()) {
				idorgmap = (Map<String, String>) SerializationUtils.fromJsonString(reqorgsJson, Map.class);
			}
			if ((idreqidMap.size() > 0) && (idorgmap.size() > 0)) {
				HashSet<String> orgSet = new HashSet<String>();
				for (Entry<String, String> idorgentry : idorgmap.entrySet()) {
					orgSet.add(idorgentry.getValue());
				}
				Map<String, String> poolEnableMap = PsscParamUtil.ifTaskPoolEnable(orgSet);
				Map<String, String> finalIdorgmap = idorgmap;
				// Keys whose org has a pool flag of "false" are removed from the caller's list in
				// place, so the removeRelationInfo call the services make afterwards receives the
				// shortened list.
				businesskeys.removeIf(id -> "false".equals(poolEnableMap.get(finalIdorgmap.get(id))));
				HashSet<String> reqIdSet = new HashSet<String>();
				for (String businesskey : businesskeys) {
					// Each remaining key must have an entry in reqids, since addAll on a missing
					// list throws NullPointerException.
					reqIdSet.addAll(idreqidMap.get(businesskey));
				}
				PsscStatusConvertHelper.calculateMyTaskStatus(reqIdSet);
			}
		}
	}

	/**
	 * Returns F or A for each apply entry id. It is F when the entry has no supplier list rows or
	 * when every sourcing project under it counts as discarded, and A otherwise.
	 */
	public static Map<String, String> getSupplierPurListStatusMap(Set<String> applyentryidSet) {
		Map<String, String> supplierPurListMap = new HashMap<>(applyentryidSet.size());
		QFilter supplierPurListQfilter = new QFilter("entryentity.sourceentryid", QCP.in, applyentryidSet);
		Set<Long> projectIdSet = new HashSet<>(8);
		DynamicObjectCollection purlistCols = QueryServiceHelper.query("src_purlistcomptpl",
				"parentid,entryentity.supplier supplier,entryentity.project project,entryentity.sourceentryid sourceentryid,entryentity.entrystatus entrystatus",
				supplierPurListQfilter.toArray(), null);
		// 每个寻源源头分录下的分录
		Map<String, List<DynamicObject>> sourceentryidColMap = new HashMap<>(8);
		// 每个寻源源头分录下，同一寻源项目的分录
		Map<String, List<DynamicObject>> srcIdProjectIdColMap = new HashMap<>(8);
		// 每个寻源源头分录下的所有的寻源项目id
		Map<String, Set<Long>> srcIdProjectIdSetMap = new HashMap<>(8);
		for (DynamicObject purlistCol : purlistCols) {
			String sourceEntryid = purlistCol.getString("sourceentryid");
			List<DynamicObject> cols = sourceentryidColMap.get(sourceEntryid);
			if (null == cols) {
				cols = new ArrayList<>();
			}
			cols.add(purlistCol);
			sourceentryidColMap.put(sourceEntryid, cols);
			// 寻源项目
			Long projectId = purlistCol.getLong("project");
			// A row with no project belongs to the whole-project purchase, so its parent list id
			// is used as the project id.
			if (projectId == 0 ) {
				// 如果是空的，说明挂靠到整个项目采购，为整个项目采购寻源
				projectId = Long.valueOf(purlistCol.getString("parentid"));
			}
			projectIdSet.add(projectId);
			// 获取 寻源源头下的所有的寻源项目
			Set<Long> srcEntryIdProjectSet = srcIdProjectIdSetMap.get(sourceEntryid);
			if (null == srcEntryIdProjectSet) {
				srcEntryIdProjectSet = new HashSet<>(1);
			}
			srcEntryIdProjectSet.add(projectId);
			srcIdProjectIdSetMap.put(sourceEntryid, srcEntryIdProjectSet);
			// 获取 寻源源头+寻源项目下所有的分录
			List<DynamicObject> sameProjectCols = srcIdProjectIdColMap.get(sourceEntryid + "_" + projectId);
			if (null == sameProjectCols) {
				sameProjectCols = new ArrayList<>(1);
			}
			sameProjectCols.add(purlistCol);
			srcIdProjectIdColMap.put(sourceEntryid + "_" + projectId, sameProjectCols);
		}
		// 寻源项目是否已结束
		Map<Long, Boolean> projectIdIsEndMap = new HashMap<>(projectIdSet.size());
		// Project status is read only when some supplier list rows were found; projects with
		// bizstatus D or E count as ended.
		if (sourceentryidColMap.size() > 0) {
			QFilter projectfilter = new QFilter("id", QCP.in, projectIdSet);
			List<String> statusList = new ArrayList<>(2);
			statusList.add("D");
			statusList.add("E");
			projectfilter.and("bizstatus", QCP.in, statusList);
			DynamicObjectCollection projectCols =
					QueryServiceHelper.query("src_project", "id", projectfilter.toArray(), "createtime desc");
			for (DynamicObject project : projectCols) {
				projectIdIsEndMap.put(project.getLong("id"), Boolean.TRUE);
			}
		}
		for (String applyEntryId : applyentryidSet) {
			int disCardCount = 0;
			Set<Long> sameProjectIdSet = srcIdProjectIdSetMap.get(applyEntryId);
			if (sameProjectIdSet != null) {
				for (Long projectId : sameProjectIdSet) {
					// 1、寻源项目已结束，计为废标
					Boolean isEnd = projectIdIsEndMap.get(projectId);
					if (null != isEnd && isEnd) {
						disCardCount++;
						continue;
					}
					// 2、未结束的项目，需要判断是否所有分录都已废标或者未定标（但是如果选了一家或多家供应商，就不能废标）
					List<DynamicObject> sameProjectCols = srcIdProjectIdColMap.get(applyEntryId + "_" + projectId);
					// 同一个项目下不止一个供应商清单分录：全部废标或未定标才能废标
					if (sameProjectCols.size() > 1) {
						boolean allDisCard = true;
						for (DynamicObject col : sameProjectCols) {
							String entryStatus = col.getString("entrystatus");
							Long supId = col.getLong("supplier");
							if (supId > 0 && !"I".equals(entryStatus) && !"J".equals(entryStatus)
									&& !"H".equals(entryStatus)) {
								// 不是废标或未定标，也就是已定标
								allDisCard = false;
							}
						}
						// 所有分录都已废标或者都未定标则为废标
						if (allDisCard) {
							disCardCount++;
						}
					}
				}
				// 寻源源头分录下的所有项目数量等于 废标或流标数量，则为废标，否则为分单
				if (disCardCount == sameProjectIdSet.size()) {
					supplierPurListMap.put(applyEntryId, "F");
				} else {
					supplierPurListMap.put(applyEntryId, "A");
				}
			} else {
				supplierPurListMap.put(applyEntryId, "F");
			}
		}
		return supplierPurListMap;
	}
	
}
