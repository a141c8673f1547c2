/*
 * Static helpers that fill in and track task pool records (pssc_mytask) and act on their results.
 * One group sets the purchase method on rows that have none: the category strategy service can
 * mark a row as mall, and a positive fetched tax-inclusive price can mark it as order. Other
 * helpers set the handle status, and an operator lookup by material or category fills in the
 * handler, the handle user and the purchase group. The methods that run automatically gather
 * handle-log entries in a list and save them together through saveHandleLog. The file also merges
 * push conversion results for display and sends one message operation per batch of tasks, grouped
 * by handle user.
 */
package kd.scm.pssc.common.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.form.IFormView;
import kd.bos.form.operate.botp.Push;
import kd.bos.logging.BizLog;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.mpscmm.msbd.business.helper.FetchPriceHelper;
import kd.scm.pssc.common.enums.HandleStatusEnums;
import kd.scm.pssc.common.enums.PurMethodEnums;
import kd.scm.pssc.common.helper.MaterialOperatorHelper;
import kd.scm.pssc.common.helper.MaterialOperatorInfo;
import kd.scm.pssc.common.log.HandleLogEntity;
import kd.scm.pssc.common.log.PsscHandleLogHelper;
import kd.scm.pssc.common.log.PsscHandleLogService;

public class PsscTaskPoolUtil {

	/**
	 * Logs the parameters sent to, and the replies received from, each external service call
	 * below.
	 */
	private static Log logger = LogFactory.getLog(PsscTaskPoolUtil.class);

	/**
	 * 设置任务池的处理状态
	 * 
	 * @param task
	 */
	public static void setHandleStatus(DynamicObject task, Boolean isHandOperation) {
		// A null task is ignored, so callers may pass rows that failed to load.
		if (null == task) {
			return;
		}

		// For a manual operation, only a task still waiting for allocation moves to processing,
		// and a task in any other status is left as it is.
		if (isHandOperation && HandleStatusEnums.TOALLOCATE.getValue().equals(task.getString("handlestatus"))) {
			task.set("handlestatus", HandleStatusEnums.PROCESSING.getValue());
			return;
		} else if (isHandOperation && !HandleStatusEnums.TOALLOCATE.getValue().equals(task.getString("handlestatus"))) {
			return;
		}

		String handleStatus = HandleStatusEnums.TOALLOCATE.getValue();

		Long handlerId = 0L;

		// The handler and purchase group may hold either a raw Long id or a loaded reference
		// object, so both forms are read. Any other value, including null, leaves the id at 0.
		Object handler = task.get("handler");

		if (handler instanceof Long) {

			handlerId = (Long) handler;

		} else if (handler instanceof DynamicObject) {

			handlerId = task.getLong("handler.id");

		}

		Long purGroupId = 0L;

		Object purGroup = task.get("purgroup");

		if (purGroup instanceof Long) {

			purGroupId = (Long) purGroup;

		} else if (purGroup instanceof DynamicObject) {

			purGroupId = task.getLong("purgroup.id");

		}

		// A handler id above 0 gives processing, and every other case keeps to-allocate. For
		// example, handler 0 with purchase group 7 matches neither branch and stays to-allocate.
		if (handlerId == 0 && purGroupId == 0) {
			handleStatus = HandleStatusEnums.TOALLOCATE.getValue();
		} else if (handlerId > 0) {

			handleStatus = HandleStatusEnums.PROCESSING.getValue();

		}

		task.set("handlestatus", handleStatus);
	}

