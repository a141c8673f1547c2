/*
 * Builds and stores task handling logs: getLogInfo starts an entry with remark and opinion, and
 * log maps every entry field onto a new pssc_handlelog object.
 */
package kd.scm.pssc.common.log;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pssc.common.constant.PsscCommonConstant;

/**
 * 任务处理日志保存
 */
public class PsscHandleLogHelper {

    public static HandleLogEntity getLogInfo(String remark, String opinion) {
        HandleLogEntity logEntity = new HandleLogEntity();
        logEntity.setRemark(remark);
        logEntity.setOpinion(opinion);
        return logEntity;
    }

    /**
     * 每条日志保存一行pssc_handlelog
     */
    public static void log(List<HandleLogEntity> logEntityList) {
        // One array slot per entry in list order, all stored by a single save call; an empty list
        // saves an empty array.
        DynamicObject[] logs = new DynamicObject[logEntityList.size()];
        for (int i = 0; i < logs.length; i++) {
            HandleLogEntity logEntity = logEntityList.get(i);
            DynamicObject log = BusinessDataServiceHelper.newDynamicObject("pssc_handlelog");
            // The task id goes into the bill id field and the task number into billno, tying each
            // log row to its task.
            log.set(PsscCommonConstant.BILLID, logEntity.getTaskId());
            log.set("billno", logEntity.getTaskNumber());
            log.set(PsscCommonConstant.ENTITYKEY, logEntity.getEntityKey());
            log.set(PsscCommonConstant.HANDLETYPE, logEntity.getOpType());
            log.set(PsscCommonConstant.OPINION, logEntity.getOpinion());
            log.set("remark", logEntity.getRemark());
            log.set(PsscCommonConstant.HANDLEUSER, logEntity.getHandleUser());
            log.set(PsscCommonConstant.HANDLEDATE, logEntity.getHandleDate());
            logs[i] = log;
        }
        SaveServiceHelper.save(logs);
    }
}
