/*
 * Runs a fixed chain of defaulting steps over newly created task objects, then saves, syncs and
 * notifies them unless this is a bill change. Values from sourcing strategy and price catalog are
 * applied first, so setDefaultValue fills purmethod only where those steps left it blank.
 * setDefaultSourceOrg falls back to the purchasing org only after the automatic source-org lookup
 * has had its chance. Package groups are then built from each task's handler and material,
 * including the handleuser_id that setDefaultValue may have copied from the handler. With
 * isBillChange true, the handle status, save, syncdata and message steps are skipped, so changes
 * stay on the in-memory objects.
 */
package kd.scm.pssc.common.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.pssc.common.log.HandleLogEntity;
import kd.scm.pssc.common.log.PsscHandleLogService;

public class PsscAutoprocessUtil {
	private static Log log = LogFactory.getLog(PsscAutoprocessUtil .class);
		/**
		 * 为新创建的自制任务单进行自动处理
		 * @param targetObjects 任务单新创建的目标对象
		 */
		public static void autoProcess(List<DynamicObject> targetObjects, boolean isBillChange){
			long begin = System.currentTimeMillis();
			log.info("begin:setValByCategoryStrategy" + begin);
			// Read once and reused, because both the strategy step and the automatic source-org
			// step depend on this service.
			boolean isMcmServiceOn = PsscDispatchServiceUtil.isMcmServiceOn();
			if(isMcmServiceOn) {
				//根据寻源策略设置值
				PsscTaskPoolUtil.setValByCategoryStrategy(targetObjects, false);
			}
			long end = System.currentTimeMillis();
			log.info("end:setValByCategoryStrategy" + (end-begin));
			//根据价格目录设置值
			begin = System.currentTimeMillis();
			PsscTaskPoolUtil.setTargetValByPrice(targetObjects, false);
			end = System.currentTimeMillis();
			log.info("end:setTargetValByPrice" + (end-begin));
			//处理设置默认值
			setDefaultValue(targetObjects);
			//设置寻源组织
			begin = System.currentTimeMillis();
			String autogetorg = PsscParamUtil.ifAutoGetSrcOrg();
			// Automatic source org runs only when the service is on, the autogetsrcorg parameter
			// is exactly the string "true", and this is not a bill change.
			if(isMcmServiceOn && "true".equals(autogetorg) && !isBillChange) {
				PsscCommonUtils.setSourceOrg(targetObjects, false);
			}
			// Runs in every case, so any task still without a source org after the lookup takes
			// its purchasing org.
			setDefaultSourceOrg(targetObjects);
			end = System.currentTimeMillis();
			log.info("end:setSourceOrg" + (end-begin));
			//设置业务员或业务组
			begin = System.currentTimeMillis();
			PsscTaskPoolUtil.setBizPersonOrBizGroup(targetObjects, false);
			end = System.currentTimeMillis();
			log.info("end:setBizPersonOrBizGroup" + (end-begin));
			//设置打包组
			begin = System.currentTimeMillis();
			packageGroup(targetObjects);
			end = System.currentTimeMillis();
			log.info("end:packageGroup" + (end-begin));
			//计算任务的处理状态
			if(!isBillChange) {
				for (DynamicObject targetObject : targetObjects) { 
					PsscTaskPoolUtil.setHandleStatus(targetObject,false);
				}
			}
			if(!isBillChange) {
				List<DynamicObject> poolRows = new ArrayList<>(32);//影响的行数据集
				poolRows.addAll(targetObjects);
				//执行保存操作
				OperationServiceHelper.executeOperate("save", "pssc_mytask", poolRows.toArray(new DynamicObject[0]), null);
				//执行同步数据操作
				OperationServiceHelper.executeOperate("syncdata", "pssc_mytask", poolRows.toArray(new DynamicObject[0]), null);
				PsscTaskPoolUtil.sendMessage(poolRows.toArray(new DynamicObject[0]));
			}
		}

		/**
		 * 处理打包组默认值
		 *
		 * @param targetObjects
		 */
		private static void packageGroup(List<DynamicObject> targetObjects) {
			// Each task's handler and master material are collected by task id and sent with 0L to
			// dealPackageGroupInfo of the pssc IPsscPackGroupService. The reply is read as a map
			// keyed by task id.
			Map<Long, JSONObject> packageGroups = new HashMap<>(16);
			for (DynamicObject myTask : targetObjects) {
				PsscPackageGroupUtils.dealUnPackageData(myTask, packageGroups,true);
			}
			packageGroups = (Map<Long, JSONObject>) DispatchServiceHelper.invokeBizService("scm", "pssc", "IPsscPackGroupService",
					"dealPackageGroupInfo", new Object[]{packageGroups,0L});
			// A null or empty reply, or an entry without a tag, leaves packagegroup unchanged.
			if(packageGroups != null && packageGroups.size() > 0) {
				for (DynamicObject task : targetObjects) {
					JSONObject jsonObject = packageGroups.get(task.getLong("id"));
					if(jsonObject != null) {
						Object tag = jsonObject.get("tag");
						if(tag != null) {
							task.set("packagegroup", tag);
						}
					}
				}
			}
		}

		public static void setDefaultSourceOrg(List<DynamicObject> targetObjects) {
			for (DynamicObject targetObject : targetObjects) {
				// A source org id of 0 is treated as no source org.
				if(0L == targetObject.getLong("sourceorg_id")) {
					targetObject.set("sourceorg", targetObject.get("purorg"));
				}
			}
		}
		/**
		 * 设置默认值
		 */
		public static void setDefaultValue(List<DynamicObject> targetObjects) {
			//记录日志
			PsscHandleLogService psscHandleLogService = new PsscHandleLogService();
			List<HandleLogEntity> logEntityList = new ArrayList<>(16);
			for (DynamicObject targetObject : targetObjects) {
				//采购类型默认值为寻源
				String purmethod = targetObject.getString("purmethod");
				// Null or empty purmethod becomes "sourc" and a handle-log entry is queued; all
				// entries are saved in one batch after the loop.
				if(purmethod == null || purmethod.isEmpty()) {
					targetObject.set("purmethod", "sourc");
					PsscTaskPoolUtil.recordTargetLog(psscHandleLogService, logEntityList, targetObject,"sourc");
				}
				//设置默认值优先级
				targetObject.set("taskcreatetime",TimeServiceHelper.now());
				targetObject.set("priority", "0");
				DynamicObject handler = targetObject.getDynamicObject("handler");
				if(handler != null) {
					// Without a handler, handleuser_id keeps whatever value it had.
					Long userId = handler.getLong("operatorid.id");
					targetObject.set("handleuser_id", userId);
				}
			}
			//最后批量保存日志
			PsscTaskPoolUtil.saveHandleLog(logEntityList);
		}
}
