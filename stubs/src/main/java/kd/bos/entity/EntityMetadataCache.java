// Stand-in for the host platform's metadata cache: one type per entity, operations from bos_entityoperate.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String entityName) {
        return TYPES.computeIfAbsent(entityName, MainEntityType::new);
    }

    public static Map<String, Object> getDataEntityOperate(String entityName, String operationKey) {
        QFilter filter = new QFilter("entity", "=", entityName).and("key", "=", operationKey);
        DynamicObjectCollection rows = QueryServiceHelper.query("bos_entityoperate", "permissionid", filter.toArray());
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, Object> operation = new HashMap<>(1);
        operation.put("permissionId", rows.get(0).get("permissionid"));
        return operation;
    }
}
