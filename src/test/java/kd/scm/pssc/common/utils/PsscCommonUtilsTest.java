/*
 * Tests PsscCommonUtils helpers on TestData-backed records and views. The helpers cover business
 * checks that refuse tasks and remove their entry ids, and reading handle ids and custom params
 * from a view. They also fill an entry grid from tasks, copy fields under a suffix, save and load
 * by filter, and walk material-category ancestors. The last two show approval records and turn an
 * operation result into text. task() builds unsaved tasks whose srcentryid is "E" plus the number,
 * matching the entry ids the checks remove. page() builds a pssc_taskhandle view with one custom
 * param and an optional bill as its data model.
 */
package kd.scm.pssc.common.utils;

import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static java.util.Collections.singletonList;
import static java.util.Collections.singletonMap;
import static kd.scm.pssc.common.TestData.USER;
import static kd.scm.pssc.common.TestData.load;
import static kd.scm.pssc.common.TestData.object;
import static kd.scm.pssc.common.TestData.row;
import static kd.scm.pssc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.TestData;

class PsscCommonUtilsTest {

    /**
     * Check messages end in the platform line separator, while dealOperationResult ends lines in
     * "\n".
     */
    private static final String NL = System.lineSeparator();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    private static DynamicObject task(String number, long user, String status, String approve) {
        return object("pssc_mytask", "number", number, "srcentryid", "E" + number, "handleuser_id", user,
                "handlestatus", status, "approvestatus", approve);
    }

    private static FormView page(String param, Object value, DynamicObject bill) {
        FormView view = new FormView("pssc_taskhandle", new FormShowParameter(), new AbstractFormDataModel(bill));
        view.getFormShowParameter().getCustomParams().put(param, value);
        return view;
    }

    @Test
    void businessCheckRefusesAndDropsOthersApprovingSuspendedAndTerminatedTasks() {
        // Each task fails one rule. T1 belongs to user 8, T2 has approve status A (in approval),
        // and T3 and T4 have handle status G and F. Only T5 passes, so only ET5 stays, and the
        // messages follow task order.
        DynamicObject[] tasks = {task("T1", 8L, "B", "C"), task("T2", USER, "B", "A"), task("T3", USER, "G", "C"),
            task("T4", USER, "F", "C"), task("T5", USER, "B", "C")};
        ArrayList<String> entries = new ArrayList<>(asList("ET1", "ET2", "ET3", "ET4", "ET5"));
        StringBuilder messages = new StringBuilder();

        PsscCommonUtils.businessCheck(tasks, entries, USER, messages);

        assertEquals(singletonList("ET5"), entries);
        assertEquals("您不是任务“T1”的处理人，不允许操作，请重新选择。" + NL
                + "任务“T2”：审批状态为“审批中”，不允许操作，请重新选择。" + NL
                + "采购任务“T3”的处理状态为“暂挂”或“已终止”，不允许操作，请重新选择。" + NL
                + "采购任务“T4”的处理状态为“暂挂”或“已终止”，不允许操作，请重新选择。" + NL, messages.toString());
    }

    @Test
    void onlyASuspendedTaskMayBeUnsuspended() {
        // Here the rule flips: handle status G is the only one allowed. T3 keeps ET3, and T5 with
        // status B is refused.
        DynamicObject[] tasks = {task("T3", USER, "G", "C"), task("T5", USER, "B", "C")};
        ArrayList<String> entries = new ArrayList<>(asList("ET3", "ET5"));
        StringBuilder messages = new StringBuilder();

        PsscCommonUtils.businessCheckInUnsuspend(tasks, entries, USER, messages);

        assertEquals(singletonList("ET3"), entries);
        assertEquals("采购任务“T5”只有处理状态为“暂挂”的任务，才允许取消暂挂。" + NL, messages.toString());
    }

    @Test
    void handleIdsComeFromTheJsonOrASinglePkIdAndCustomParamsAreRead() {
        Long first = save("pssc_mytask").getLong("id");
        Long second = save("pssc_mytask").getLong("id");
        // The ids arrive as a JSON array string. A view holding only pkId instead yields a
        // one-element set with that key.
        String json = JSON.toJSONString(asList(first, second));
        FormView view = page("handle_ids", json, null);

        assertEquals(new HashSet<>(asList(first, second)), PsscCommonUtils.getHandleIdsFromView(view, "handle_ids"));
        assertEquals(singleton(first), PsscCommonUtils.getHandleIdsFromView(page("pkId", first, null), "handle_ids"));
        // The custom param comes back as stored, the raw JSON string.
        assertEquals(json, PsscCommonUtils.getCustomParamValue(view, "handle_ids"));
    }

