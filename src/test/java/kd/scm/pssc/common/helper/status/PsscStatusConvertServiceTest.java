/*
 * Tests the status conversion services for purchase orders, contracts, mall orders and sourcing
 * projects. Each test builds apply entries with qty and joinqty, tasks pointing at those entries,
 * downstream bills whose rows name the entries, and order relation rows. It then calls
 * statusConvert with the bill ids and reads back each task's handlestatus and whether each
 * relation still exists.
 */
package kd.scm.pssc.common.helper.status;

import static kd.scm.pssc.common.TestData.fill;
import static kd.scm.pssc.common.TestData.load;
import static kd.scm.pssc.common.TestData.object;
import static kd.scm.pssc.common.TestData.row;
import static kd.scm.pssc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.TestData;

class PsscStatusConvertServiceTest {

    private DynamicObject apply;

    @BeforeEach
    void setUp() {
        // Each test gets a fresh store and a new unsaved apply bill; it adds its rows and saves
        // the bill before building tasks.
        TestData.reset();
        apply = object("pm_purapplybill", "billno", "PA-1");
    }

    private DynamicObject task(DynamicObject applyEntry, Object... fieldValues) {
        // Every task defaults to handler 11 and status B and is tied to its entry by the entry id
        // as a string. fill runs afterwards, so fieldValues override the defaults, e.g. handler_id
        // 0L.
        DynamicObject task = object("pssc_mytask", "srcentryid", applyEntry.getString("id"), "handler_id", 11L,
                "handlestatus", "B");
        return save(fill(task, fieldValues));
    }

    private DynamicObject order(String entity, DynamicObject... applyEntries) {
        // Adds one billentry per apply entry, naming pm_purapplybill and the entry's primary key
        // as its source, then saves the bill.
        DynamicObject order = object(entity);
        for (DynamicObject applyEntry : applyEntries) {
            row(order, "billentry", "srcbillentity", "pm_purapplybill", "srcbillentryid", applyEntry.getPkValue());
        }
        return save(order);
    }

    /**
     * A relation row stores the bill id as a string, the apply entry id and the bill entity.
     */
    private static DynamicObject relation(Object billId, DynamicObject applyEntry, String entity) {
        return save("pssc_order_relation", "orderid", String.valueOf(billId), "ordersrcentryid",
                applyEntry.getString("id"), "billentity", entity);
    }

    private static String status(DynamicObject task) {
        // Reloads, so the value comes from the store and not from the in-memory task.
        return load(task).getString("handlestatus");
    }

    private static ArrayList<String> keys(DynamicObject bill) {
        // Returns a mutable list, since some tests add more ids to it.
        return new ArrayList<>(Collections.singletonList(bill.getString("id")));
    }

    /**
     * An entry joined 10 of 10 gives E (ordered); an entry of 5 with 2 joined gives D (part
     * ordered).
     */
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

    /**
     * One order covers four cases under change4wb. A terminated row (rowterminatestatus B) gives
     * F, and a task with handler 0 returns to A. A suspended G task keeps G but records in
     * statusbeforeend the E its full join would give. A relation to an entry missing from the
     * order is deleted.
     */
    @Test
    void orderSaveTerminatesUnallocatesKeepsSuspendedAndDropsStaleRelation() {
        DynamicObject ended = row(apply, "billentry", "qty", 10, "joinqty", 10, "rowterminatestatus", "B");
        DynamicObject free = row(apply, "billentry", "qty", 10, "joinqty", 10);
        DynamicObject held = row(apply, "billentry", "qty", 10, "joinqty", 10);
        DynamicObject gone = row(apply, "billentry", "qty", 10, "joinqty", 10);
        save(apply);
        DynamicObject endedTask = task(ended);
        DynamicObject freeTask = task(free, "handler_id", 0L);
        DynamicObject heldTask = task(held, "handlestatus", "G");
        DynamicObject goneTask = task(gone, "handlestatus", "E");
        DynamicObject order = order("pm_purorderbill", ended, free, held);
        DynamicObject kept = relation(order.getPkValue(), held, "pm_purorderbill");
        // gone is not on the order, so this relation is stale; its task goes from E back to B even
        // though the entry is joined 10 of 10.
        DynamicObject stale = relation(order.getPkValue(), gone, "pm_purorderbill");

        new PsscPurOrderStatusConvertService().statusConvert(keys(order), "change4wb", null);

        assertEquals("F", status(endedTask));
        assertEquals("A", status(freeTask));
        assertEquals("G", status(heldTask));
        assertEquals("E", load(heldTask).getString("statusbeforeend"));
        assertEquals("B", status(goneTask));
        assertNotNull(load(kept));
        assertNull(load(stale));
    }

