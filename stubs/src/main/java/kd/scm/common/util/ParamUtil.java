// Stand-in for the supply-chain common parameter utility: reads bos_appparam rows (appid, org, key, value); org 0 holds system values.
package kd.scm.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ParamUtil {

    public static Map<String, String> getParam(String appId, String key, Set<String> orgIds) {
        Map<String, String> values = new HashMap<>();
        for (DynamicObject row : rows(appId, key, orgIds)) {
            values.put(row.getString("org"), String.valueOf(row.get("value")));
        }
        return values;
    }

    public static String getParam(String appId, String key) {
        Object value = getParamObjByOrg(appId, key, "0");
        return value == null ? null : value.toString();
    }

    public static String getSysCtrlParam(String appId, String key) {
        return getParam(appId, key);
    }

    public static Object getParamObjByOrg(String appId, String key, String orgId) {
        DynamicObjectCollection rows = rows(appId, key, orgId);
        return rows.isEmpty() ? null : rows.get(0).get("value");
    }

    private static DynamicObjectCollection rows(String appId, String key, Object orgIds) {
        QFilter filter = new QFilter("appid", "=", appId).and("key", "=", key).and("org", "in", orgIds);
        return QueryServiceHelper.query("bos_appparam", "org,value", filter.toArray());
    }
}