    @Test
    void entryDefaultValueFillsTheGridFromTaskRows() {
        DynamicObject material = save("bd_material", "masterid_id", 501L);
        DynamicObject task = save("pssc_mytask", "srcbillid", 900L, "material", material, "qty", 5, "reqtitle", "Bolts");
        DynamicObject bill = object("pssc_taskhandle");
        row(bill, "entryentity", "qty", 1);
        // The bill starts with one row, and after the call the grid still holds exactly one row,
        // filled from the single task.
        FormView view = page("pkId", 1L, bill);
        // Only the columns listed in the grid are written.
        view.controls.put("entryentity",
                new EntryGrid(asList("srcbillid", "srcentryid", "applyid", "material", "qty", "reqtitle")));

        // reqtitle is in the excluded set, so that column stays null even though the task has
        // Bolts.
        PsscCommonUtils.setEntryDefaultValue(view, "entryentity", singleton("reqtitle"), new DynamicObject[] {load(task)});

        List<DynamicObject> rows = bill.getDynamicObjectCollection("entryentity");
        assertEquals(1, rows.size());
        DynamicObject row = rows.get(0);
        // srcbillid and srcentryid both take the task key. applyid takes the task's srcbillid as
        // text (900 becomes "900"), and material takes the material's masterid (501).
        assertEquals(task.getPkValue(), row.get("srcbillid"));
        assertEquals(task.getPkValue(), row.get("srcentryid"));
        assertEquals("900", row.get("applyid"));
        assertEquals(501L, row.get("material"));
        assertEquals(5, row.get("qty"));
        assertNull(row.get("reqtitle"));
    }

    @Test
    void copyWritesEachFieldUnderItsNameWithTheSuffix() {
        DynamicObject org = save("bos_org", "number", "O1");
        DynamicObject task = object("pssc_mytask", "qty", 5, "org", org);
        DynamicObject target = object("pssc_taskcopy", "qty_src", null, "org_src", null);

        // Each listed field is written under its name plus the suffix, so qty goes to qty_src. The
        // org, a base-data value, is stored as its key, and the int 3 lands in seq.
        PsscCommonUtils.copyDynamicObjectValue(task, target, asList("qty", "org"), null, 3, "_src");

        assertEquals(5, target.get("qty_src"));
        assertEquals(org.getPkValue(), target.get("org_src"));
        assertEquals(3, target.get("seq"));
    }

    @Test
    void savedBillsLoadByFilterAndNoMatchGivesNull() {
        DynamicObject[] bills = {object("pssc_mytask", "number", "T1", "org_id", 1L),
            object("pssc_mytask", "number", "T2", "org_id", 2L)};

        // saveDynamicObjects returns the saved objects, here both of them.
        assertEquals(2, PsscCommonUtils.saveDynamicObjects(bills).length);
        DynamicObject[] found = PsscCommonUtils.loadBillObjsByQFilter("pssc_mytask", new QFilter("org", "=", 1L));

        assertEquals(1, found.length);
        assertEquals("T1", found[0].getString("number"));
        // When no bill matches, the result is null rather than an empty array.
        assertNull(PsscCommonUtils.loadBillObjsByQFilter("pssc_mytask", new QFilter("org", "=", 3L)));
    }

    @Test
    void categoryAncestorsComeFromTheLongNumberWithinOneStandard() {
        // longnumber joins the ancestor numbers with "!". The second "01" is saved under standard
        // 2, so the lookup must stay within standard 1.
        long root = category("01", "01", 1L);
        long middle = category("0102", "01!0102", 1L);
        long leaf = category("010203", "01!0102!010203", 1L);
        category("01", "01", 2L);

        // The leaf maps to a list that starts with itself and climbs to the root.
        assertEquals(singletonMap(leaf, new LinkedList<>(asList(leaf, middle, root))),
                PsscCommonUtils.getLongNumMapByCategory(singleton(leaf), 1L));
    }

    private static long category(String number, String longNumber, long standard) {
        return save("bd_materialgroup", "number", number, "longnumber", longNumber, "standard_id", standard).getLong("id");
    }

    @Test
    void approveBillListShowsTheMatchingRecordsOrATip() {
        Object first = save("pssc_task_approve", "task_id", 11L).getPkValue();
        save("pssc_task_approve", "task_id", 12L);
        // Two approval records for task 11 and one for task 12. The shown list filters to task 11
        // and keeps both records in save order.
        Object second = save("pssc_task_approve", "task_id", 11L).getPkValue();
        FormView view = page("pkId", 11L, null);

        PsscCommonUtils.showApproveBill(new QFilter("task", "=", 11L), view);
        // Task 13 has no record, so no second form opens; a tip is shown instead.
        PsscCommonUtils.showApproveBill(new QFilter("task", "=", 13L), view);

        ListShowParameter list = (ListShowParameter) view.shownForms.get(0);
        assertEquals(1, view.shownForms.size());
        assertEquals("pssc_task_approve", list.getBillFormId());
        assertEquals(asList(first, second),
                QueryServiceHelper.queryPrimaryKeys("pssc_task_approve", list.getListFilter().toArray(), null, -1));
        assertEquals(singletonList("不存在审批记录"), view.tipNotifications);
    }

    @Test
    void operationResultMessagesNameEachBill() {
        OperationResult result = new OperationResult();
        result.getBillNos().put("101", "T-1");
        result.getBillNos().put("102", "T-2");
        ValidateResult validate = new ValidateResult();
        validate.getAllErrorInfo().add(new OperateErrorInfo(101L, "任务{number}已暂挂"));
        validate.getAllErrorInfo().add(new OperateErrorInfo(102L, "任务{number}已终止"));
        // Each {number} is replaced by the bill number stored under the error's key as text. Key
        // 103 has no entry, so its placeholder is just removed. Every message ends in "\n".
        validate.getAllErrorInfo().add(new OperateErrorInfo(103L, "新任务{number}不可处理"));
        result.getValidateResult().getValidateErrors().add(validate);

        assertEquals("任务T-1已暂挂\n任务T-2已终止\n新任务不可处理\n", PsscCommonUtils.dealOperationResult(result, false));
    }
}