	/**
	 * 对物品管理策略判断的采购方式赋值
	 * 
	 * @param targetObjects 待处理的目标单据
	 */
	public static void setValByCategoryStrategy(List<DynamicObject> targetObjects, boolean isHandOperate) {
		// 声明参数，策略调用方法matchPurChaseStrategy(List<Map<String, Object>>,
		// String)第一个参数。
		List<Map<String, Object>> paramMaps = new ArrayList<Map<String, Object>>(targetObjects.size());
		// 给定该集合key为策略的输入参数串，用于存储策略输入参数 {采购组织ID}-{基础资料ID}-{基础资料类型} 与 targetObjects部分地址的映射
		Map<String, List<DynamicObject>> keyTargetObjMap = new HashMap<String, List<DynamicObject>>(targetObjects.size());

		// These two values are reassigned for every row and only hold the current row's values.
		Long baseDataId = 0L;
		String baseDataType = "";
		PsscHandleLogService psscHandleLogService = new PsscHandleLogService();
		List<HandleLogEntity> logEntityList = new ArrayList<>(16);
		for (DynamicObject taskPool : targetObjects) {
			// Rows that already have a purchase method are not sent to the strategy service and
			// are never overwritten.
			if (!taskPool.getString("purmethod").isEmpty()) {
				continue;
			}
			StringBuilder uniqueKeySb = new StringBuilder();
			Map<String, Object> rowParamMap = new HashMap<String, Object>(4);
			// 采购组织ID
			Long purOrgId = taskPool.getLong("purorg.id");
			rowParamMap.put("orgId", purOrgId);
			// 当前需要传入单据key，为任务池单据
			rowParamMap.put("entityKey", "pssc_mytask");
			// 如果物料ID为0 ，则代表填写了物品类
			Long matId = taskPool.getLong("material.masterid_id");

			// A material master id above 0 is sent as base data type "2". Otherwise the category
			// id is sent as type "1". Note that setBizPersonOrBizGroup uses the opposite
			// numbering.
			if (matId > 0) {
				baseDataType = "2";
				baseDataId = matId;
			} else {
				Long categoryId = taskPool.getLong("category.id");
				baseDataType = "1";
				baseDataId = categoryId;
			}
			rowParamMap.put("baseDataType", baseDataType);
			rowParamMap.put("baseDataId", baseDataId);
			// 组装采购组织ID-基础资料ID-基础资料类型
			uniqueKeySb.append(purOrgId).append('-').append(baseDataId).append('-').append(baseDataType);
			List<DynamicObject> needToDealTask = keyTargetObjMap.get(uniqueKeySb.toString());
			if (needToDealTask == null) {
				needToDealTask = new ArrayList<DynamicObject>(1);
				keyTargetObjMap.put(uniqueKeySb.toString(), needToDealTask);
			}
			needToDealTask.add(taskPool);
			// One parameter map is added per row, even when several rows share a key.
			paramMaps.add(rowParamMap);
		}
		logger.info("调用品类管理获取采购组织参数：" + SerializationUtils.toJsonString(paramMaps));
		// 调用策略获得返回值
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("bd", "pbd",
				"ICategoryService", "matchPurChaseStrategy", new Object[] { paramMaps, "pssc_mytask" });
		logger.info("请求品类返回值为：" + SerializationUtils.toJsonString(result));
		if (null != result) {
			Object success = result.get("success");
			// A failed call or a null reply leaves every purchase method unchanged.
			if (null != success && (boolean) success) {
				
				Map<String, Map<String, Object>> data = (Map<String, Map<String, Object>>) result.get("data");
				if (null != data) {
					for (Map.Entry<String, Map<String, Object>> dataMapEntry : data.entrySet()) {
						List<DynamicObject> taskPools = keyTargetObjMap.get(dataMapEntry.getKey());
						if (null == taskPools) {
							continue;
						}
						for (DynamicObject taskPool : taskPools) {
							Map<String, Object> purStrategyDataMap = dataMapEntry.getValue();
							if (null == purStrategyDataMap) {
								continue;
							}
							Object isMal = purStrategyDataMap.get("isMal");
							// Comparing the string form accepts either a Boolean true or the text
							// "true". Any other value leaves the row untouched.
							if (!String.valueOf(isMal).equals("true")) {
								continue;
							}
							// 赋值采购方式
							taskPool.set("purmethod", PurMethodEnums.MALL.getValue());

							// Target logs are recorded only for automatic runs, not for manual
							// operations.
							if (!isHandOperate) {
								recordTargetLog(psscHandleLogService, logEntityList, taskPool, "mall");
							}
						}
					}
					// The logs are saved only when the reply carried data. On failure, the
					// service's error is written to the business log.
					saveHandleLog(logEntityList);
				}
			} else {
				BizLog.log("###setValByCategoryStrategy matchPurChaseStrategy fail:" + result.get("error"));
			}
		}
	}