    @Test
    void orderOfOrgWithoutTaskPoolAndDeleteWithoutVariablesChangeNothing() {
        // Turns the task pool off for org 100. offOrder is saved a second time with org_id 100
        // after order() first stored it.
        save("bos_appparam", "appid", "31XT84JCMC=K", "org_id", 100L, "key", "enabletaskpool", "value", false);
        DynamicObject off = row(apply, "billentry", "qty", 10, "joinqty", 10);
        DynamicObject on = row(apply, "billentry", "qty", 10, "joinqty", 10);
        save(apply);
        DynamicObject offTask = task(off);
        DynamicObject onTask = task(on);
        DynamicObject offOrder = order("pm_purorderbill", off);
        offOrder.set("org_id", 100L);
        DynamicObject onOrder = order("pm_purorderbill", on);
        DynamicObject onRelation = relation(onOrder.getPkValue(), on, "pm_purorderbill");
        ArrayList<String> keys = keys(save(offOrder));
        keys.addAll(keys(onOrder));
        PsscPurOrderStatusConvertService service = new PsscPurOrderStatusConvertService();

        // A delete without variables changes neither the task nor the relation.
        service.statusConvert(keys(onOrder), "delete", null);
        assertEquals("B", status(onTask));
        assertNotNull(load(onRelation));

        // A submit recalculates: the org-100 task stays B, while the other becomes E.
        service.statusConvert(keys, "submit", null);
        assertEquals("B", status(offTask));
        assertEquals("E", status(onTask));
    }

    /**
     * Runs once for the order service and once for the contract service; type.newInstance needs a
     * public no-argument constructor.
     */
    @ParameterizedTest
    @ValueSource(classes = {PsscPurOrderStatusConvertService.class, PsscPurContactStatusConvertService.class})
    void deleteRecalculatesEntriesOfVariablesAndRemovesRelations(Class<? extends IPsscStatusConvertService> type)
            throws ReflectiveOperationException {
        DynamicObject entry = row(apply, "billentry", "qty", 10, "joinqty", 0);
        save(apply);
        DynamicObject entryTask = task(entry, "handlestatus", "E");
        DynamicObject relation = relation("1", entry, "pm_purorderbill");
        // The variables hold JSON strings inside JSON: reqids maps bill 1 to its apply entry ids,
        // and reqorgs maps bill 1 to org 100.
        String variables = new JSONObject()
                .fluentPut("reqids", new JSONObject().fluentPut("1", keys(entry)).toJSONString())
                .fluentPut("reqorgs", new JSONObject().fluentPut("1", "100").toJSONString()).toJSONString();

        type.newInstance().statusConvert(new ArrayList<>(Collections.singletonList("1")), "delete", variables);

        // The entry has joinqty 0, so its E task falls back to B, and the relation for bill 1 is
        // deleted.
        assertEquals("B", status(entryTask));
        assertNull(load(relation));
    }

    @Test
    void contractSaveRecalculatesWithoutOrderLookup() {
        // A contract row joined 10 of 10 gives E, computed from the contract rows and apply
        // entries alone.
        DynamicObject full = row(apply, "billentry", "qty", 10, "joinqty", 10);
        save(apply);
        DynamicObject fullTask = task(full);

        new PsscPurContactStatusConvertService().statusConvert(keys(order("conm_purcontract", full)), "save", null);

        assertEquals("E", status(fullTask));
    }

    /**
     * The contract's only row comes from other_bill, so it names no apply entry. The relation to
     * entry is dropped, and its task, with joinqty 0, goes from E to B.
     */
    @Test
    void contractSaveWithoutApplyEntriesDropsItsRelationsAndRefreshesTheirTasks() {
        DynamicObject entry = row(apply, "billentry", "qty", 10, "joinqty", 0);
        save(apply);
        DynamicObject entryTask = task(entry, "handlestatus", "E");
        DynamicObject contract = object("conm_purcontract");
        row(contract, "billentry", "srcbillentity", "other_bill", "srcbillentryid", 1L);
        DynamicObject relation = relation(save(contract).getPkValue(), entry, "conm_purcontract");

        new PsscPurContactStatusConvertService().statusConvert(keys(contract), "save", null);

        assertEquals("B", status(entryTask));
        assertNull(load(relation));
    }

