/*
 * Drives PsscReqPoolHyperLinkHandler.billListHyperLinkClick against a fake list view to check
 * which form each hyperlink field opens. setUp saves one task with source-bill fields and three
 * contract rows. click() registers a BillList whose selected row carries the given primary key,
 * fires the click and returns the view. Each test then reads the forms recorded in
 * view.shownForms. Every click must leave the event cancelled, whatever opens.
 */
package kd.scm.pssc.common.reqpool;

import static kd.scm.pssc.common.TestData.object;
import static kd.scm.pssc.common.TestData.row;
import static kd.scm.pssc.common.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.scm.pssc.common.TestData;

class PsscReqPoolHyperLinkHandlerTest {

    private DynamicObject task;

    @BeforeEach
    void setUp() {
        TestData.reset();
        task = object("pssc_reqpool_tpl", "number", "T-1", "srcbilltype", "pm_purapplybill", "srcbillid", 501L,
                "srcentryid", 502L);
        // HT-1 is repeated, but the contract test compares keys as sets. So it only proves that
        // HT-3, which no row names, is left out.
        for (String contract : new String[] {"HT-1", "HT-2", "HT-1"}) {
            row(task, "entryentity", "contactnum", contract);
        }
        save(task);
    }

    private FormView click(String field, Object selectedPk) {
        ListSelectedRow selected = new ListSelectedRow();
        selected.setPrimaryKeyValue(selectedPk);
        FormView view = new FormView("pssc_mytask", new FormShowParameter(), null);
        // The list goes in under the key billlistap, and the handler resolves the clicked task
        // from its selected row.
        view.controls.put("billlistap", new BillList("pssc_mytask", selected));
        PsscReqPoolHyperLinkHandler handler = new PsscReqPoolHyperLinkHandler();
        handler.setView(view);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(field));
        handler.billListHyperLinkClick(args);
        // Asserted for every field, even when no row is selected and nothing opens.
        assertTrue(args.isCancel());
        return view;
    }

    @Test
    void numberOpensTaskInViewMode() {
        BillShowParameter shown = (BillShowParameter) click("number", task.getPkValue()).shownForms.get(0);
        assertEquals("pssc_mytask", shown.getFormId());
        assertEquals(task.getPkValue(), shown.getPkId());
        assertEquals(BillOperationStatus.VIEW, shown.getBillStatus());
        // The source ids travel as strings (501L becomes "501", 502L becomes "502"), beside the
        // source bill type under billtype.
        assertEquals("501", shown.getCustomParams().get("billID"));
        assertEquals("502", shown.getCustomParams().get("billEntryID"));
        assertEquals("pm_purapplybill", shown.getCustomParams().get("billtype"));
    }

    @Test
    void sourceBillNumberOpensSourceBill() {
        BillShowParameter shown = (BillShowParameter) click("srcbillno", task.getPkValue()).shownForms.get(0);
        assertEquals("pm_purapplybill", shown.getFormId());
        // The source-bill link opens the bill's own form, keyed by the long srcbillid rather than
        // the task key.
        assertEquals(501L, shown.getPkId());
    }

    @Test
    void contractNumbersOpenListOfTheTasksContracts() {
        Object first = save("conm_purcontract", "billno", "HT-1").getPkValue();
        Object second = save("conm_purcontract", "billno", "HT-2").getPkValue();
        // HT-3 is saved but named by no task row, so its key must not be among the linked
        // contracts.
        save("conm_purcontract", "billno", "HT-3");

        ListShowParameter shown = (ListShowParameter) click("contactnums", task.getPkValue()).shownForms.get(0);
        assertEquals("conm_purcontract", shown.getBillFormId());
        assertEquals(new HashSet<>(Arrays.asList(first, second)), new HashSet<>(shown.getLinkQueryPkIds()));
    }

    @Test
    void noSelectedRowOpensNothing() {
        // A null selected key opens no form, yet the click is still cancelled.
        assertEquals(0, click("number", null).shownForms.size());
    }
}
