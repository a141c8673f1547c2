package kd.scm.pssc.common.helper.status;

import static kd.scm.pssc.common.TestData.load;
import static kd.scm.pssc.common.TestData.object;
import static kd.scm.pssc.common.TestData.row;
import static kd.scm.pssc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.pssc.common.TestData;

class PsscStatusConvertServiceTest {

    private DynamicObject apply;

    @BeforeEach
    void setUp() {
        TestData.reset();
        apply = object("pm_purapplybill", "billno", "PA-1");
    }

    private DynamicObject task(DynamicObject applyEntry, Object... fieldValues) {
        DynamicObject task = save("pssc_mytask", "srcentryid", applyEntry.getString("id"), "handler_id", 11L,
                "handlestatus", "B");
        for (int i = 0; i < fieldValues.length; i += 2) {
            task.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return save(task);
    }

    private DynamicObject order(String entity, DynamicObject... applyEntries) {
        DynamicObject order = object(entity);
        for (DynamicObject applyEntry : applyEntries) {
            row(order, "billentry", "srcbillentity", "pm_purapplybill", "srcbillentryid", applyEntry.getPkValue());
        }
        return save(order);
    }

    private static ArrayList<String> keys(DynamicObject bill) {
        return new ArrayList<>(Collections.singletonList(bill.getString("id")));
    }

    @Test
    void orderSaveMarksFullyJoinedEntryOrderedAndPartlyJoinedPartOrdered() {
        DynamicObject full = row(apply, "billentry", "qty", 10, "joinqty", 10);
        DynamicObject part = row(apply, "billentry", "qty", 5, "joinqty", 2);
        save(apply);
        DynamicObject fullTask = task(full);
        DynamicObject partTask = task(part);

        new PsscPurOrderStatusConvertService().statusConvert(keys(order("pm_purorderbill", full, part)), "save", null);

        assertEquals("E", load(fullTask).getString("handlestatus"));
        assertEquals("D", load(partTask).getString("handlestatus"));
    }
}