    @Test
    void mallOrderSubmitFollowsApplyAndRequestPlanEntriesAndIgnoresOtherOperations() {
        // direct is reached through a mal_order row from the apply entry. planned is reached
        // through a mal_orderrequest row whose source is a mal_plan row for that entry.
        DynamicObject direct = row(apply, "billentry", "qty", 10);
        DynamicObject planned = row(apply, "billentry", "qty", 10);
        save(apply);
        DynamicObject directTask = task(direct);
        DynamicObject plannedTask = task(planned);
        DynamicObject plan = object("mal_plan");
        // The plan rows carry joinqty against reqqty: 10 of 10 for direct and 4 of 10 for planned,
        // matching the E and D asserted after submit; the apply rows have no joinqty.
        row(plan, "entryentity", "srcentryid", direct.getString("id"), "joinqty", 10, "reqqty", 10);
        DynamicObject planEntry = row(plan, "entryentity", "srcentryid", planned.getString("id"), "joinqty", 4,
                "reqqty", 10);
        save(plan);
        DynamicObject request = object("mal_orderrequest");
        DynamicObject requestEntry = row(request, "entryentity", "srcbilltype", "mal_plan", "srcentryid",
                planEntry.getString("id"));
        save(request);
        DynamicObject mallOrder = object("mal_order");
        row(mallOrder, "entryentity", "erpsourcebilltype", "pm_purapplybill", "erpsourceentryid", direct.getPkValue());
        row(mallOrder, "entryentity", "erpsourcebilltype", "mal_orderrequest", "erpsourceentryid",
                requestEntry.getPkValue());
        ArrayList<String> keys = keys(save(mallOrder));
        PsscMalOrderStatusConvertService service = new PsscMalOrderStatusConvertService();

        // A mall order save changes nothing, so the task stays B; only the submit that follows
        // recalculates.
        service.statusConvert(keys, "save", null);
        assertEquals("B", status(directTask));

        service.statusConvert(keys, "submit", null);
        assertEquals("E", status(directTask));
        assertEquals("D", status(plannedTask));
    }

    /**
     * The list belongs to project, with bizstatus D, and each of its three entries shows a case.
     * ended has no project_id on its row, and its C task drops to B. split points at open
     * (bizstatus B), with supplier 5 and entrystatus A, and becomes C. demanded also has a
     * src_demand row and becomes C.
     */
    @Test
    void srcProjectSaveGivesProcessingWhenProjectsEndedAndSourcedWhenSplitOrDemandedAndKeepsRelationsCurrent() {
        DynamicObject ended = row(apply, "billentry", "qty", 10);
        DynamicObject split = row(apply, "billentry", "qty", 10);
        DynamicObject demanded = row(apply, "billentry", "qty", 10);
        DynamicObject gone = row(apply, "billentry", "qty", 10);
        save(apply);
        DynamicObject endedTask = task(ended, "handlestatus", "C");
        DynamicObject splitTask = task(split);
        DynamicObject demandedTask = task(demanded);
        DynamicObject project = save("src_project", "bizstatus", "D");
        DynamicObject open = save("src_project", "bizstatus", "B");
        DynamicObject purList = object("src_purlistcomptpl", "parentid", project.getPkValue());
        row(purList, "entryentity", "sourceentryid", ended.getPkValue());
        row(purList, "entryentity", "sourceentryid", split.getPkValue(), "project_id", open.getPkValue(),
                "supplier_id", 5L, "entrystatus", "A");
        row(purList, "entryentity", "sourceentryid", demanded.getPkValue());
        save(purList);
        DynamicObject demand = object("src_demand");
        row(demand, "entryentity", "srcentryid", demanded.getPkValue());
        save(demand);
        DynamicObject kept = relation(purList.getPkValue(), split, "src_purlistcomptpl");
        DynamicObject stale = relation(purList.getPkValue(), gone, "src_purlistcomptpl");
        // This relation belongs to list id 1, a different bill, so the conversion must leave it
        // untouched.
        DynamicObject otherList = relation("1", split, "src_purlistcomptpl");

        new PsscSrcProjectStatusConvertService().statusConvert(keys(project), "save", null);

        assertEquals("B", status(endedTask));
        assertEquals("C", status(splitTask));
        assertEquals("C", status(demandedTask));
        assertNotNull(load(kept));
        assertNull(load(stale));
        assertNotNull(load(otherList));
        // Three relations existed before the call; stale is deleted and the service adds one,
        // leaving kept, otherList and the new row, three in all.
        assertEquals(3, QueryServiceHelper.query("pssc_order_relation", "id", null).size());
    }
}
