/*
 * Narrows the SDK task status calculator contract so that calculate returns statuses typed with
 * this module's own handle-status enum, keyed by request entry ID.
 */
package kd.scm.pssc.common.helper.status.manager;

import java.util.Map;
import java.util.Set;

import kd.scm.pssc.common.enums.HandleStatusEnums;
import kd.sdk.scm.pssc.taskstatus.ITaskStatusCalculator;

public interface IStatusCalculatetor extends ITaskStatusCalculator {
		
		/**
		 * 计算源头单据对应的任务状态
		 * @param applyentryIds 待计算状态的申请单分录ID
		 * @return 申请单分录ID与状态的映射
		 */
		@Override
		public Map<String,HandleStatusEnums> calculate(Set<String> applyentryIds);

}
