/*
 * Static helpers for the request-pool and purchase-task screens, with no shared state apart from a
 * logger. They read selected ids out of form parameters and copy source rows into an entry grid or
 * onto other objects. They load and save bills, fill in the sourcing organization from a remote
 * category service, write order-relation records, and resolve category ancestors. They also turn
 * operation errors into text and vet tasks before an action. The task checks share one pattern:
 * each failed check removes the task's srcentryid from the caller's list and appends one message
 * line to the caller's StringBuilder.
 */
package kd.scm.pssc.common.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.actions.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.OpenFormUtil;
import kd.scm.pssc.common.PsscOperationContext;

public class PsscCommonUtils {
    /** 日志 */
    private static final Log logger = LogFactory.getLog(PsscCommonUtils.class);

    /**
     * Builds an operation key by plain concatenation with no separators, e.g. opName "push", type
     * "a", type2 "b" gives "pssc_reqpool_pushab".
     */
    public static String getOpNumber(String opName,String type,String type2) {
        StringBuilder sb = new StringBuilder();
        sb.append("pssc_reqpool_").append(opName).append(type).append(type2);

        return sb.toString();
    }

    /**
     * Returns null when the form was opened without custom parameters; otherwise the lookup rules
     * of getHandleIdsFromParam apply.
     */
    public static Set<Long> getHandleIdsFromView(IFormView ifView, String pkIdsKey){
        FormShowParameter showParameter = ifView.getFormShowParameter();

        Map<String, Object> customParams = showParameter.getCustomParams();

        if (customParams == null) {
            return null;
        }

        return getHandleIdsFromParam(customParams, pkIdsKey);
    }

    public static Set<Long> getHandleIdsFromParam(Map<String, Object> customParams,String pkIdsKey){
        if (customParams == null) {
            return null;
        }

        Object paramObj = customParams.get(pkIdsKey);

        if (paramObj != null) {
            // The value under pkIdsKey is read as a JSON set. Otherwise a single "pkId" value
            // is wrapped in a one-element set. If neither is present, the result is null, not an
            // empty set.
            return SerializationUtils.fromJsonString(paramObj.toString(), Set.class);
        }

        paramObj = customParams.get("pkId");

        // A single id goes through object2Long, so a non-numeric "pkId" yields a set holding 0
        // rather than null.
        if (paramObj != null) {
            Set<Long> idList = new HashSet<>(1);
            idList.add(object2Long(paramObj));
            return idList;
        }

        return null;
    }
    /**
     * 将源单选中分录数据自动复制到单据分录中
     * @param view
     * @param entryentity
     * @param excFields
     * @param sourceRows
     */
    public static void setEntryDefaultValue(IFormView view, String entryentity, Set<String> excFields,
                                                DynamicObject[] sourceRows) {
        if (null==sourceRows){
            return;
        }

        // The entry is cleared first, so the grid ends up with exactly one row per element of
        // sourceRows.
        AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
        model.deleteEntryData(entryentity);
        EntryGrid entryGrid = view.getControl(entryentity);
        // Only fields placed in the grid control are candidates for copying; the first source
        // row's type decides which of them exist on the source.
        List<String> properties = DynamicObjectUtil.getContainerProperties(entryGrid);
        TableValueSetter ts = new TableValueSetter(new String[0]);
        // 复制属性数据
        DynamicObject sourceRow = sourceRows[0];
        Set<String> entryGridProperties = new HashSet<>();
        // A field is taken when it is not excluded and the source type has it. The five fields
        // named in the else branch are taken whatever the source type, but the copy loop below
        // still skips any of them found in excFields.
        if (sourceRow != null) {
            DataEntityPropertyCollection sourceProperty = sourceRow.getDynamicObjectType().getProperties();
            for (String property : properties) {
                if (!excFields.contains(property) && sourceProperty.containsKey(property)) {
                    entryGridProperties.add(property);
                }
                else if (property.equals("srcbillid") || property.equals("srcentryid") || property.equals("applyid")||
                        property.equals("bidattach")
                ||"material".equals(property)){
                    entryGridProperties.add(property);
                }
            }
        }

        // Index i in sourceRows becomes row i of the new entry rows in the TableValueSetter.
        for (int i=0;i<sourceRows.length;i++){
            DynamicObject row = sourceRows[i];
            for (String pro : entryGridProperties) {
                if(excFields.contains(pro)){
                    continue;
                }
                if (pro.equals("srcbillid")) {
                    // Both srcbillid and srcentryid receive the source row's own primary key,
                    // while applyid below takes the source row's srcbillid value.
                    ts.set(pro, row.getPkValue(), i);
                }
                else if (pro.equals("srcentryid")) {
                    ts.set("srcentryid", row.getPkValue(), i);
                }
                else if (pro.equals("applyid")) {
                    ts.set(pro, row.getString("srcbillid"), i);
                }else if (pro.equals("bidattach")){
                    // Attachments are cloned rather than shared, so the new row does not reference
                    // the source row's collection objects.
                    ts.set(pro, cloneAttachment(row, pro), i);
                }
                else if (row.get(pro) instanceof DynamicObject && "material".equals(pro)){
                    // Material is written as the referenced object's masterid_id, not its primary
                    // key; other reference fields fall to the next branch and store the referenced
                    // primary key.
                    ts.set(pro, row.getDynamicObject(pro).get("masterid_id"), i);
                }
                else if (row.get(pro) instanceof DynamicObject) {
                    ts.set(pro, row.getDynamicObject(pro).getPkValue(), i);
                }
                else {
                    ts.set(pro, row.get(pro), i);
                }
            }

        }
        // Row creation is wrapped in beginInit/endInit, and updateView afterwards refreshes the
        // grid control so the new rows appear.
        model.beginInit();
        model.batchCreateNewEntryRow(entryentity, ts);
        model.endInit();
        view.updateView(entryentity);
    }