	/**
	 * 添加目标单据的日志
	 * 
	 * @param psscHandleLogService
	 * @param logEntityList
	 * @param taskPool
	 * @param purType             mall/order
	 */
	public static void recordTargetLog(PsscHandleLogService psscHandleLogService, List<HandleLogEntity> logEntityList,
			DynamicObject taskPool, String purType) {
		// The sourcing text is the default. Any purType other than "mall" or "order" keeps it.
		String targetRemark = ResManager.loadKDString("系统自动调整执行方式为“寻源”。", "PsscTaskPoolUtil_1", "scm-pssc-common", new Object[0]);
		switch (purType) {
		case "mall":
			targetRemark = ResManager.loadKDString("系统自动调整执行方式为“商城”。", "PsscTaskPoolUtil_2", "scm-pssc-common",
					new Object[0]);
			break;
		case "order":
			targetRemark = ResManager.loadKDString("系统自动调整执行方式为“订单”。", "PsscTaskPoolUtil_3", "scm-pssc-common",
					new Object[0]);
			break;
		default:
			break;
		}
		HandleLogEntity targetlogEntity = PsscHandleLogHelper.getLogInfo(targetRemark, "");
		psscHandleLogService.updateLogInfo(targetlogEntity, "target", taskPool, "pssc_mytask");
		// The entry is only collected here, and the caller saves the whole list later through
		// saveHandleLog.
		logEntityList.add(targetlogEntity);
	}

	/**
	 * 按取价结果赋值采购方式。(任务池)
	 * 
	 * @param myTaskObjs 任务池行
	 */
	public static void setTargetValByPrice(List<DynamicObject> myTaskObjs, boolean isHandOperate) {
		// Rows are grouped by purchase org, because FetchPriceHelper takes that grouping and
		// returns its prices per org.
		Map<Long, List<DynamicObject>> billMap = new HashMap<Long, List<DynamicObject>>(8);

		// A flat list of the same rows, used later to read each row's price back.
		List<DynamicObject> getPriceObjList = new ArrayList<DynamicObject>(8);

		PsscHandleLogService psscHandleLogService = new PsscHandleLogService();
		List<HandleLogEntity> logEntityList = new ArrayList<>(16);
		// 剔除采购方式有值的行
		for (DynamicObject myTask : myTaskObjs) {

			String purmethod = myTask.getString("purmethod");
			if (!purmethod.isEmpty()) {
				continue;
			}

			Long orgId = myTask.getLong("purorg.id");
			List<DynamicObject> myTaskObjsList = billMap.get(orgId);
			if (null == myTaskObjsList) {
				myTaskObjsList = new ArrayList<DynamicObject>(4);
			}
			myTaskObjsList.add(myTask);
			// Putting the list back on every pass is harmless, because it is the same list object
			// already in the map.
			billMap.put(orgId, myTaskObjsList);
			getPriceObjList.add(myTask);
		}
		// 获取价格
		// 取价附加参数
		Map<String, Object> quoteOtherParam = new HashMap<String, Object>(1);
		// Returns before calling the price service when every row already had a purchase method.
		if (billMap.size() == 0) {
			return;
		}
		Map<Long, Map<String, Object>> result = FetchPriceHelper.integrationFetchPrice(billMap, "pssc_mytask",
				quoteOtherParam);
		logger.info("取价结果为：" + SerializationUtils.toJsonString(result));
		if (null == result) {
			return;
		}
		for (DynamicObject myTask : getPriceObjList) {
			// 采购组织
			Long orgId = myTask.getLong("purorg.id");
			Map<String, Object> priceMap = result.get(orgId);
			if (null == priceMap) {
				continue;
			}
			Object pkId = myTask.getPkValue();

			// Prices are keyed by the row's primary key plus a suffix. For example, row 123 is
			// read from "123$$priceandtax".
			Object priceObj = priceMap.get(pkId + "$$priceandtax");
			// 取含税单价
			BigDecimal taxPrice = null == priceObj ? BigDecimal.ZERO : (BigDecimal) priceObj;

			// Only a strictly positive tax-inclusive price sets the method to order. A missing,
			// zero or negative price leaves it empty so that later steps can decide.
			if (taxPrice.compareTo(BigDecimal.ZERO) > 0) {
				myTask.set("purmethod", PurMethodEnums.ORDER.getValue());
				if (!isHandOperate) {
					recordTargetLog(psscHandleLogService, logEntityList, myTask, "order");
				}
			}
		}
		// 保存操作日志
		saveHandleLog(logEntityList);
	}

