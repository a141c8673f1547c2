// Stand-in for the host platform's data service: loads whole objects from the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /**
     * selectProperties is ignored here, so whole objects come back, while the platform's load
     * fills only the listed properties.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DataStore.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] pkIds, DynamicObjectType type) {
        List<DynamicObject> objects = new ArrayList<>(pkIds.length);
        for (Object pkId : pkIds) {
            DynamicObject object = DataStore.findById(type.getName(), pkId);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects.toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] loadRefence(Object[] pkIds, DynamicObjectType type) {
        return load(pkIds, type);
    }

    public static DynamicObject loadSingle(Object pkId, String entityName) {
        return DataStore.findById(entityName, pkId);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (DynamicObject object : DataStore.find(entityName, filters)) {
            objects.put(object.getPkValue(), object);
        }
        return objects;
    }
}
