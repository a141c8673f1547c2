/*
 * Tests PsscReqPoolTaskDispatcher, the list plugin that acts before and after operations on tasks.
 * run() fakes a finished operation: the success keys are the rows that passed validation, and
 * billCount is how many were selected. A confirmed flag marks the run as coming back from a
 * confirm message. Tests then read view.shownForms and view.confirms to see whether a handling
 * page, a confirm, a push result list or a report opened. They also check the pssc_order_relation
 * rows a push records. The export caption and the contactnums list filter are covered as well.
 */
package kd.scm.pssc.common.reqpool;

import static kd.scm.pssc.common.TestData.object;
import static kd.scm.pssc.common.TestData.row;
import static kd.scm.pssc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.listop.ExportList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.TestData;
import kd.scm.pssc.common.utils.TaskBotpDispatchUtils;

class PsscReqPoolTaskDispatcherTest {

    private FormView view;

    private PsscReqPoolTaskDispatcher dispatcher;

    @BeforeEach
    void setUp() {
        TestData.reset();
        view = new FormView("pssc_mytask", new FormShowParameter(), null);
        dispatcher = new PsscReqPoolTaskDispatcher();
        dispatcher.setView(view);
    }

    private OperationResult run(String opKey, boolean confirmed, int selected, Object... passed) {
        OperateOption option = OperateOption.create();
        // Without this option value the run is a first pass; with it, the run counts as the
        // callback after a confirm. The push runs below are all confirmed.
        if (confirmed) {
            option.setVariableValue("sourcename", "MessageCallBackType");
        }
        OperationResult result = new OperationResult();
        result.getSuccessPkIds().addAll(Arrays.asList(passed));
        // When billCount is larger than the number of success keys, the dispatcher asks for
        // confirmation instead of opening anything. For example, 3 selected with 2 passed.
        result.setBillCount(selected);
        dispatcher.afterDoOperation(new AfterDoOperationEventArgs(new AbstractOperate(opKey, option), result));
        return result;
    }

    private FormShowParameter last() {
        // Tests read the newest form, since each run adds at most one.
        return view.shownForms.get(view.shownForms.size() - 1);
    }