	/**
	 * 查找采购员和采购组
	 *
	 * @param targetObjects
	 */
	public static void setBizPersonOrBizGroup(List<DynamicObject> targetObjects, boolean isHandOperate) {
		// 存放全部待获取采购员的参数
		Set<MaterialOperatorInfo> materialOpSet = new HashSet<MaterialOperatorInfo>(targetObjects.size());
		// 初始化采购员和采购组分配类型为按物料
		int baseDataType = 1;
		// 接口返回值无法区分不同单据，以组织、物料、品类、分配类型拼接为key
		Map<String, List<DynamicObject>> rowKeyObjMap = new HashMap<String, List<DynamicObject>>(targetObjects.size());
		// 生成待获取采购员和采购组的参数 并关联行
		for (DynamicObject taskPool : targetObjects) {
			MaterialOperatorInfo info = new MaterialOperatorInfo();
			Long orgId;
			// 找寻源的时候 看寻源组织
			if ("sourc".equals(taskPool.getString("purmethod"))) {
				orgId = taskPool.getLong("sourceorg.id");
			} else {
				orgId = taskPool.getLong("purorg.id");
			}

			Long materialId;

			// 手工操作时取物料ID，否则取物料主档ID
			if (isHandOperate) {
				// Manual runs look up the material by its own id, and automatic runs use its
				// master id. The row key changes with it.
				materialId = taskPool.getLong("material.id");
			} else {
				materialId = taskPool.getLong("material.masterid_id");
			}
			Long categoryId = taskPool.getLong("category.id");
			// Type 1 means lookup by material and type 2 by category, the reverse of the codes
			// sent to the strategy service.
			if (materialId > 0) {
				baseDataType = 1;
			} else {
				baseDataType = 2;
			}

			info.setOrgid(orgId);
			info.setMaterialid(materialId);
			info.setMaterialgroupid(categoryId);
			info.setMaterialtype(baseDataType);

			materialOpSet.add(info);

			// For example, org 1, material 0, category 9 and type 2 give "1-0-9-2". Each returned
			// info is matched back through the same key built from its own fields, so it finds
			// rows only if it echoes these four values.
			String rowKey = getRowKey(orgId, materialId, categoryId, baseDataType);
			List<DynamicObject> list = rowKeyObjMap.get(rowKey);
			if (list == null) {
				list = new ArrayList<DynamicObject>(16);
				list.add(taskPool);
				rowKeyObjMap.put(rowKey, list);
			} else {
				list.add(taskPool);
			}
		}
		logger.info("自动获取采购员参数：" + SerializationUtils.toJsonString(rowKeyObjMap));
		PsscHandleLogService psscHandleLogService = new PsscHandleLogService();
		List<HandleLogEntity> logEntityList = new ArrayList<>(16);
		MaterialOperatorHelper helper = new MaterialOperatorHelper();
		Set<MaterialOperatorInfo> resultSet = helper.getOperatorByMaterial(materialOpSet, "pssc_mytask");
		logger.info("自动获取采购员接口返回值：" + SerializationUtils.toJsonString(resultSet));
		// 为了调用loadFromCache
		ArrayList<Long> operatoridList = new ArrayList<Long>(resultSet.size());
		// 收集业务人员ID
		for (MaterialOperatorInfo info : resultSet) {
			// Only positive operator ids are loaded, and the loaded operator records supply the
			// names used in the allocate log.
			long operatorid = info.getOperatorid();
			if (operatorid > 0) {
				operatoridList.add(operatorid);
			}
		}
		QFilter idFilter = new QFilter("id", "in", operatoridList);
		Map<Object, DynamicObject> operatorMap = BusinessDataServiceHelper.loadFromCache("bd_operator",
				idFilter.toArray());

		for (MaterialOperatorInfo info : resultSet) {
			String rowKey = getRowKey(info.getOrgid(), info.getMaterialid(), info.getMaterialgroupid(),
					info.getMaterialtype());
			List<DynamicObject> myTaskList = rowKeyObjMap.get(rowKey);
			for (DynamicObject myTask : myTaskList) {
				if (null == myTask) {
					continue;
				}
				// A manual run overwrites the handler whenever an operator was found. An automatic
				// run assigns one only to tasks with no handler, and also writes the allocate log
				// and adds partners.
				if (info.getOperatorid() > 0 && isHandOperate) {
					// 设置业务人员
					setHandlerInfo(info, myTask);
				} else {
					// 任务池已有业务人员时不做处理
					if (!isHandOperate && info.getOperatorid() > 0 && myTask.getLong("handler.id") == 0) {
						// 设置业务人员
						setHandlerInfo(info, myTask);
						recordAllocateLog(psscHandleLogService, logEntityList, myTask, operatorMap);
						// The buyer's person id is merged into the multi-select partners field of
						// the task.
						if (info.getPersonid() > 0) {
							// 有采购员的时候，要补充合作伙伴
							Set<Long> idSet = new HashSet<>(1);
							idSet.add(info.getPersonid());
							MultiBasedataUtils.setMultiBasedataForBillObj(myTask, idSet, "partners");
						}
					}
				}
			}
		}
		// 保存操作日志
		saveHandleLog(logEntityList);

	}

