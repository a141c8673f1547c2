/*
 * Checks the remarks on execution-method (target) logs. PsscTargetLog.getRemark builds a remark
 * from the current user and the task's purmethod. PsscTaskPoolUtil.recordTargetLog adds one
 * HandleLogEntity per call to a shared list and picks a fixed system remark by purchase type.
 */
package kd.scm.pssc.common.log;

import static kd.scm.pssc.common.TestData.object;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.pssc.common.TestData;
import kd.scm.pssc.common.utils.PsscTaskPoolUtil;

class PsscTargetLogTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void remarkNamesCurrentUserAndNewExecutionMethod() {
        // Only purmethod is set, and getRemark is called with its other arguments null or empty.
        // The remark shows "order" by its display label after the current user's name.
        DynamicObject task = object("pssc_mytask", "purmethod", "order");

        assertEquals("Li Lei 调整执行方式为订单", new PsscTargetLog().getRemark(null, null, task, "", null));
    }

    @Test
    void recordTargetLogPicksRemarkByPurType() {
        DynamicObject task = object("pssc_mytask", "id", 5L, "number", "T-5");
        List<HandleLogEntity> logs = new ArrayList<>();

        // Each call adds to the end of logs, so indexes 0, 1 and 2 match mall, order and sourc.
        for (String purType : new String[] {"mall", "order", "sourc"}) {
            PsscTaskPoolUtil.recordTargetLog(new PsscHandleLogService(), logs, task, purType);
        }

        assertEquals("系统自动调整执行方式为“商城”。", logs.get(0).getRemark());
        assertEquals("系统自动调整执行方式为“订单”。", logs.get(1).getRemark());
        assertEquals("系统自动调整执行方式为“寻源”。", logs.get(2).getRemark());
        // The log also gets the target op type, the task's id (5) and the current TestData user as
        // handler.
        assertEquals("target", logs.get(0).getOpType());
        assertEquals(5L, logs.get(0).getTaskId());
        assertEquals(TestData.USER, logs.get(0).getHandleUser());
    }
}