    /*获取分录字段*/
    public static List<String> getEntryProperties(PsscOperationContext context){
        // Reads the field list of the grid named "entryentity" on the context's view.
        EntryGrid entryGrid = context.getView().getControl("entryentity");
        return DynamicObjectUtil.getContainerProperties(entryGrid);
    }

    public static Set<String> getExcludedFields() {
        // A new set is built on each call, so callers may add to or remove from it freely.
        Set<String> excludedFields = new HashSet<String>();
        excludedFields.add("srcbillno");
        excludedFields.add("reqtitle");
        excludedFields.add("material");
        excludedFields.add("materialnane");
        excludedFields.add("unit");
        excludedFields.add("qty");
        excludedFields.add("srcbillid");
        return excludedFields;
    }

    public static DynamicObject getReqPoolObj(IFormView view) {
        BillList list = view.getControl("billlistap");
        // The list's currently selected row supplies the id; if its primary key is not numeric,
        // object2Long yields 0 and the load uses id 0.
        long pkId = object2Long(list.getCurrentSelectedRowInfo().getPrimaryKeyValue());
        return BusinessDataServiceHelper.loadSingle(pkId,"pssc_reqpool_tpl");
    }

    /**
     * Parses via toString, returning 0 for null or unparsable input and logging the parse error,
     * e.g. "12" gives 12, while "abc" and "1.0" give 0.
     */
    public static long object2Long(Object objValue) {
        long value = 0;
        if(Objects.nonNull(objValue)) {
            try {
                value = Long.parseLong(objValue.toString());
            } catch (NumberFormatException e) {
                logger.error(e.getMessage());
            }
        }
        return value;
    }
    /**
     * clone附件
     *
     * @param row
     * @param pro
     * @return
     */
    public static DynamicObjectCollection cloneAttachment(DynamicObject row, String pro) {
        return cloneCols(row, pro);
    }
    /* 附件 clone方法 */
    public static DynamicObjectCollection cloneCols(DynamicObject row, String pro) {

        return cloneCols(row.getDynamicObjectCollection(pro));
    }
    /* 附件 clone方法 */
    public static DynamicObjectCollection cloneCols(DynamicObjectCollection cols) {
        // Each element is cloned through OrmUtils.clone and added to a new collection of the same
        // type.
        DynamicObjectCollection newCols = new DynamicObjectCollection(cols.getDynamicObjectType(), cols);
        for (DynamicObject col : cols) {
            DynamicObject newcol = (DynamicObject) OrmUtils.clone(col, true, true);
            newCols.add(newcol);
        }
        return newCols;
    }
    /**
     * 根据过滤条件加载单据数据
     *
     * @param entityName
     * @param qfilter
     * @return
     */
    public static DynamicObject[] loadBillObjsByQFilter(String entityName, QFilter qfilter) {
        // Queries only the id field first, then loads the full objects. With no match it returns
        // null, not an empty array.
        DynamicObjectCollection rows = QueryServiceHelper.query(entityName, "id", qfilter.toArray());
        if (rows.size() == 0) {
            return null;
        }
        Object[] pkIds = new Object[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            pkIds[i] = rows.get(i).getLong("id");
        }
        return loadBillObjsById(entityName, pkIds);
    }