	/**
	 * 名称:保存操作日志 <br>
	 * 说明:保存操作日志
	 *
	 * @param logEntityList
	 */

	public static void saveHandleLog(List<HandleLogEntity> logEntityList) {
		// An empty list is skipped, so callers can call this without checking first.
		if (!logEntityList.isEmpty()) {
			PsscHandleLogHelper.log(logEntityList);
		}
	}

	/**
	 * 记录任务规则分配采购员的分配日志，格式：系统分配给 业务人员名称
	 * 
	 * @param psscHandleLogService
	 * @param logEntityList
	 * @param myTask
	 * @param operatorMap          业务人员（bd_operator）
	 */
	private static void recordAllocateLog(PsscHandleLogService psscHandleLogService,
			List<HandleLogEntity> logEntityList, DynamicObject myTask, Map<Object, DynamicObject> operatorMap) {

		// This reads the handler id just set by setHandlerInfo. When the operator was not found in
		// the cache, no log is written.
		long handlerid = myTask.getLong("handler_id");
		// If the operator did not load into the cache, no log entry is made.
		DynamicObject handler = operatorMap.get(handlerid);
		if (handler == null) {
			return;
		}
		String operName = handler.getString("operatorname");
		StringBuilder remarkSb = new StringBuilder();
		// 取采购员名称
		remarkSb.append(ResManager.loadKDString("系统分配给", "PsscTaskPoolUtil_0", "scm-pssc-common", new Object[0]))
				.append(operName);

		HandleLogEntity logEntity = PsscHandleLogHelper.getLogInfo(remarkSb.toString(), "");
		// Unlike recordTargetLog, this passes no entity key and marks the entry as "allocate".
		psscHandleLogService.updateLogInfo(logEntity, "allocate", myTask);
		logEntityList.add(logEntity);
	}

	/**
	 * 设置任务池的handler字段
	 *
	 * @param info
	 * @param myTask
	 */
	private static void setHandlerInfo(MaterialOperatorInfo info, DynamicObject myTask) {
		// Each reference is written both as the property and as its _id column. recordAllocateLog
		// reads handler_id right after this call.
		myTask.set("handler", info.getOperatorid());
		myTask.set("handler_id", info.getOperatorid());
		myTask.set("handleuser", info.getPersonid());
		myTask.set("handleuser_id", info.getPersonid());
		myTask.set("purgroup", info.getOperatorgroupid());
		myTask.set("purgroup_id", info.getOperatorgroupid());
	}

	/**
	 * 获取唯一标识
	 *
	 * @param orgId
	 * @param matId
	 * @param categoryId
	 * @param baseDataType
	 * @return
	 */
	private static String getRowKey(Long orgId, Long matId, Long categoryId, int baseDataType) {
		// Joins the four values with '-'. For example, 1, 0, 9 and 2 give "1-0-9-2".
		StringBuilder rowKeySb = new StringBuilder();
		rowKeySb.append(orgId).append('-').append(matId).append('-').append(categoryId).append('-').append(baseDataType);
		return rowKeySb.toString();
	}

