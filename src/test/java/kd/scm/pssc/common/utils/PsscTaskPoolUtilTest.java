/*
 * Drives the automatic processing of pssc_mytask records (PsscAutoprocessUtil.autoProcess) and the
 * single task-pool steps over saved records. Every test starts from the same base: one org, a
 * material master with its purchase-info record, an operator group and a buyer operator whose
 * operatorid is USER. Each test adds the strategies, price lists, purchase info, packages or
 * parameters it needs and runs the code. It then reads back the stored or passed task, the
 * pssc_handlelog remarks and the bos_operationlog rows. The boolean passed with the tasks decides
 * whether results are saved and logged, or only set on the passed objects.
 */
package kd.scm.pssc.common.utils;

import static kd.scm.pssc.common.TestData.USER;
import static kd.scm.pssc.common.TestData.fill;
import static kd.scm.pssc.common.TestData.load;
import static kd.scm.pssc.common.TestData.object;
import static kd.scm.pssc.common.TestData.row;
import static kd.scm.pssc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.TestData;

class PsscTaskPoolUtilTest {

    private DynamicObject org;
    private DynamicObject master;
    private DynamicObject material;
    private DynamicObject group;
    private DynamicObject buyer;

    @BeforeEach
    void setUp() {
        TestData.reset();
        org = save("bos_org", "number", "ORG-1");
        master = save("bd_material", "number", "MAT-1");
        // A task's material field holds this purinfo record, whose masterid is the master.
        // Strategies, price lists and purchase info are keyed by the master.
        material = save("bd_materialpurinfo", "masterid", master);
        group = save("bd_operatorgroup", "org", org);
        // Because the operatorid is USER, the tests expect USER as handleuser_id and as partner.
        // The operator name appears in the assignment remark.
        buyer = save("bd_operator", "operatorid", USER, "operatorgrpid", group, "operatorname", "Li Lei");
    }

    /** A new task as the push leaves it: an id and an empty purmethod. */
    private DynamicObject task(Object... fieldValues) {
        DynamicObject task = object("pssc_mytask", "number", "T", "purmethod", "", "purorg", org, "reqorg", org,
                "material", material);
        // The name-value pairs are applied after the defaults, so they replace them; for example,
        // material null makes a category-only task.
        return save(fill(task, fieldValues));
    }

    private static List<Object> column(String entity, String field) {
        List<Object> values = new ArrayList<>();
        // A null filter takes every row, in the order the query returns them, and the list
        // assertions depend on that order.
        QueryServiceHelper.query(entity, field, null).forEach(row -> values.add(row.get(field)));
        return values;
    }

    /** The per-user task ids that the recorded sendmsg operation carries. */
    private static Map<Long, List<Long>> billInfo(int operation) {
        // operation indexes all logged operations, so 1 is the second. variables is JSON whose
        // billInfo is itself a JSON string, which is why the text is parsed twice.
        String variables = (String) column("bos_operationlog", "variables").get(operation);
        return JSON.parseObject(JSON.parseObject(variables).getString("billInfo"),
                new TypeReference<Map<Long, List<Long>>>() { });
    }