    /**
     * 方法名 loadBillObjsById
     * 描述  根据单据ID加载单据数据
     * 参数 [java.lang.String, java.lang.Object[]]
     * 返回值 kd.bos.dataentity.entity.DynamicObject[]
     */
    public static DynamicObject[] loadBillObjsById(String entityName, Object[] pkIds) {
        // An empty object of entityName is created only to obtain its type, which tells load what
        // to read.
        return BusinessDataServiceHelper.load(pkIds,
                BusinessDataServiceHelper.newDynamicObject(entityName).getDynamicObjectType());
    }


    /**
     * 获取页面自定义参数值
     */
    public static Object getCustomParamValue(IFormView currView, String paramKey) {
        Map<String, Object> paramMap = getCustomParamMap(currView);

        // Both a null map and an empty map give null, the same result as a missing key.
        if (null == paramMap || paramMap.size() == 0) {
            return null;
        }
        return paramMap.get(paramKey);
    }

    /**
     * <p>
     * 方法名 getCustomParamMap
     * 描述  获取formShowParameter得CustomParamMap
     * 参数 [kd.bos.form.IFormView]
     * 返回值 java.util.Map<java.lang.String,java.lang.Object>
     */
    public static Map<String, Object> getCustomParamMap(IFormView currView) {
        FormShowParameter formShowParameter = currView.getFormShowParameter();
        return formShowParameter.getCustomParams();
    }

    /**
     * 方法名 saveDynamicObjects
     * 描述  保存单据
     * 参数 [kd.bos.dataentity.entity.DynamicObject[]]
     * 返回值 java.lang.Object[]
     */
    public static Object[] saveDynamicObjects(DynamicObject[] objs) {
        // Null or empty input returns null without calling the save service.
        if (objs == null || objs.length == 0) {
            return null;
        }
        return SaveServiceHelper.save(objs);
    }
    /**
     * 将源单选中分录数据自动复制到单据分录中
     *
     * @param oldObj:原来对象
     * @param newObj:新对象
     * @param excFields:配置的不用赋值字段
     */
    public static void copyDynamicObjectValue(DynamicObject oldObj, DynamicObject newObj, List<String> properties, Set<String> excFields, int seq) {
        // Delegates with an empty suffix, so target field names match the source names.
        copyDynamicObjectValue(oldObj, newObj, properties, excFields, seq,"");
    }
    /**
     * 将源单选中分录数据自动复制到单据分录中
     *
     * @param oldObj:原来对象
     * @param newObj:新对象
     * @param excFields:配置的不用赋值字段
     * @param fieldsSuffix:追加到目标字段名后的后缀
     */
    public static void copyDynamicObjectValue(DynamicObject oldObj, DynamicObject newObj, List<String> properties, Set<String> excFields, int seq, String fieldsSuffix) {
        // fieldsSuffix is appended after the target field name. For example, "qty" with "_src"
        // writes "qty_src".
        if (null == fieldsSuffix) {
            fieldsSuffix = "";
        }
        // Target fields are looked up in the new object's type; setValue silently skips any name
        // it lacks.
        DataEntityPropertyCollection propertySet = newObj.getDynamicObjectType().getProperties();
        for (String property : properties) {
            if (null != excFields && excFields.size() > 0 && excFields.contains(property)) {
                continue;
            }
            Object objValue = oldObj.get(property);
            if (objValue instanceof DynamicObject && "material".equals(property)) {
                // Material goes to "material.masterid_id" with the referenced primary key, and
                // fieldsSuffix is not applied in this branch.
                setValue(newObj, propertySet,  property+".masterid_id", ((DynamicObject) objValue).getPkValue());
            }
            else if (objValue instanceof DynamicObject) {
                setValue(newObj, propertySet,  property+fieldsSuffix, ((DynamicObject) objValue).getPkValue());
            }
            else if (objValue instanceof DynamicObjectCollection) {
                // Collections are cloned element by element, so the target never shares the
                // source's entry objects.
                setValue(newObj, propertySet,property+fieldsSuffix,  cloneCols(oldObj, property));
            }
            else {
                setValue(newObj, propertySet,property+fieldsSuffix, objValue);
            }

        }
        // A non-negative seq is written to "seq" unless the copied list contains "fseq", e.g. seq
        // 3 sets seq to 3, while seq -1 leaves it unchanged.
        if (seq >= 0 && !properties.contains("fseq")) {
            newObj.set("seq", seq);
        }
    }

