/*
 * Splits selected purchase tasks (pssc_mytask) into groups and pushes each group from purchase
 * application bill entries to a target bill through BOTP conversion. doPush picks the flow by
 * operate key. The split properties come from per-type defaults, which extension plugins can add
 * to. Tasks are read with those properties, and makeRowKey joins each task's values into a group
 * key. Each group's selected rows, and for normal pushes its entry-to-task map, go into a shared
 * PushArgs one group at a time. Successes and failures are collected and then handed once to
 * PsscTaskPoolUtil.dealResult.
 */
package kd.scm.pssc.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.botp.jobtask.BackgroundTaskManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.scm.pssc.common.constant.PsscCommonConstant;
import kd.scm.pssc.common.helper.PsscTaskToSrcProjectHelper;
import kd.sdk.scm.pssc.task.IPsscTaskSplitBillBasis;

public final class TaskBotpDispatchUtils {

    /**
     * Joins property values into a group key, e.g. values "A" and "CNY" give "A|CNY".
     */
    private static final Character SPLIT = '|';
    
    /**
     * Dispatches on the operate key; any key not listed here does nothing.
     */
    public static void doPush(IFormView view, Object[] pkIds, String operateKey) {
        if ("pushsrcdemand".equals(operateKey)) {
            pushsrcdemand(view, pkIds);
        } else if ("pushorder".equals(operateKey)) {
            pushorder(view, pkIds);
        } else if ("pushsrcproject".equals(operateKey)) {
            pushproject(view, pkIds);
        } else if ("pushcontact".equals(operateKey)) {
        	pushPurContact(view, pkIds);
        }
    }

    /**
     * Project pushes use the "pushsrcproject" split properties and leave grouping and pushing to
     * PsscTaskToSrcProjectHelper.
     */
    private static void pushproject(IFormView view, Object[] pkIds) {
        List<String> properties = getSplitTaskProperties("pushsrcproject");
        PsscTaskToSrcProjectHelper.pushSrcProject(properties, pkIds, view);
    }


