/*
 * Keeps pssc_order_relation rows tagged src_purlistcomptpl in step with the supplier lists of
 * sourcing projects, then recalculates task status for the affected source entries. On save or
 * submit it filters out projects whose organisation has the task pool turned off and reads
 * supplier list entries under the remaining projects. It matches them against existing relation
 * rows keyed by list id plus source entry id and queues new rows for unmatched entries. Relation
 * rows left over mark entries that have left the list. Delete with non-empty variables goes
 * through the shared helper's status recalculation and relation removal.
 */
package kd.scm.pssc.common.helper.status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.scm.pssc.common.utils.PsscParamUtil;

/**
 * 整个项目采购=》需求池服务
 * 
 *    根据供应商处理业务单据跟随的任务池节点
 *
 */
public class PsscSrcProjectStatusConvertService implements IPsscStatusConvertService {


	@Override
	public void statusConvert(List<String> businesskeys, String operation, String variables) {
		if(businesskeys == null)
			return;
		List<Long> ids = businesskeys.stream().map(Long::parseLong).collect(Collectors.toList());
		if ("save".equals(operation) || "submit".equals(operation)) {
			//根据ID查询寻源项目的id以及组织org数据
			QFilter billFilter = new QFilter("id", QCP.in, ids);
			DynamicObjectCollection srcProject = QueryServiceHelper.query("src_project", "id,org",
					new QFilter[] { billFilter });
			HashSet<String> orgSet = new HashSet<String>(ids.size());
			HashMap<Long, String> idOrgidMap = new HashMap<Long, String>(ids.size());
			for (DynamicObject project : srcProject) {
				orgSet.add(project.getString("org"));
				idOrgidMap.put(project.getLong("id"), project.getString("org"));
			}
			Map<String, String> poolEnableMap = PsscParamUtil.ifTaskPoolEnable(orgSet);
			//根据任务池,对业务进行过滤
			businesskeys.removeIf(id -> "false".equals(poolEnableMap.get(idOrgidMap.get(Long.valueOf(id)))));
			//判断是否还有需要进行订单状态处理的数据
			if (businesskeys.isEmpty()){
				return;
			}
			// 根据整个项目采购供应商清单id 查询动态对象
			QFilter idFilter = new QFilter("parentid", QCP.in, businesskeys);
			DynamicObjectCollection purLists = QueryServiceHelper.query("src_purlistcomptpl",
					"id,parentid,entryentity.sourceentryid sourceentryid,entryentity.entrystatus entrystatus",
					idFilter.toArray());
			//根据整个项目采购的id获取订单id
			DynamicObjectCollection relationInfos = PsscStatusConvertHelper.getRelationInfoWidthType(purLists, "src_purlistcomptpl");
			//获取分录id  sourceIdSet
			Set<String> srcentryidSet = new HashSet<String>(businesskeys.size());
			Map<String, DynamicObject> relationMap = new HashMap<String, DynamicObject>();
			for (DynamicObject relationInfo : relationInfos) {
				String orderid = relationInfo.getString("orderid");
				String ordersrcentryid = relationInfo.getString("ordersrcentryid");
				// Keys join the id and source entry id with no separator, e.g. list 88 and entry
				// 3001 give "883001".
				relationMap.put(orderid + ordersrcentryid, relationInfo);
			}
			List<DynamicObject> newRelationInfos = new ArrayList<>();
			//根据供应商清单动态对象集合,收集来源分录id
			for (DynamicObject purList : purLists) {
				String sourceentryid = purList.getString("sourceentryid");
				if (businesskeys.contains(purList.getString("parentid")) && StringUtils.isNotEmpty(sourceentryid)) {
					srcentryidSet.add(sourceentryid);
					// 订单映射关系 订单id+订单分录(为了解决同一个采购申请单下的 不同分录 同时分到多条供应商)
					String id = purList.getString("id");
					// Removing matched rows from the map leaves only relations whose list entry no
					// longer exists, and the loop below collects those.
					DynamicObject relationInfo = relationMap.remove(id + sourceentryid);
					if (relationInfo == null) { // 映射关系不存在则新建
						DynamicObject data = wrapRelationInfo(id, sourceentryid,"src_purlistcomptpl");
						newRelationInfos.add(data);
					}
				}
			}
			List<Long> relationIds = new ArrayList<>();
			//整个项目采购供应商清单中被删除后,映射的数据
			for (Iterator<Entry<String, DynamicObject>> iterator =
					 relationMap.entrySet().iterator(); iterator.hasNext();) {
				Entry<String, DynamicObject> next = iterator.next();
				DynamicObject value = next.getValue();
				if (value != null) {
					relationIds.add(value.getLong("id"));
					// Source entries from stale relations join the set, so the entries they
					// pointed at are recalculated as well.
					srcentryidSet.add(value.getString("ordersrcentryid"));
				}
			}
			//分录状态处理
			PsscStatusConvertHelper.calculateMyTaskStatus(srcentryidSet);
			if (srcentryidSet.size() > 0) {
				// Every src_purlistcomptpl relation for the collected source entries is deleted,
				// whether matched or stale, not only the stale ones gathered in relationIds.
				QFilter qFilter = new QFilter("ordersrcentryid", QCP.in, srcentryidSet);
				qFilter.and("billentity", QCP.equals, "src_purlistcomptpl");
				DeleteServiceHelper.delete("pssc_order_relation", new QFilter[] { qFilter });
			}
			//更新订单关系
			List<DynamicObject> needToCreateRelations=new ArrayList<>(newRelationInfos.size());
			for(DynamicObject newRelationInfo:newRelationInfos){
				String ordersrcentryid = newRelationInfo.getString("ordersrcentryid");
				if(!srcentryidSet.contains(ordersrcentryid)){
					needToCreateRelations.add(newRelationInfo);
				}
			}

			if (needToCreateRelations.size() > 0) {
				SaveServiceHelper.save(needToCreateRelations.toArray(new DynamicObject[0]));
			}
		}
		else if ("delete".equals(operation)) {
			if (variables == null || variables.isEmpty()) {
				return;
			}
			// 删除时重新计算任务状态
			PsscStatusConvertHelper.changeStatusWhenDelete(businesskeys, variables);
			//删除对应订单信息
			PsscStatusConvertHelper.removeRelationInfo(businesskeys);
		}
	}

	/**
	 * Builds an unsaved pssc_order_relation row stamped with the current time from
	 * TimeServiceHelper; the caller persists it through SaveServiceHelper.
	 */
	private DynamicObject wrapRelationInfo(String orderid, String sourceentryid,String billEntityType) {
		DynamicObject data = BusinessDataServiceHelper.newDynamicObject("pssc_order_relation");
		data.set("orderid", orderid);
		data.set("ordersrcentryid", sourceentryid);
		data.set("createdate", TimeServiceHelper.now());
		data.set("billentity", billEntityType);
		return data;
	}

}
