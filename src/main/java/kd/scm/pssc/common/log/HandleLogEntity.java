/*
 * Holds one task handling log entry. getLogInfo sets remark and opinion,
 * PsscHandleLogService.updateLogInfo adds type, task, entity key, user and time, and
 * PsscHandleLogHelper.log writes each field onto a pssc_handlelog row.
 */
package kd.scm.pssc.common.log;

import java.util.Date;

/**
 * 任务处理日志
 */
public class HandleLogEntity {

    // 备注
    private String remark;
    // 意见
    private String opinion;
    // 操作类型
    private String opType;
    // 任务id
    private long taskId;
    // 任务编码
    private String taskNumber;
    // 来源分录标识
    private String entityKey;
    // 处理人
    private long handleUser;
    // 处理时间
    private Date handleDate;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public long getHandleUser() {
        return handleUser;
    }

    public void setHandleUser(long handleUser) {
        this.handleUser = handleUser;
    }

    public Date getHandleDate() {
        return handleDate;
    }

    public void setHandleDate(Date handleDate) {
        this.handleDate = handleDate;
    }
}