    @Test
    void allPassedOpensHandlingPageOfOperation() {
        // Each operation's handling page is registered as a bos_objecttype row before the runs.
        for (String page : new String[] {"pssc_reqpool_allocate", "pssc_reqool_srcproject", "pssc_reqpool_contactorder"}) {
            save("bos_objecttype", "number", page);
        }
        // The permission id is looked up by entity and operation key, and reaches the page as
        // permitItemId.
        save("bos_entityoperate", "entity", "pssc_mytask", "key", "allocate", "permissionid", "PERM-1");

        // Two selected and two passed, so no confirm is asked. The allocate page opens modally
        // with both keys, as a set, under handle_ids.
        run("allocate", false, 2, 11L, 12L);
        FormShowParameter shown = last();
        assertEquals("pssc_reqpool_allocate", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals(new HashSet<>(Arrays.asList(11L, 12L)), shown.getCustomParams().get("handle_ids"));
        assertEquals("allocate", shown.getCustomParams().get("opkey"));
        assertEquals("pssc_mytask", shown.getCustomParams().get("entitykey"));
        assertEquals("PERM-1", shown.getCustomParams().get("permitItemId"));

        // A confirmed pushsrcproject opens its handling page here rather than pushing.
        run("pushsrcproject", true, 1, 11L);
        assertEquals("pssc_reqool_srcproject", last().getFormId());
        // contactorder opens in a main new tab instead of a modal.
        run("contactorder", false, 1, 11L);
        assertEquals(ShowType.MainNewTabPage, last().getOpenStyle().getShowType());
        // suspend opens nothing, so the count stays at three.
        run("suspend", false, 1, 11L);
        assertEquals(3, view.shownForms.size());
    }

    @Test
    void partlyPassedAsksConfirmNonePassedOrListedOpensNothing() {
        for (String page : new String[] {"pssc_reqpool_allocate", "pssc_reqpool_refresh", "pssc_reqpool_close"}) {
            save("bos_objecttype", "number", page);
        }
        OperationResult result = new OperationResult();
        ValidateResult failed = new ValidateResult();
        // The message holds a {number} placeholder, and getBillNos maps key "13" to T-13 so the
        // confirm can name the task.
        failed.getAllErrorInfo().add(new OperateErrorInfo(13L, "任务“{number}”已终止"));
        result.getValidateResult().getValidateErrors().add(failed);
        result.getBillNos().put("13", "T-13");
        result.getSuccessPkIds().addAll(Arrays.asList(11L, 12L));
        result.setBillCount(3);
        dispatcher.afterDoOperation(new AfterDoOperationEventArgs(
                new AbstractOperate("allocate", OperateOption.create()), result));

        // The confirm reports 3 selected and 2 processable, then each error line with its
        // placeholder filled. Every line ends in "\n".
        assertEquals(Arrays.asList("已选择3条，可处理2条，是否继续？\n任务“T-13”已终止\n"), view.confirms);
        // This allocate run has no success keys, so nothing opens and no second confirm appears.
        // refresh and close open nothing even though their pages are registered.
        run("allocate", false, 1);
        run("refresh", false, 1, 11L);
        run("close", false, 1, 11L);
        assertEquals(0, view.shownForms.size());
        assertEquals(1, view.confirms.size());
    }

    @Test
    void confirmedPushesSplitByPackageGroupAndRecordRelations() {
        DynamicObject apply = object("pm_purapplybill", "billno", "PA-1");
        // One application with two entry rows, then one task per entry. Because ids.size() is read
        // before each add, the packagegroups are PKG-0 and PKG-1.
        List<DynamicObject> entries = Arrays.asList(row(apply, "billentry", "qty", 1), row(apply, "billentry", "qty", 2));
        save(apply);
        List<Object> ids = new ArrayList<>();
        for (DynamicObject entry : entries) {
            ids.add(save("pssc_mytask", "srcbillid", apply.getPkValue(), "srcentryid", entry.getPkValue(),
                    "packagegroup", "PKG-" + ids.size()).getPkValue());
        }
        Object[] pks = ids.toArray();

        // Two package groups give two purchase orders, listed by their keys.
        run("pushorder", true, 2, pks);
        assertEquals("pm_purorderbill", ((ListShowParameter) last()).getBillFormId());
        assertEquals(2, ((ListShowParameter) last()).getLinkQueryPkIds().size());
        run("pushsrcdemand", true, 2, pks);
        assertEquals("src_demand", ((ListShowParameter) last()).getBillFormId());
        // Demand and project results are listed through the pageIds custom param, with one entry
        // per group.
        assertEquals(2, ((List<?>) last().getCustomParams().get("pageIds")).size());
        // Called through TaskBotpDispatchUtils directly, because through the dispatcher
        // pushsrcproject opens its handling page instead of pushing.
        TaskBotpDispatchUtils.doPush(view, pks, "pushsrcproject");
        assertEquals("src_project", ((ListShowParameter) last()).getBillFormId());
        assertEquals(2, ((List<?>) last().getCustomParams().get("pageIds")).size());
        run("pushcontact", true, 2, pks);
        assertInstanceOf(BillShowParameter.class, last());
        assertEquals("conm_purcontract", last().getFormId());

        // Each order and contract push records one relation row per source entry, while demand and
        // project pushes record none. That gives exactly four rows.
        List<String> relations = new ArrayList<>();
        for (DynamicObject relation : QueryServiceHelper.query("pssc_order_relation", "ordersrcentryid,billentity", null)) {
            relations.add(relation.getString("billentity") + ":" + relation.getString("ordersrcentryid"));
        }
        String e0 = entries.get(0).getString("id");
        String e1 = entries.get(1).getString("id");
        assertEquals(new HashSet<>(Arrays.asList("pm_purorderbill:" + e0, "pm_purorderbill:" + e1,
                "conm_purcontract:" + e0, "conm_purcontract:" + e1)), new HashSet<>(relations));
        assertEquals(4, relations.size());
        Set<String> orders = new HashSet<>();
        QueryServiceHelper.queryPrimaryKeys("pm_purorderbill", null, null, -1).forEach(id -> orders.add(id.toString()));
        // The order relations point at exactly the orders that exist.
        assertEquals(orders, relationOrders("pm_purorderbill"));
        assertEquals(1, relationOrders("conm_purcontract").size());

        // srcentryid 999 matches no saved entry, so the push produces no bill and the botp_report
        // form is shown.
        Object lost = save("pssc_mytask", "srcbillid", apply.getPkValue(), "srcentryid", 999L).getPkValue();
        run("pushorder", true, 1, lost);
        assertEquals("botp_report", last().getFormId());
    }

    /**
     * Collects the distinct orderid values of the relation rows for one target entity.
     */
    private static Set<String> relationOrders(String entity) {
        Set<String> orders = new HashSet<>();
        QueryServiceHelper.query("pssc_order_relation", "orderid", new QFilter("billentity", "=", entity).toArray())
                .forEach(relation -> orders.add(relation.getString("orderid")));
        return orders;
    }

    @Test
    void exportSetsCaption() {
        // The caption is set when the exportlist operation starts, before the export runs.
        dispatcher.beforeDoOperation(new BeforeDoOperationEventArgs(new ExportList("exportlist", OperateOption.create())));
        assertEquals("采购任务", view.getFormShowParameter().getCaption());
    }

    @Test
    void contractNumberFilterMatchesEntryRows() {
        DynamicObject hit = object("pssc_mytask", "number", "T-1");
        row(hit, "entryentity", "contactnum", "HT-2");
        row(hit, "entryentity", "contactnum", "HT-1");
        DynamicObject miss = object("pssc_mytask", "number", "T-2");
        row(miss, "entryentity", "contactnum", "HT-3");
        save(hit);
        save(miss);
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs();
        // The dispatcher supplies its own ListDataProvider. A filter on contactnums matches the
        // contactnum of any entry row, so T-1 is found through its second row and T-2 is not.
        dispatcher.beforeCreateListDataProvider(args);
        ListDataProvider provider = args.getListDataProvider();
        provider.setEntityId("pssc_mytask");
        provider.getQFilters().add(new QFilter("contactnums", "=", "HT-1"));

        List<String> numbers = new ArrayList<>();
        provider.getData(0, 10).forEach(task -> numbers.add(task.getString("number")));
        assertEquals(Arrays.asList("T-1"), numbers);
    }
}