    /**
     * Groups tasks by the "order" properties, which default to packagegroup only, and pushes each
     * group to an auto-saved purchase order, then saves task relations on the saved orders.
     */
    private static void pushorder(IFormView view, Object[] pkIds) {
        List<String> properties = getSplitTaskProperties("order");
        DynamicObjectCollection tasks = getSelectedTaskData(properties, pkIds);
        Map<String, List<ListSelectedRow>> taskGroupMap = new HashMap<>(1);
        for (DynamicObject task : tasks) {
            String groupKey = makeRowKey(task, properties);
            List<ListSelectedRow> listSelectedRows = taskGroupMap.get(groupKey);
            if (listSelectedRows == null) {
                listSelectedRows = new ArrayList<>(8);
                taskGroupMap.put(groupKey, listSelectedRows);
            }
            ListSelectedRow row = new ListSelectedRow();
            // srcbillid and srcentryid must hold numeric text; Long.parseLong throws
            // NumberFormatException otherwise, which aborts the whole push before any group is
            // sent.
            row.setPrimaryKeyValue(Long.parseLong(task.getString("srcbillid")));
            row.setEntryEntityKey("billentry");
            row.setEntryPrimaryKeyValue(Long.parseLong(task.getString("srcentryid")));
            listSelectedRows.add(row);
        }
        List<ConvertOperationResult> successResult = new ArrayList<>();
        List<ConvertOperationResult> results = new ArrayList<>();
        Iterator<Map.Entry<String, List<ListSelectedRow>>> pushSelectedRows = taskGroupMap.entrySet().iterator();
        // One PushArgs is reused for every group; only the selected rows change per iteration.
        PushArgs pushArgs = new PushArgs();
        pushArgs.setSourceEntityNumber("pm_purapplybill");
        pushArgs.setTargetEntityNumber("pm_purorderbill");
        pushArgs.setBuildConvReport(false);
        pushArgs.setAutoSave(true);
        pushArgs.setHasRight(false);
        pushArgs.setShowReport(true);
        pushArgs.setBuildConvReport(true);
        while (pushSelectedRows.hasNext()) {
            Map.Entry<String, List<ListSelectedRow>> next = pushSelectedRows.next();
            List<ListSelectedRow> selectedRowList = next.getValue();
            pushArgs.setSelectedRows(selectedRowList);
            // Groups of up to 20000 rows are pushed synchronously; larger groups go to a
            // background task, and their results never reach the success or failure lists.
            if (selectedRowList.size() <=20000) {
                ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);
                if (result.isSuccess()) {
                    MainEntityType mainType = EntityMetadataCache.getDataEntityType("pm_purorderbill");
                    // Reloads the generated target orders by the pm_purorderbill metadata so the
                    // relation to the source tasks can be saved.
                    List<DynamicObject> targetObjects = result.loadTargetDataObjects(BusinessDataServiceHelper::loadRefence, mainType);
                    PsscCommonUtils.saveRelation(targetObjects);
                    successResult.add(result);
                } else {
                    results.add(result);
                }
            } else {
                pushArgs.setShowReport(true);
                pushAndSaveBackGround(pushArgs, view);
            }
        }
        // Reports all groups together once the loop ends, so messages cover every synchronous
        // group.
        PsscTaskPoolUtil.dealResult(successResult, results, pushArgs, view);

    }



    /**
     * 推送需求池
     */
    private static void pushsrcdemand(IFormView view, Object[] pkIds) {
        // Demand pushes split by the "src" properties and save no relations.
        pushNormal(view, pkIds, "src", PsscCommonConstant.TASKPOOLTODEMANDBOTP, "src_demand", false);
    }

    private static void pushPurContact(IFormView view, Object[] pkIds) {
    	// No default case covers "conn", so only plugin-added properties split contracts; with
    	// none, every key is "" and all tasks form one contract group that also saves relations.
    	pushNormal(view, pkIds, "conn", null, "conm_purcontract", true);
    }
    
    /**
     * Unlike order pushes, targets here are not auto-saved, and each group carries its own "data"
     * custom parameter built from propertyMap.
     */
    private static void pushNormal(IFormView view, Object[] pkIds, String type, String rule, String targetBill, boolean saveRelation) {
    	List<String> properties = getSplitTaskProperties(type);
        DynamicObjectCollection tasks = getSelectedTaskData(properties, pkIds);
        Map<String, List<ListSelectedRow>> rowsMap = new HashMap<>(16);
        Map<String, Map<String, Object>> propertyMap = new HashMap<>(16);
        makeGroupBill(tasks, rowsMap, propertyMap, properties);
        PushArgs pushArgs = new PushArgs();
        pushArgs.setHasRight(false);
        pushArgs.setAutoSave(false);
        pushArgs.setBuildConvReport(true);
        // With a null or blank rule, no rule id is set on the push arguments.
        if (StringUtils.isNotBlank(rule)) {
        	pushArgs.setRuleId(PsscCommonConstant.TASKPOOLTODEMANDBOTP);
        }
        // Marks the push as coming from the task form so conversion-side logic can read it
        // alongside "data".
        pushArgs.getCustomParams().put("formId", "pssc_mytask");
        pushArgs.setSourceEntityNumber("pm_purapplybill");
        pushArgs.setTargetEntityNumber(targetBill);
        doPushToBill(pushArgs, rowsMap, propertyMap, view, saveRelation);
    }

    /**
     * 采购任务分单逻辑
     */
    public static void makeGroupBill(DynamicObjectCollection tasks, Map<String, List<ListSelectedRow>> rowsMap, Map<String, Map<String, Object>> propertyMap, List<String> properties) {
        // Fills rowsMap and propertyMap under the same group key, so each group's rows and its
        // entry-to-task map stay paired; both caller-supplied maps are changed in place.
        for (DynamicObject task : tasks) {
            String groupKey = makeRowKey(task, properties);
            List<ListSelectedRow> listSelectedRows = rowsMap.get(groupKey);
            ListSelectedRow row = new ListSelectedRow();
            row.setPrimaryKeyValue(Long.parseLong(task.getString("srcbillid")));
            row.setEntryEntityKey("billentry");
            row.setEntryPrimaryKeyValue(Long.parseLong(task.getString("srcentryid")));
            // Records the source entry id of this task under its group before the row is stored.
            wrapPropertyMap(groupKey, propertyMap, task);
            if (listSelectedRows != null) {
                listSelectedRows.add(row);
            } else {
                listSelectedRows = new ArrayList<>();
                listSelectedRows.add(row);
                rowsMap.put(groupKey, listSelectedRows);
            }
        }
    }

    /**
     * Pushes each non-empty group with its serialized entry-to-task map, collects the results, and
     * saves relations only when saveRelation is true.
     */
    public static void doPushToBill(PushArgs pushArgs, Map<String, List<ListSelectedRow>> rowsMap, Map<String, Map<String, Object>> propertyMap, IFormView view, boolean saveRelation) {
        Set<Map.Entry<String, List<ListSelectedRow> >> entries = rowsMap.entrySet();
        Iterator<Map.Entry<String, List<ListSelectedRow> >> iterator = entries.iterator();
        List<ConvertOperationResult> successResult = new ArrayList<>();
        List<ConvertOperationResult> results = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ListSelectedRow> > next = iterator.next();
            List<ListSelectedRow> value = next.getValue();
            if (value == null || value.size() <= 0) {
                continue;
            }
            pushArgs.setSelectedRows(value);
            Map<String, Object> propertyInfos = propertyMap.get(next.getKey());
            // Overwrites the previous group's value, e.g. a group with entry 1001 from task 5001
            // sends {"1001":5001}.
            pushArgs.getCustomParams().put("data", SerializationUtils.toJsonString(propertyInfos));
            ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);
            if (result.isSuccess()) {
                successResult.add(result);
                if (saveRelation) {
                	// Target metadata comes from the push arguments, so relation saving follows
                	// whichever bill was targeted.
                	MainEntityType mainType = EntityMetadataCache.getDataEntityType(pushArgs.getTargetEntityNumber());
                    List<DynamicObject> targetObjects = result.loadTargetDataObjects(BusinessDataServiceHelper::loadRefence, mainType);
                    PsscCommonUtils.saveRelation(targetObjects);
                }
            } else {
                results.add(result);
            }
        }
        // All collected results are reported at once after every group has been pushed.
        PsscTaskPoolUtil.dealResult(successResult, results, pushArgs, view);
    }


    /**
     * Property order decides value order in the key; an empty property list gives "" for every
     * task, putting all tasks in one group.
     */
    public static String makeRowKey(DynamicObject task, List<String> properties) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < properties.size(); i++) {
            sb.append(task.getString(properties.get(i)));
            if (i != properties.size() - 1) {
                sb.append(SPLIT);
            }
        }
        return sb.toString();
    }

    /**
     * Maps each source entry id to its task id within a group; a repeated entry id in one group
     * keeps only the last task id.
     */
    private static void wrapPropertyMap(String groupKey, Map<String, Map<String, Object>> propertyMap, DynamicObject task) {
        Map<String, Object> valuesMap = propertyMap.get(groupKey);
        if (valuesMap == null) {
            valuesMap = new HashMap<>(16);
            propertyMap.put(groupKey, valuesMap);
        }
        valuesMap.put(task.getString("srcentryid"), task.getLong("id"));

    }

    /**
     * Collecting fields in a Set drops split properties that repeat the fixed fields, so no column
     * is selected twice; rows are then read by name, not position.
     */
    public static DynamicObjectCollection getSelectedTaskData(List<String> properties, Object[] pks) {
        Set<String> selectInfos = new HashSet<>(16);
        selectInfos.addAll(properties);
        selectInfos.add("id");
        selectInfos.add("srcbillid");
        selectInfos.add("srcentryid");
        selectInfos.add("biztype");
        selectInfos.add("currency");
        selectInfos.add("sourceorg");
        selectInfos.add("sourcetype");
        selectInfos.add("srctype");
        selectInfos.add("packagegroup");
        String select = StringUtils.join(selectInfos.toArray(), ",");
        QFilter filter = new QFilter("id", "in", pks);
        // Returns only tasks whose id is among the given primary keys.
        return QueryServiceHelper.query("pssc_mytask", select, filter.toArray());
    }


    /**
     * The lambda supplies the default properties for each type, and unknown types add none.
     * callAfter then calls splitBillBasisProperties on the proxy with the same list, so the
     * properties added there extend the split.
     */
    private static List<String> getSplitTaskProperties(String type) {
        List<String> properties = new LinkedList<>();
        PluginProxy<IPsscTaskSplitBillBasis> pluginProxy = PluginProxy.create((IPsscTaskSplitBillBasis) (typeInfo, pros) -> {
            switch (typeInfo) {
                case "src":
                    pros.add("biztype");
                    pros.add("currency");
                    pros.add("srctype");
                    pros.add("packagegroup");
                    break;
                case "order":
                    pros.add("packagegroup");
                    break;
                case "pushsrcproject":
                    pros.add("sourceorg");
                    pros.add("sourcetype");
                    pros.add("srctype");
                    pros.add("packagegroup");
                    break;
                default:
                    break;
            }
        }, IPsscTaskSplitBillBasis.class, "SCM_PSSC_TASK_SPLITBILLBASIS", null);
        pluginProxy.callAfter(billBasis -> {
            billBasis.splitBillBasisProperties(type, properties);
            return null;
        });
        return properties;
    }


    private static void pushAndSaveBackGround(PushArgs args, IFormView view) {
        BackgroundTaskManager pushAndSaveJob = BackgroundTaskManager.newInstance(view);
        pushAndSaveJob.dispatchBackgroundTask(args);
        // Tells the user the push exceeded 20000 rows and now runs in the background.
        view.showTipNotification(ResManager.loadKDString("下推数量超过20000条，已转后台执行。", "PsscTaskPushList_0", "scm-pssc-formplugin"));
    }
}