	public static void dealResult(List<ConvertOperationResult> successResult, List<ConvertOperationResult> errorResults,
			PushArgs args, IFormView view) {
		// If any conversion succeeded, the error results are dropped and only the successes are
		// merged and shown.
		if (successResult.size() > 0) {
			errorResults.clear();
			errorResults.addAll(successResult);
		}

		ConvertOperationResult mergeResult = new ConvertOperationResult();
		if (errorResults.size() > 0) {
			// The first result is changed in place and takes in all the others.
			mergeResult = errorResults.get(0);
			for (ConvertOperationResult result : errorResults) {
				if (mergeResult == result) {
					continue;
				}
				mergeResult.setMessage(mergeResult.getMessage() + result.getMessage());
				// The merged result counts as successful only when every result succeeded. The
				// finish time ends up as the last result's time.
				mergeResult.setSuccess(mergeResult.isSuccess() && result.isSuccess());
				mergeResult.getCachePageIds().addAll(result.getCachePageIds());
				mergeResult.getCacheTargetObjStr().putAll(result.getCacheTargetObjStr());
				mergeResult.getTargetBillIds().addAll(result.getTargetBillIds());
				mergeResult.getDataMutexSrcBillIds().addAll(result.getDataMutexSrcBillIds());
				mergeResult.getBillReports().addAll(result.getBillReports());
				mergeResult.setFinishedTime(result.getFinishedTime());
			}
		}
		// A failure, or a result with no cached pages or bills, is shown as a report. Exactly one
		// target opens that bill, and more than one, for example 2 cached pages, opens the
		// multi-bill view.
		if (!mergeResult.isSuccess()
				|| mergeResult.getCachePageIds().size() + mergeResult.getTargetBillIds().size() == 0) {
			Push.showReport(view, args, mergeResult);
		} else if (mergeResult.getCachePageIds().size() + mergeResult.getTargetBillIds().size() == 1) {
			Push.showTargetBill(view, args, mergeResult, false);
		} else {
			Push.showMultiTargetBills(view, args, mergeResult, false);
		}
	}
	
	public static void sendMessage(DynamicObject[] billInfos) {
		// 按处理人归集任务
		Map<Long, DynamicObject> handleUserToBillMap = new HashMap<Long, DynamicObject>(billInfos.length);
		
		Map<Long, List<Long>> handleUserToBillIdMap = new HashMap<Long, List<Long>>(billInfos.length);
		
		Set<Long> taskIds = new HashSet<Long>(billInfos.length);
		
		// The tasks are queried again by id, so the handle user comes from the stored records
		// rather than from the passed objects.
		for(DynamicObject billInfo:billInfos) {
			taskIds.add(billInfo.getLong("id"));
		}
		
		// An empty input array skips the query and sends nothing.
		if(taskIds.size() > 0) {
		
		DynamicObjectCollection taskInfos = QueryServiceHelper.query("PsscTaskPoolUtil.sendMessage", "pssc_mytask", "handleuser,id",
				new QFilter[] { new QFilter("id", "in", taskIds) }, null);
		
		Long taskPKId=0L;
		
		for (DynamicObject billInfo : taskInfos) {
			taskPKId = billInfo.getLong("id");
			Long userId = billInfo.getLong("handleuser");
			// Tasks without a handle user are left out of the grouping.
			if (userId == 0) {
				continue;
			}
			
			DynamicObject bill = handleUserToBillMap.get(userId);
			
			List<Long> billIds = handleUserToBillIdMap.get(userId);

			if (bill == null) {
				handleUserToBillMap.put(userId, billInfo);
			}
			
			if(billIds == null) {
				billIds = new ArrayList<Long>();
				handleUserToBillIdMap.put(userId, billIds);
			}
			
			// Builds a map from each handle user to all of their task ids, for example user 5 →
			// [11, 12].
			billIds.add(billInfo.getLong("id"));
		}
		
		// taskPKId holds the last queried row's id, even if that row had no handle user. One
		// sendmsg operation runs on that single task and carries the whole user-to-task-ids map as
		// JSON in the "billInfo" variable.
		if(taskPKId > 0) {
			OperateOption operateOption = OperateOption.create();
			operateOption.setVariableValue("billInfo", SerializationUtils.toJsonString(handleUserToBillIdMap));
			OperationServiceHelper.executeOperate("sendmsg", "pssc_mytask", new Object[]{taskPKId},
					operateOption);
		}
		}

	}
}
