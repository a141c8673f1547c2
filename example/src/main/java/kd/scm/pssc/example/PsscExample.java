/*
 * Builds a small purchasing data set in the store, then drives the module end to end. The steps
 * are auto-processing of two request-pool tasks, a pushorder dispatch whose purchase order is
 * loaded afterwards, and the order-save status conversion, printing task fields after each step.
 * The object, save and row helpers take alternating field name and value arguments. Rows join an
 * entry collection of an unsaved parent and are stored only when the parent is saved. The steps
 * must run in this order because each reads what the one before wrote: the tasks point at saved
 * apply entries, and the conversion needs the pushed order.
 */
package kd.scm.pssc.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pssc.common.helper.status.PsscPurOrderStatusConvertService;
import kd.scm.pssc.common.reqpool.PsscReqPoolTaskDispatcher;
import kd.scm.pssc.common.utils.PsscAutoprocessUtil;

/**
 * Plays the host: saves a small data set into the stand-in's store, then runs the module's jobs on it.
 */
public class PsscExample {

    /**
     * One user id is shared by the request context, the buyer's operatorid and the package's
     * handleuser, so the buyer and the package both belong to the current user.
     */
    private static final long USER = 1001L;

    public static void main(String[] args) {
        // Set before any module call, so code that reads RequestContext.get(), such as the
        // handle-log remark, finds USER.
        RequestContext.set(new RequestContext(USER, "Zhang San", "acct-1"));
        DynamicObject org = save("bos_org", "number", "ORG-1");
        DynamicObject master = save("bd_material", "number", "MAT-1");
        DynamicObject material = save("bd_materialpurinfo", "masterid", master);
        DynamicObject group = save("bd_operatorgroup", "org", org, "operatorgrouptype", "CGZ");
        DynamicObject buyer = save("bd_operator", "operatorid", USER, "operatorgrpid", group, "operatorname", "Zhang San",
                "invalid", false);
        // Links org and material master to the buyer through the createorg, masterid and purchaser
        // fields, which MaterialOperatorHelper queries when the allocation type is 1.
        save("bd_materialpurchaseinfo", "createorg", org, "masterid", master, "purchaser", buyer);
        // Turns enabletaskpool on for this org; the status test shows that a task of an org with
        // it off keeps its status.
        save("bos_appparam", "appid", "31XT84JCMC=K", "org", org, "key", "enabletaskpool", "value", true);
        // A default package of USER whose entry holds the master. A row with handler USER and that
        // material therefore gets PKG-1, either by the material match or as the default.
        DynamicObject groupPackage = object("pssc_grouppackage", "number", "PKG-1", "handleuser", USER, "default", true);
        row(groupPackage, "entryentity", "material", master);
        save(groupPackage);
        DynamicObject apply = object("pm_purapplybill", "billno", "PA-1", "org", org);
        // Two entries of 10 and 5 are kept in a list, so the tasks and the later joinqty changes
        // can reach each row.
        List<DynamicObject> applyEntries = Arrays.asList(row(apply, "billentry", "material", material, "qty", 10),
                row(apply, "billentry", "material", material, "qty", 5));
        save(apply);
        List<DynamicObject> tasks = new ArrayList<>();
        for (DynamicObject applyEntry : applyEntries) {
            // One task per entry, in state A with a blank purmethod. The number reads tasks.size()
            // before the add, giving TASK-1 and TASK-2.
            tasks.add(save("pssc_mytask", "number", "TASK-" + (tasks.size() + 1), "purmethod", "", "purorg", org,
                    "reqorg", org, "material", material, "srcbilltype", "pm_purapplybill", "srcbillid", apply.getPkValue(),
                    "srcentryid", applyEntry.getPkValue(), "handlestatus", "A"));
        }
        save("bos_objecttype", "number", "pssc_reqpool_allocate");

        PsscAutoprocessUtil.autoProcess(tasks, false);
        // Reads the stored tasks, so the output shows what autoProcess saved rather than the
        // in-memory objects.
        for (DynamicObject task : reload(tasks)) {
            System.out.println("auto-processed " + task.getString("number") + ": purmethod=" + task.getString("purmethod")
                    + " handler=" + task.getString("handler") + " handlestatus=" + task.getString("handlestatus")
                    + " packagegroup=" + task.getString("packagegroup"));
        }

        // This view records every form it is asked to show in shownForms, which is printed after
        // the dispatch.
        FormView view = new FormView("pssc_mytask", new FormShowParameter(), null);
        PsscReqPoolTaskDispatcher dispatcher = new PsscReqPoolTaskDispatcher();
        dispatcher.setView(view);
        OperateOption option = OperateOption.create();
        // The sourcename variable travels in the operation option that the event carries to the
        // dispatcher.
        option.setVariableValue("sourcename", "MessageCallBackType");
        OperationResult result = new OperationResult();
        // Both tasks are marked as successfully operated, with a matching bill count of 2, as the
        // dispatcher's input.
        tasks.forEach(task -> result.getSuccessPkIds().add(task.getPkValue()));
        result.setBillCount(tasks.size());
        // Fires the after-operation event directly, as the form framework would after a pushorder
        // operation.
        dispatcher.afterDoOperation(new AfterDoOperationEventArgs(new AbstractOperate("pushorder", option), result));
        for (FormShowParameter shown : view.shownForms) {
            System.out.println("view shows " + shown.getClass().getSimpleName() + " of " + shown.getFormId());
        }
        // Takes the first purchase order with no filter; if the dispatch pushed none, indexing [0]
        // throws ArrayIndexOutOfBoundsException.
        DynamicObject order = BusinessDataServiceHelper.load("pm_purorderbill", "id", null)[0];
        System.out.println("pushed purchase order " + order);

        // Joined 10 of 10 and 2 of 5 give one fully and one partly joined entry, the two cases the
        // status test maps to E and D.
        applyEntries.get(0).set("joinqty", 10);
        applyEntries.get(1).set("joinqty", 2);
        save(apply);
        // The id goes in as a string inside a mutable list, the form statusConvert takes for
        // businesskeys; variables are null for a save.
        new PsscPurOrderStatusConvertService().statusConvert(
                new ArrayList<>(Collections.singletonList(order.getString("id"))), "save", null);
        for (DynamicObject task : reload(tasks)) {
            System.out.println("after order save " + task.getString("number") + ": handlestatus="
                    + task.getString("handlestatus"));
        }
    }

    private static DynamicObject object(String entity, Object... fieldValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        fill(object, fieldValues);
        return object;
    }

    private static DynamicObject save(String entity, Object... fieldValues) {
        return save(object(entity, fieldValues));
    }

    private static DynamicObject save(DynamicObject object) {
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }

    private static DynamicObject row(DynamicObject parent, String entry, Object... fieldValues) {
        DynamicObject row = parent.getDynamicObjectCollection(entry).addNew();
        fill(row, fieldValues);
        return row;
    }

    /**
     * Reads name, value pairs; an odd count throws on the missing value, and a non-String name
     * throws ClassCastException.
     */
    private static void fill(DynamicObject object, Object... fieldValues) {
        for (int i = 0; i < fieldValues.length; i += 2) {
            object.set((String) fieldValues[i], fieldValues[i + 1]);
        }
    }

    /**
     * Loads the tasks again by primary key with a single in filter, so the printed fields come
     * from the store.
     */
    private static DynamicObject[] reload(List<DynamicObject> tasks) {
        List<Object> ids = new ArrayList<>();
        tasks.forEach(task -> ids.add(task.getPkValue()));
        return BusinessDataServiceHelper.load("pssc_mytask", "id", new QFilter("id", "in", ids).toArray());
    }
}
