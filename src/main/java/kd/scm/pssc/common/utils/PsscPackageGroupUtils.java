/*
 * Helpers for task package groups. They turn task rows into handler/material JSON keyed by task
 * id, copy the tag of a grouping result back onto rows as packagegroup, and keep one default
 * package per handling user. They also report duplicate codes among entry rows. dealUnPackageData
 * builds the id-keyed map that PsscAutoprocessUtil sends to the package-group service, and
 * dealPackageGroupInfo reads a map of the same shape back by id.
 */
package kd.scm.pssc.common.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PsscPackageGroupUtils {
	/**
	 * 切换为非默认
	 *
	 * @param bills
	 */
	public static void switchToUnDefault(DynamicObject[] bills) {
		// Per handling user, the last default bill in the array wins. Example: A (user 5, default)
		// and B (user 7, not default) give {5: A}, so every other package of user 5 is set to
		// non-default and user 7 is untouched.
		Map<Long, Long> userMapToBillIds = new HashMap<>(bills.length);
		for (DynamicObject bill : bills) {
			long handleUser = bill.getLong("handleuser_id");
			boolean isDefault = bill.getBoolean("default");
			if (isDefault) {
				userMapToBillIds.put(handleUser, bill.getLong("id"));
			}
		}

		Set<Long> userIds = userMapToBillIds.keySet();
		Collection<Long> values = userMapToBillIds.values();

		// With no default bill among the inputs, nothing is loaded or saved.
		if (userIds.size() > 0) {
			DynamicObject[] waitDealInfos = BusinessDataServiceHelper.load("pssc_grouppackage", "default,handleuser", new QFilter[]{
					new QFilter("handleuser.id", QCP.in, userIds),
					new QFilter("id", QCP.not_in, values)
			});
			for (DynamicObject waitDealInfo : waitDealInfos) {
				waitDealInfo.set("default", Boolean.FALSE);
			}
			SaveServiceHelper.save(waitDealInfos);
		}
	}

	/**
	 * 把未分组的行转换成处理单数据json
	 *
	 * @param row
	 * @param unDealRows
	 */
	public static void dealUnPackageData(DynamicObject row, Map<Long, JSONObject> unDealRows,boolean isPurMaster) {
		if (row != null && unDealRows != null) {
			JSONObject json = new JSONObject();
			Object handleuser = row.get("handleuser");
			// handleuser may hold a bare id or a referenced object; a Long is used directly,
			// otherwise the id comes from handleuser_id.
			if(handleuser instanceof Long){
				json.put("hander", row.getLong("handleuser"));
			}else{
				json.put("hander", row.getLong("handleuser_id"));
			}
			// isPurMaster selects the material's master id instead of the material id itself.
			if(isPurMaster){
				json.put("material", row.getLong("material.masterid_id"));
			}else{
				json.put("material", row.getLong("material.id"));
			}
			unDealRows.put(row.getLong("id"), json);
		}
	}

	/**
	 * 根据id在将打包组处理结果更新到页面行数据
	 *
	 * @param entryEntity
	 * @param packageGroupInfo
	 * @param property
	 */
	public static void dealPackageGroupInfos(DynamicObjectCollection entryEntity,
											 Map<Long, JSONObject> packageGroupInfo, String property) {
		if (entryEntity != null && packageGroupInfo != null) {
			for (DynamicObject row : entryEntity) {
				dealPackageGroupInfo(row, packageGroupInfo, property);
			}
		}
	}

	public static void dealPackageGroupInfo(DynamicObject row,
											Map<Long, JSONObject> packageGroupInfo, String property) {
		if (row != null && packageGroupInfo != null) {
			// property names the row field whose value is the key into the result map.
			long taskId = row.getLong(property);
			JSONObject jsonObject = packageGroupInfo.get(taskId);
			// Rows with no entry or no tag keep their current packagegroup.
			if (jsonObject != null && jsonObject.containsKey("tag")) {
				String tag = jsonObject.getString("tag");
				row.set("packagegroup", tag);
			}
		}
	}

	/**
	 * 验证基础资料是否重复
	 *
	 * @param baseDataMap
	 * @param rowIndex
	 * @param number
	 * @return
	 */
	public static String validateBaseData(String property, Map<String, Integer> baseDataMap, int rowIndex, String number) {
		// Blank numbers and first occurrences return "" and record their row. A repeat returns a
		// message naming both rows without updating the map: "M01" at row 2 and again at row 5
		// yields rows 2 and 5, and a third copy still cites row 2.
		if (StringUtils.isNotBlank(number)) {
			if (baseDataMap.containsKey(number)) {
				Integer index = baseDataMap.get(number);
				if (index != null) {
					if (StringUtils.equals(property, "category")) {
						return String.format(ResManager.loadKDString("第%1$s、%2$s行物料分类编码重复，请修改。",
								"PsscPackageGroupUtils_0", "scm-pssc-common", new Object[0]), index, rowIndex);
					} else {
						return String.format(ResManager.loadKDString("第%1$s、%2$s行物料编码重复，请修改。",
								"PsscPackageGroupUtils_1", "scm-pssc-common", new Object[0]), index, rowIndex);
					}
				}
			} else {
				baseDataMap.put(number, rowIndex);
			}
		}
		return "";
	}
}