    private static void setValue(DynamicObject newObj, DataEntityPropertyCollection propertySet, String property, Object value) {
        if (propertySet.containsKey(property)) {
            newObj.set(property,  value);
        }
    }
    /**
     * 设置寻源组织
     *
     * @param targetObjects
     */
    public static void setSourceOrg(List<DynamicObject> targetObjects,boolean isHandOperation) {
        // 获取品类所对应的采购组织
        Map<String, Map<String, Object>> orgData = getPurOrgByCategory(targetObjects);

        // A null map means no row had usable parameters or the service call failed, and no object
        // is changed.
        if (orgData != null) {
            for (DynamicObject targetObject : targetObjects) {
                // The key is rebuilt from the same reqorg, material and category fields used to
                // build the request, so each object finds its own entry in the service result.
                String rowKey = getRowKey(targetObject);

                Map<String, Object> valMap = orgData.get(rowKey);
                if (null == valMap) {
                    continue;
                }
                long sourceorg=targetObject.getLong("sourceorg.id");
                // An object that already has a sourcing organization keeps it, unless the call
                // comes from a manual operation, which overwrites it.
                if ( sourceorg != 0&&!isHandOperation) {
                    continue;
                }

                Long orgId = (Long) valMap.get("orgId");
                // A positive orgId from the service is used; otherwise the object's own purorg_id
                // is copied into sourceorg_id.
                if (orgId > 0) {
                    targetObject.set("sourceorg_id", orgId);
                } else {//当品类控制策略不存在时，从采购组织中获取
                    targetObject.set("sourceorg_id", targetObject.getLong("purorg_id"));
                    continue;
                }
            }
        }
    }

    /**
     * 为处理获取多次品类采购组织的情况，
     *
     * @param rowList
     * @return
     */
    public static Map<String, Map<String, Object>> getPurOrgByCategory(List<DynamicObject> rowList) {
        List<Map<String, Object>> paramMaps = new ArrayList<>(rowList.size());

        for (DynamicObject row : rowList) {
            Map<String, Object> rowParamMap = getParamMap(row);
            // Rows lacking a request organization, or lacking both material and category, produce
            // an empty map and are left out of the request.
            if (rowParamMap.size() == 0) {
                continue;
            }
            paramMaps.add(rowParamMap);
        }
        if (paramMaps.isEmpty()) {
            return null;
        }
        // 调用获取品类所对应的采购组织接口

        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("bd", "pbd", "ICategoryService", "batchGetPurChaseOrg", new Object[]{paramMaps, "pssc_mytask"});

        Map<String, Map<String, Object>> data = null;
        if (null != result) {
            Object success = result.get("success");
            // Data is returned only when the result flags success as true. A missing result, a
            // missing flag or a false flag gives null.
            if (null != success && (boolean) success) {
                data = (Map<String, Map<String, Object>>) result.get("data");
            }
        }
        return data;
    }

    /**
     * 获取参数
     *
     * @param row
     * @return
     */
    private static Map<String, Object> getParamMap(DynamicObject row) {
        Long baseDataId = 0L;
        String baseDataType = "";
        Map<String, Object> rowParamMap = new HashMap<>(4);
        Long reqOrgId = row.getLong("reqorg.id");
        // With no request organization the empty map is returned, and the caller drops the row.
        if (reqOrgId == 0) {
            //物料分类与申请组织必须录入
            return rowParamMap;
        } else {
            Long matId = row.getLong("material.id");
            Long categoryId = row.getLong("category.id");
            // Material takes priority: type "2" with the material id when present, otherwise type
            // "1" with the category id.
            if (matId > 0) {
                baseDataType = "2";
                baseDataId = matId;
            } else {
                baseDataType = "1";
                baseDataId = categoryId;
            }
            if (matId == 0 && categoryId == 0) {
                return rowParamMap;
            }
            rowParamMap.put("orgId", reqOrgId);
            rowParamMap.put("baseDataType", baseDataType);
            rowParamMap.put("baseDataId", baseDataId);
            // bizType is fixed at "2", matching the '2' placed third in getRowKey.
            rowParamMap.put("bizType", "2");
        }
        return rowParamMap;
    }


