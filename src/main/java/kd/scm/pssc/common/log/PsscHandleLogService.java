/*
 * Completes handling log entries and builds their remark text. updateLogInfo stamps the operation,
 * task, entity key, current user and current time onto an entry, which PsscHandleLogHelper.log
 * then saves.
 */
package kd.scm.pssc.common.log;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 任务处理日志内容
 */
public class PsscHandleLogService {

    public void updateLogInfo(HandleLogEntity logEntity, String opType, DynamicObject task) {
        // The entity key defaults to pssc_mytask.
        updateLogInfo(logEntity, opType, task, "pssc_mytask");
    }

    /**
     * 按任务与当前用户补充日志
     */
    public void updateLogInfo(HandleLogEntity logEntity, String opType, DynamicObject task, String entityKey) {
        logEntity.setOpType(opType);
        logEntity.setTaskId(task.getLong("id"));
        logEntity.setTaskNumber(task.getString("number"));
        logEntity.setEntityKey(entityKey);
        logEntity.setHandleUser(UserServiceHelper.getCurrentUserId());
        logEntity.setHandleDate(TimeServiceHelper.now());
    }

    /**
     * 备注：用户名 操作名称 自定义信息
     */
    public String getRemark(IFormView view, DynamicObject sourceRow, DynamicObject handleRow, String opName, String customMsg) {
        StringBuilder remarkSb = new StringBuilder();
        // The user name comes from the request context, which must already be set. A blank
        // customMsg is left out; otherwise it follows the operation name with no space, e.g. user
        // U, op Assign and msg " to B" give "U Assign to B".
        remarkSb.append(RequestContext.get().getUserName()).append(" ").append(opName);
        if (StringUtils.isNotBlank(customMsg)) {
            remarkSb.append(customMsg);
        }
        return remarkSb.toString();
    }
}
