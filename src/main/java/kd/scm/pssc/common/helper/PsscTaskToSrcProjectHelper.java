/*
 * Pushes selected purchase tasks into sourcing projects from their source apply bills. The tasks
 * are read with the split fields and grouped by their values, and each group becomes one
 * src_project through the BOTP push.
 */
package kd.scm.pssc.common.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IFormView;
import kd.scm.pssc.common.utils.TaskBotpDispatchUtils;

/**
 * 采购任务下推寻源项目
 */
public class PsscTaskToSrcProjectHelper {

    /**
     * 按分单依据分组，每组下推一张寻源项目
     *
     * @param properties 分单依据字段
     * @param pkIds 任务id
     * @param view 当前视图
     */
    public static void pushSrcProject(List<String> properties, Object[] pkIds, IFormView view) {
        DynamicObjectCollection tasks = TaskBotpDispatchUtils.getSelectedTaskData(properties, pkIds);
        Map<String, List<ListSelectedRow>> rowsMap = new HashMap<>(16);
        Map<String, Map<String, Object>> propertyMap = new HashMap<>(16);
        // Both maps start empty and are passed to makeGroupBill before doPushToBill receives them,
        // so the grouping must run first.
        TaskBotpDispatchUtils.makeGroupBill(tasks, rowsMap, propertyMap, properties);
        PushArgs pushArgs = new PushArgs();
        pushArgs.setHasRight(false);
        // Rights are not checked and targets are not saved automatically. A conversion report is
        // built, and the formId custom parameter names pssc_mytask.
        pushArgs.setAutoSave(false);
        pushArgs.setBuildConvReport(true);
        pushArgs.getCustomParams().put("formId", "pssc_mytask");
        pushArgs.setSourceEntityNumber("pm_purapplybill");
        pushArgs.setTargetEntityNumber("src_project");
        TaskBotpDispatchUtils.doPushToBill(pushArgs, rowsMap, propertyMap, view, false);
    }
}
