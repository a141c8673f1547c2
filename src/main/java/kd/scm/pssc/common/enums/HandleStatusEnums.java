/*
 * Task handling states, each stored by its one-letter code in the task's handlestatus field; for
 * example, A is to-be-allocated and E is ordered, as the status tests assert.
 */
package kd.scm.pssc.common.enums;

import kd.sdk.scm.pssc.taskstatus.ITaskStatusEnum;

/**
 * 任务处理状态
 */
public enum HandleStatusEnums implements ITaskStatusEnum {

    // 待分配
    TOALLOCATE("A"),
    // 处理中
    PROCESSING("B"),
    // 已寻源
    SOURCED("C"),
    // 部分下单
    PARTORDER("D"),
    // 已下单
    TOORDER("E"),
    // 已终止
    TERMINATED("F"),
    // 暂挂
    SUSPEND("G");

    private final String value;

    HandleStatusEnums(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