    @Test
    void autoProcessSetsMallFromStrategyAssignsBuyerAndPackageAndSendsMessage() {
        // An mcm app record must exist for the strategy's ismal to give the mall method. The next
        // test has none and gets a different method.
        save("bos_devportal_bizapp", "number", "mcm");
        // Type 2 keys the strategy by material master; type 1, used in a later test, keys it by
        // material group.
        save("pbd_categorystrategy", "org", org, "basedatatype", "2", "basedataid", master, "ismal", true);
        save("bd_materialpurchaseinfo", "createorg", org, "masterid", master, "purchaser", buyer);
        DynamicObject groupPackage = object("pssc_grouppackage", "number", "PKG-1", "handleuser", USER);
        row(groupPackage, "entryentity", "material", master);
        save(groupPackage);
        // A default package exists as well, so PKG-1 is chosen only because it lists the master.
        save("pssc_grouppackage", "number", "PKG-DEFAULT", "handleuser", USER, "default", true);
        DynamicObject task = task();

        // With false, the results are saved and the operations are logged.
        PsscAutoprocessUtil.autoProcess(new ArrayList<>(Arrays.asList(task)), false);

        DynamicObject saved = load(task);
        assertEquals("mall", saved.getString("purmethod"));
        assertEquals(buyer.getLong("id"), saved.getLong("handler_id"));
        assertEquals(USER, saved.getLong("handleuser_id"));
        assertEquals(group.getLong("id"), saved.getLong("purgroup_id"));
        assertEquals(USER, saved.getDynamicObjectCollection("partners").get(0).getLong("fbasedataid_id"));
        // The status moves to B once a handler is assigned. A task without a buyer stays at A, as
        // the next test shows.
        assertEquals("B", saved.getString("handlestatus"));
        assertEquals("PKG-1", saved.getString("packagegroup"));
        assertEquals(org.getLong("id"), saved.getLong("sourceorg_id"));
        // One remark records the method change and one records the assignment, naming the buyer.
        assertEquals(Arrays.asList("系统自动调整执行方式为“商城”。", "系统分配给Li Lei"), column("pssc_handlelog", "remark"));
        assertEquals(Arrays.asList("syncdata", "sendmsg"), column("bos_operationlog", "op"));
        // syncdata is logged before sendmsg, which is why billInfo reads index 1. The message
        // carries the task id under its handling user.
        assertEquals(Collections.singletonMap(USER, Arrays.asList(task.getLong("id"))), billInfo(1));
    }

    @Test
    void withoutMcmPositivePriceGivesOrderElseSourcAndNoBuyerLeavesToAllocate() {
        // The strategy would choose mall, but with no mcm app the price decides, and a price of 5
        // gives order.
        save("pbd_categorystrategy", "org", org, "basedatatype", "2", "basedataid", master, "ismal", true);
        save("pbd_pricelist", "org", org, "material", master, "priceandtax", new BigDecimal("5"));
        DynamicObject freeMaster = save("bd_material", "number", "MAT-2");
        // A price of zero is not positive, so the task for MAT-2 gets sourc.
        save("pbd_pricelist", "org", org, "material", freeMaster, "priceandtax", BigDecimal.ZERO);
        DynamicObject priced = task();
        DynamicObject free = task("material", save("bd_materialpurinfo", "masterid", freeMaster));

        PsscAutoprocessUtil.autoProcess(new ArrayList<>(Arrays.asList(priced, free)), false);

        assertEquals("order", load(priced).getString("purmethod"));
        assertEquals("sourc", load(free).getString("purmethod"));
        // No purchase info exists for MAT-2, so no buyer is found: the handler stays 0 and the
        // status stays A.
        assertEquals("A", load(free).getString("handlestatus"));
        assertEquals(0L, load(free).getLong("handler_id"));
        // The remarks follow the order of the tasks passed in.
        assertEquals(Arrays.asList("系统自动调整执行方式为“订单”。", "系统自动调整执行方式为“寻源”。"), column("pssc_handlelog", "remark"));
    }

    @Test
    void autoGetSrcOrgTakesSourceOrgFromCategoryStrategyElsePurchaseOrg() {
        save("bos_devportal_bizapp", "number", "mcm");
        DynamicObject category = save("bd_materialgroup", "number", "CAT-1");
        DynamicObject srcOrg = save("bos_org", "number", "ORG-2");
        // This strategy is keyed by the category (type 1) and names srcOrg as its purorg. While
        // autogetsrcorg is on, that org becomes the source org.
        save("pbd_categorystrategy", "org", org, "basedatatype", "1", "basedataid", category, "purorg", srcOrg);
        // The only purchase info lies under srcOrg, with the category as its group.
        save("bd_materialpurchaseinfo", "createorg", srcOrg, "group", category, "purchaser", buyer);
        // A Boolean true stored at org 0. The record is kept so that the second run can switch it
        // off by saving the same row.
        DynamicObject param = save("bos_appparam", "appid", "31XT84JCMC=K", "org", 0L, "key", "autogetsrcorg", "value", true);
        // The task has no material, only a category, so every lookup has to go by category.
        DynamicObject byStrategy = task("material", null, "category", category);

        PsscAutoprocessUtil.autoProcess(new ArrayList<>(Arrays.asList(byStrategy)), false);
        param.set("value", false);
        save(param);
        DynamicObject byPurOrg = task("material", null, "category", category);
        PsscAutoprocessUtil.autoProcess(new ArrayList<>(Arrays.asList(byPurOrg)), false);

        assertEquals(srcOrg.getLong("id"), load(byStrategy).getLong("sourceorg_id"));
        assertEquals(buyer.getLong("id"), load(byStrategy).getLong("handler_id"));
        // With the parameter off, the source org is the task's own purorg.
        assertEquals(org.getLong("id"), load(byPurOrg).getLong("sourceorg_id"));
    }

