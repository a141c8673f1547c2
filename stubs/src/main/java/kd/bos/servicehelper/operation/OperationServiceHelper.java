// Stand-in for the host platform's operation service: save saves, any other operation is recorded in bos_operationlog.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
            OperateOption option) {
        if ("save".equals(operationKey)) {
            SaveServiceHelper.save(dataEntities);
        }
        List<Object> pkIds = new ArrayList<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            pkIds.add(dataEntity.getPkValue());
        }
        return "save".equals(operationKey) ? succeeded(pkIds) : executeOperate(operationKey, entityNumber, pkIds.toArray(), option);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pkIds,
            OperateOption option) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("bos_operationlog");
        log.set("op", operationKey);
        log.set("entity", entityNumber);
        log.set("ids", JSON.toJSONString(pkIds));
        log.set("variables", JSON.toJSONString(option == null ? null : option.getVariables()));
        SaveServiceHelper.save(new DynamicObject[] {log});
        List<Object> ids = new ArrayList<>();
        for (Object pkId : pkIds) {
            ids.add(pkId);
        }
        // Every id is reported as succeeded, and no validators or operation plugins run, whereas
        // the platform's operation service can fail and report errors for each bill.
        return succeeded(ids);
    }

    private static OperationResult succeeded(List<Object> pkIds) {
        OperationResult result = new OperationResult();
        result.getSuccessPkIds().addAll(pkIds);
        result.setBillCount(pkIds.size());
        return result;
    }
}
