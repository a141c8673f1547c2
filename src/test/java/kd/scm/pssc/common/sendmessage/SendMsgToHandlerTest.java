/*
 * Checks two things in SendMsgToHandler for one entity event. calculateUserIds maps each task id
 * to a one-item list holding that task's handleuser. buildBillUrl gives each task a link that
 * opens the pssc_mytask form with the task key and the account id.
 */
package kd.scm.pssc.common.sendmessage;

import static kd.scm.pssc.common.TestData.USER;
import static kd.scm.pssc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bec.model.EntityEvent;
import kd.scm.pssc.common.TestData;

class SendMsgToHandlerTest {

    @Test
    void eventGivesEachTaskItsHandleUserAndMyTaskLink() {
        TestData.reset();
        String first = save("pssc_mytask", "handleuser", USER).getString("id");
        String second = save("pssc_mytask", "handleuser", 8L).getString("id");
        // The event carries the task ids as strings, and these strings are also the keys of both
        // result maps.
        EntityEvent event = new EntityEvent(Arrays.asList(first, second));
        SendMsgToHandler handler = new SendMsgToHandler();

        Map<String, List<Long>> userIds = handler.calculateUserIds(event);
        Map<String, String> urls = handler.buildBillUrl(event);

        Map<String, List<Long>> expected = new HashMap<>();
        expected.put(first, Collections.singletonList(USER));
        expected.put(second, Collections.singletonList(8L));
        assertEquals(expected, userIds);
        assertEquals("http://localhost:8080/index.html?formId=pssc_mytask&pkId=" + first + "&accountId=acct-1",
                urls.get(first));
        // Exactly one link per event id.
        assertEquals(2, urls.size());
    }
}