    @Test
    void billChangeFillsTasksWithoutSaving() {
        save("bd_materialpurchaseinfo", "createorg", org, "masterid", master, "purchaser", buyer);
        DynamicObject task = task();

        PsscAutoprocessUtil.autoProcess(new ArrayList<>(Arrays.asList(task)), true);

        // The passed object was filled in place. With no strategy and no price list here, the
        // method comes out as sourc.
        assertEquals("sourc", task.getString("purmethod"));
        assertEquals(buyer.getLong("id"), task.getLong("handler_id"));
        // The stored record keeps its empty purmethod and no operation is logged, so nothing was
        // saved.
        assertEquals("", load(task).getString("purmethod"));
        assertTrue(column("bos_operationlog", "op").isEmpty());
    }

    @Test
    void handOperationsOverwriteHandlerAndSourceOrgAndMoveOnlyToAllocate() {
        save("bd_materialpurchaseinfo", "createorg", org, "masterid", master, "purchaser", buyer);
        DynamicObject srcOrg = save("bos_org", "number", "ORG-2");
        save("bos_devportal_bizapp", "number", "mcm");
        save("pbd_categorystrategy", "org", org, "basedatatype", "2", "basedataid", master, "purorg", srcOrg);
        DynamicObject other = save("bd_operator", "operatorid", 8L, "operatorgrpid", group);
        // The task starts with the order method, operator 8 as handler, org as source org and
        // status A. Its material field holds the master itself.
        DynamicObject task = task("purmethod", "order", "material", master, "handler", other, "sourceorg", org,
                "handlestatus", "A");
        // A task already at C, which setHandleStatus must leave unchanged.
        DynamicObject sourced = task("handlestatus", "C");
        List<DynamicObject> tasks = Arrays.asList(task);

        // The handler already on the task is replaced by the buyer from purchase info. No
        // handle-log remark is written, as asserted below.
        PsscTaskPoolUtil.setBizPersonOrBizGroup(tasks, true);
        PsscTaskPoolUtil.setHandleStatus(task, true);
        // Only A moves to B; C is kept.
        PsscTaskPoolUtil.setHandleStatus(sourced, true);
        // The srcOrg named by the master's strategy replaces the org already set.
        PsscCommonUtils.setSourceOrg(tasks, true);

        assertEquals(buyer.getLong("id"), task.getLong("handler_id"));
        assertEquals(USER, task.getLong("handleuser_id"));
        assertTrue(column("pssc_handlelog", "remark").isEmpty());
        assertEquals("B", task.getString("handlestatus"));
        assertEquals("C", sourced.getString("handlestatus"));
        assertEquals(srcOrg.getLong("id"), task.getLong("sourceorg_id"));
    }

    @Test
    void sendMessageGroupsTaskIdsByHandleUserAndSkipsTasksWithoutOne() {
        // Two tasks belong to USER, one to user 8, and one has no handling user.
        DynamicObject first = task("handleuser", USER);
        DynamicObject second = task("handleuser", USER);
        DynamicObject third = task("handleuser", 8L);
        DynamicObject none = task();

        // A single sendmsg is logged, which billInfo reads back as index 0.
        PsscTaskPoolUtil.sendMessage(new DynamicObject[] {first, second, third, none});

        Map<Long, List<Long>> expected = new HashMap<>();
        // The ids are listed per user in array order, and the task without a handling user appears
        // nowhere.
        expected.put(USER, Arrays.asList(first.getLong("id"), second.getLong("id")));
        expected.put(8L, Arrays.asList(third.getLong("id")));
        assertEquals(expected, billInfo(0));
    }
}