    /**
     * 获取多次相同品类去重
     *
     * @param row
     * @return
     */
    private static String getRowKey(DynamicObject row) {
        StringBuilder rowKeySb = new StringBuilder();

        Long baseDataId = 0L;
        String baseDataType = "";
        // Unlike getParamMap, this does not require the request organization or any id to be
        // non-zero; it only has to reproduce the key for rows that were sent.
        Long reqOrgId = row.getLong("reqorg.id");

        Long matId = row.getLong("material.id");
        if (matId > 0) {
            baseDataType = "2";
            baseDataId = matId;
        } else {
            Long categoryId = row.getLong("category.id");
            baseDataType = "1";
            baseDataId = categoryId;
        }
        // Format is reqorg-baseDataId-2-baseDataType, e.g. reqorg 100 with material 5 gives
        // "100-5-2-2", and reqorg 100 with no material and category 7 gives "100-7-2-1".
        rowKeySb.append(reqOrgId).append('-').append(baseDataId).append('-').append('2').append('-').append(baseDataType);
        return rowKeySb.toString();
    }

    /**
     * 显示审批方法
     *
     * @param
     */
    public static void showApproveBill(QFilter filter, IFormView view) {
        // Only ids are loaded, and they are used to build the list filter below.
        DynamicObject[] approvebill = BusinessDataServiceHelper.load("pssc_task_approve", "id", filter.toArray());
        if(approvebill == null || approvebill.length==0) {
            String message = ResManager.loadKDString("不存在审批记录", "PsscCommonUtils_0", "scm-pssc-common");
            view.showTipNotification(message);
            return ;
        }
        ArrayList<Object> idlist = new ArrayList<>();
        for (DynamicObject dynamicObject : approvebill) {
            idlist.add(dynamicObject.get("id"));
        }
        QFilter idfilter = new QFilter("id", "in", idlist);
        // Opens the pssc_task_approve list in a new main tab, limited to exactly the matched
        // record ids.
        OpenFormUtil.openListPage(view, "pssc_task_approve", ShowType.MainNewTabPage,
                null, idfilter, null);
    }

    /**
     * 方法名 saveRelation
     * 描述  保存订单来源关系
     * 参数 [java.util.List<kd.bos.dataentity.entity.DynamicObject>]
     */
    public static void saveRelation(List<DynamicObject> targetObjects) {
        List<DynamicObject> datalist = new ArrayList<DynamicObject>(16);
        long orderid;
        // One timestamp is taken for the whole batch, so every relation record written by this
        // call shares the same createdate.
        Date now = TimeServiceHelper.now();
        for (DynamicObject targetObject : targetObjects)
        {
            orderid = targetObject.getLong("id");
            DynamicObjectCollection billentrys = null;
            String srcBillEntryId = null;
            DataEntityPropertyCollection properties = targetObject.getDynamicObjectType().getProperties();
            DynamicObjectType dynamicObjectType = targetObject.getDynamicObjectType();
            // "billentry" is checked before "entryentity"; each has its own source-entry field
            // name, "srcbillentryid" or "sourceentryid".
            if (properties.containsKey("billentry")) {
                billentrys = targetObject.getDynamicObjectCollection("billentry");
                DataEntityPropertyCollection entryProperties = billentrys.getDynamicObjectType().getProperties();
                if (!entryProperties.containsKey("srcbillentryid")) {
                    // This return, like the one below, leaves the whole method at once, so records
                    // gathered for earlier objects are not saved either.
                    return;
                }
                srcBillEntryId = "srcbillentryid";
            } else if (properties.containsKey("entryentity")) {
                billentrys = targetObject.getDynamicObjectCollection("entryentity");
                DataEntityPropertyCollection entryProperties = billentrys.getDynamicObjectType().getProperties();
                if (!entryProperties.containsKey("sourceentryid")) {
                    return;
                }
                srcBillEntryId = "sourceentryid";
            }
            if (billentrys != null && srcBillEntryId != null) {
                for (DynamicObject billentry : billentrys) {
                    // One pssc_order_relation record is made per entry row, holding the order id,
                    // the entry's source entry id and the target object's entity name.
                    DynamicObject data = BusinessDataServiceHelper.newDynamicObject("pssc_order_relation");
                    data.set("orderid", orderid);
                    data.set("ordersrcentryid", billentry.getString(srcBillEntryId));//订单分录的来源分录
                    data.set("createdate", now);
                    data.set("billentity", dynamicObjectType.getName());
                    datalist.add(data);
                }
            }
        }
        // All relation records from every target object are saved in a single call.
        SaveServiceHelper.save(datalist.toArray(new DynamicObject[0]));
    }

