/*
 * Loads the my-task records for a set of request entry IDs and runs a chain of status calculators
 * over that one shared, mutable ID set. Each calculator removes the entries it decides, so list
 * order sets priority: order, plan, demand, then sourcing project. An extension point may edit
 * that list when the manager is built. calcStatusForTask must run before persisTask, because only
 * it loads the tasks that get saved.
 */
package kd.scm.pssc.common.helper.status.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.extplugin.PluginProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pssc.common.enums.HandleStatusEnums;
import kd.sdk.scm.pssc.taskstatus.ITaskStatusCalculator;
import kd.sdk.scm.pssc.taskstatus.ITaskStatusEnum;
import kd.sdk.scm.pssc.taskstatus.ITaskStatusManager;

/**
 * 源头单据状态管理器
 */
public class StatusManager {

    /**
     * Order matters, since earlier calculators remove the entries they decide from applyentryidSet
     * before later ones run.
     */
    private List<ITaskStatusCalculator> statusCalculatetors = new ArrayList<>(4);
    /**
     * Passed in by the caller and changed in place by the calculators, so the caller's set shrinks
     * during calcStatusForTask.
     */
    private Set<String> applyentryidSet;
    // 任务实体
    private DynamicObject[] tasks;

    public StatusManager(Set<String> applyentryidSet) {
        statusCalculatetors.add(new PsscOrderStatusCalculatetor());
        statusCalculatetors.add(new PsscMalPlanStatusCalculatetor());
        statusCalculatetors.add(new PsscSrcDemandStatusCalculatetor());
        statusCalculatetors.add(new PsscSrcProjectStatusCalculatetor());
        this.applyentryidSet = applyentryidSet;
        // Runs after the defaults are added, so an extension sees and can edit the full list.
        replaceStandardCalculator();
    }

    private void replaceStandardCalculator() {
        // 调用标准PLUGIN扩展替换原标准的tasksstatus计算器
        PluginProxy<ITaskStatusManager> pluginProxy = PluginProxy
                .create(new ITaskStatusManager() {
                    public void replaceStandardCalculator(List<ITaskStatusCalculator> taskStatusCalculator) {
                    }
                }, ITaskStatusManager.class, "SCM_PSSC_TASKSTATUS_MANAGER", null);
        pluginProxy.callReplace((manager) -> {
            manager.replaceStandardCalculator(statusCalculatetors);
            return null;
        });
    }

    /**
     * Same as the other constructor, except the order calculator's purchase-order existence check
     * can be switched off.
     */
    public StatusManager(Set<String> applyentryidSet, boolean queryOrder) {
        PsscOrderStatusCalculatetor psscOrderStatusCalculatetor = new PsscOrderStatusCalculatetor();
        psscOrderStatusCalculatetor.setQueryOrder(queryOrder);
        statusCalculatetors.add(psscOrderStatusCalculatetor);
        statusCalculatetors.add(new PsscMalPlanStatusCalculatetor());
        statusCalculatetors.add(new PsscSrcDemandStatusCalculatetor());
        statusCalculatetors.add(new PsscSrcProjectStatusCalculatetor());
        this.applyentryidSet = applyentryidSet;
        replaceStandardCalculator();
    }

    /**
     * Returns the source entry IDs, as strings, of all purchase order entries that reference the
     * given request entries; an entry referenced by several orders appears once.
     */
    public static HashSet<String> getordeSet(List<Long> srcentryidList) {
        QFilter orderfilter = new QFilter("billentry.srcbillentryid", "in", srcentryidList);
        DynamicObjectCollection orders = QueryServiceHelper.query("pm_purorderbill", "billentry.srcbillentryid srcbillentryid", orderfilter.toArray());

        HashSet<String> orderSet = new HashSet<>();
        for (DynamicObject order : orders) {
            orderSet.add(order.getString("srcbillentryid"));
        }
        return orderSet;
    }

    /**
     * 按计算器顺序计算源头单据对应任务的处理状态
     */
    public void calcStatusForTask() {

        // On a null or empty set nothing is loaded, tasks stays null, and persisTask saves
        // nothing.
        if (applyentryidSet == null || applyentryidSet.size() == 0) {
            return;
        }
        // 查询我的任务
        QFilter taskSrcidFilter = new QFilter("srcentryid", "in", applyentryidSet);
        // Loaded as full entities rather than queried, so they can be changed and then saved by
        // persisTask.
        this.tasks = BusinessDataServiceHelper.load(
                "pssc_mytask",
                "handlestatus,srcentryid,statusbeforeend,handler",
                taskSrcidFilter.toArray());

        HashMap<String, ITaskStatusEnum> statusEnumsMap = new HashMap<>(applyentryidSet.size());
        // Later maps overwrite earlier keys, but because decided entries leave the set, overlaps
        // come mainly from entries that a calculator decides but keeps in the set.
        for (ITaskStatusCalculator statusCalculatetor : statusCalculatetors) {
            statusEnumsMap.putAll(statusCalculatetor.calculate(applyentryidSet));
        }
        // 设置状态

        for (DynamicObject task : this.tasks) {
            String srcentryid = task.getString("srcentryid");
            // 判断集合中是否包含srcentryid,从而确定申请单匹配的状态
            ITaskStatusEnum handleStatusEnums = statusEnumsMap.get(srcentryid);
            // No status and no longer in the set means a calculator dropped the entry without a
            // status, such as a missing request row, so the task keeps its current status.
            if (handleStatusEnums == null && applyentryidSet != null && !applyentryidSet.contains(srcentryid)) {
                // 申请单未匹配任何状态
                continue;
            }

            // Still in the set with no status means no calculator decided it, so the task defaults
            // to PROCESSING.
            if (handleStatusEnums == null) {
                setHandleStatus(task, HandleStatusEnums.PROCESSING);
            } else if (HandleStatusEnums.TERMINATED.getValue().equals(handleStatusEnums.getValue())) {
                setHandleStatus(task, HandleStatusEnums.TERMINATED);
            } else {
                // Any status other than terminated becomes TOALLOCATE while the task has no
                // handler, that is, handler_id 0.
                long handlerId = task.getLong("handler_id");
                if (handlerId == 0L) {
                    setHandleStatus(task, HandleStatusEnums.TOALLOCATE);
                } else {
                    setHandleStatus(task, handleStatusEnums);
                }
            }

        }
    }

    /**
     * For a suspended or terminated task, the new status goes to statusbeforeend and handlestatus
     * stays as it is; otherwise handlestatus is overwritten.
     */
    private void setHandleStatus(DynamicObject task, ITaskStatusEnum status) {
        String curStatus = task.getString("handlestatus");
        // 挂起或已终止的任务只记录到中间态字段
        task.set(HandleStatusEnums.SUSPEND.getValue().equals(curStatus) || HandleStatusEnums.TERMINATED.getValue().equals(curStatus) ? "statusbeforeend" : "handlestatus", status.getValue());
    }

    /**
     * 执行更新处理
     */
    public void persisTask() {

        // Saves every loaded task, whether or not its status changed.
        if (tasks != null && tasks.length > 0) {
            SaveServiceHelper.save(tasks);
        }

    }

}
