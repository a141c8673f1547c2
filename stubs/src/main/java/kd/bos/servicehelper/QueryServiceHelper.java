// Stand-in for the host platform's query service: flat rows from the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return DataStore.query(entityName, selectFields, filters);
    }

    /**
     * orderBys is ignored here, so rows keep the in-memory store's order instead of being sorted
     * by the given fields as the platform's query does.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return query(entityName, selectFields, filters);
    }

    public static DynamicObjectCollection query(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys) {
        return query(entityName, selectFields, filters);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys) {
        return new DataSet(query(entityName, selectFields, filters));
    }

    /**
     * orderBys and limit are both ignored here, so every matching key comes back in store order,
     * while the platform sorts the keys and caps how many it returns.
     */
    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBys, int limit) {
        List<Object> pkIds = new ArrayList<>();
        for (DynamicObject object : DataStore.find(entityName, filters)) {
            pkIds.add(object.getPkValue());
        }
        return pkIds;
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !DataStore.find(entityName, filters).isEmpty();
    }
}