    /**
     * 根据物料分类获取树节点数据
     *
     * @param categoryIds
     * @param standardId
     * @return
     */
    public static Map<Long, LinkedList<Long>> getLongNumMapByCategory(Set<Long> categoryIds, Long standardId) {
        // Returns, for each category id found, the ids along its long number from itself up to the
        // root.
        Map<Long, LinkedList<Long>> resultMap = new HashMap<>();

        Map<Long, LinkedList<String>> longNumbers = new HashMap<>();

        Set<String> numbers = new HashSet<>();
        QFilter qFilter = new QFilter("id", "in", categoryIds);
        qFilter.and("standard", "=", standardId);

        // First query: reads each category's long number, limited to the given ids and standard.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("PsscCommonUtils_number", "bd_materialgroup", "id,number,longnumber", new QFilter[]{qFilter}, null)) {
            for (Row row : dataSet) {


                LinkedList<String> number = longNumbers.get(row.getLong("id"));
                if (number == null) {
                    number = new LinkedList<>();
                    longNumbers.put(row.getLong("id"), number);
                }
                if (StringUtils.isNotBlank(row.getString("longnumber"))) {
                    // The long number is split on "!" and walked from the end, so the list starts
                    // at the category itself. For example, "01!0102!010203" gives ["010203",
                    // "0102", "01"].
                    String[] longnumbers = row.getString("longnumber").split("!");

                    // 从当前节点向上逐级记录长编码中的各级编码
                    for (int i = longnumbers.length - 1; i >= 0; i--) {
                        number.add(longnumbers[i]);
                        numbers.add(longnumbers[i]);
                    }
                }
            }

        }
        // If no category had a long number, the second query is skipped and an empty map is
        // returned.
        if (numbers.size() > 0) {
            Map<String, Long> categoryNumber = new HashMap<>();
            qFilter = new QFilter("number", "in", numbers);
            qFilter.and("standard", "=", standardId);
            // Second query: maps each level number to its id within the same standard.
            try (DataSet dataSet = QueryServiceHelper.queryDataSet("PsscCommonUtils_group", "bd_materialgroup", "id,number", new QFilter[]{qFilter}, null)) {
                for (Row row : dataSet) {

                    categoryNumber.put(row.getString("number"), row.getLong("id"));
                }
            }

            for (Iterator<Map.Entry<Long, LinkedList<String>>> iterator = longNumbers.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Long, LinkedList<String>> next = iterator.next();
                Long key = next.getKey();
                LinkedList<Long> ancestorIds = resultMap.get(key);
                if (ancestorIds == null) {
                    ancestorIds = new LinkedList<>();
                    resultMap.put(key, ancestorIds);
                }
                LinkedList<String> value = next.getValue();
                for (String levelNumber : value) {
                    // A level number missing from the second query adds a null in its place, so
                    // list positions still match levels.
                    ancestorIds.add(categoryNumber.get(levelNumber));
                }

            }
        }
        return resultMap;
    }

    public static String dealOperationResult(OperationResult result, boolean isFormPlugin) {
        StringBuilder sb = new StringBuilder();
        // Only validation errors are read; their messages are rewritten in place as well as
        // collected.
        ValidateResultCollection col = result.getValidateResult();
        Map<Object, String> billNos = result.getBillNos();
        List<ValidateResult> list = col.getValidateErrors();
        for (ValidateResult vr : list) {
            List<OperateErrorInfo> errInfoList = vr.getAllErrorInfo();
            for (OperateErrorInfo info : errInfoList) {
                Object pkValue = info.getPkValue();
                String number;
                // Form plugins look up bill numbers by the raw primary key, while other callers
                // use its string form.
                if (isFormPlugin) {
                    number = billNos.get(pkValue);
                } else {
                    number = billNos.get(String.valueOf(pkValue));
                }
                if (kd.bos.util.StringUtils.isNotEmpty(info.getMessage())) {
                    // The "{number}" placeholder is replaced with the bill number, or with an
                    // empty string when none is found. Each message ends with '\n', and empty
                    // messages are skipped.
                    String message = info.getMessage().replace("{number}", number == null ? "" : number);
                    info.setMessage(message);
                    sb.append(message);
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Null arguments end the check silently. A task can fail several checks and add one message
     * line for each.
     */
    public static void businessCheck(DynamicObject[] tasks, ArrayList<String> srcentryidList, long currUserId, StringBuilder stringBuilder) {
        if (tasks==null || stringBuilder==null ||srcentryidList==null){
            return;
        }
        for (DynamicObject task : tasks) {
            checkHandelAndApprove(task, srcentryidList, currUserId, stringBuilder);
            // 校验处理状态，如果是“暂挂”或者“已终止”，不允许操作
            businessCheckSuspend( task, srcentryidList, stringBuilder);
        }
    }


    /**
     * Runs the same handler and approval checks as businessCheck, but ends with the unsuspend
     * status check.
     */
    public static void businessCheckInUnsuspend(DynamicObject[] tasks, ArrayList<String> srcentryidList, long currUserId, StringBuilder stringBuilder) {
        if (tasks==null || stringBuilder==null ||srcentryidList==null){
            return;
        }
        for (DynamicObject task : tasks) {
            checkHandelAndApprove(task, srcentryidList, currUserId, stringBuilder);
            // 校验处理状态，如果不是“暂挂”，不允许取消暂挂
            businessUnsuspend( task, srcentryidList, stringBuilder);
        }
    }

    public static void businessUnsuspend(DynamicObject task, ArrayList<String> srcentryidList, StringBuilder stringBuilder) {
        // Only status "G" passes. Any other value, including an empty one, removes the task and
        // adds a message.
        if (task==null || stringBuilder==null ||srcentryidList==null
                ||"G".equals(task.getString("handlestatus"))){
            return;
        }

        // Removes the first matching srcentryid from the list; removing one that is already gone
        // has no effect.
        srcentryidList.remove(task.getString("srcentryid"));
        stringBuilder.append(String.format(ResManager.loadKDString("采购任务“%s”只有处理状态为“暂挂”的任务，才允许取消暂挂。", "PsscCommonUtils_4", "scm-pssc-common")
                , task.getString("number"))).append(System.lineSeparator());
    }

    public static void checkHandelAndApprove(DynamicObject task, ArrayList<String> srcentryidList, long currUserId, StringBuilder stringBuilder) {
        if ( task==null ||stringBuilder==null ||srcentryidList==null){
            return;
        }
        //校验处理人，如果不是当前用户，不允许操作
        if (task.getLong("handleuser_id")!=0 && task.getLong("handleuser_id") != currUserId) {
            srcentryidList.remove(task.getString("srcentryid"));
            stringBuilder.append(String.format(ResManager.loadKDString("您不是任务“%s”的处理人，不允许操作，请重新选择。", "PsscCommonUtils_1", "scm-pssc-common")
                    , task.getString("number"))).append(System.lineSeparator());
        }
        // 校验审批状态，如果是“审批中”，不允许操作
        checkApprove(task, srcentryidList, stringBuilder);
    }

    public static void checkApprove(DynamicObject task, ArrayList<String> srcentryidList, StringBuilder stringBuilder) {
        if ( task ==null|| stringBuilder==null ||srcentryidList==null||
                !"A".equals(task.getString("approvestatus"))){
            return;
        }
        srcentryidList.remove(task.getString("srcentryid"));
        stringBuilder.append(String.format(ResManager.loadKDString("任务“%s”：审批状态为“审批中”，不允许操作，请重新选择。", "PsscCommonUtils_2", "scm-pssc-common")
                , task.getString("number"))).append(System.lineSeparator());
    }

    public static void businessCheckSuspend(DynamicObject task, ArrayList<String> srcentryidList, StringBuilder stringBuilder) {

        // The task fails when handlestatus is "F" or "G"; every other value passes.
        if (task==null || stringBuilder==null ||srcentryidList==null
                ||(!"F".equals(task.getString("handlestatus")) &&
                !"G".equals(task.getString("handlestatus")))){
            return;
        }
        srcentryidList.remove(task.getString("srcentryid"));
        stringBuilder.append(String.format(ResManager.loadKDString("采购任务“%s”的处理状态为“暂挂”或“已终止”，不允许操作，请重新选择。", "PsscCommonUtils_3", "scm-pssc-common")
                , task.getString("number"))).append(System.lineSeparator());
    }


}
