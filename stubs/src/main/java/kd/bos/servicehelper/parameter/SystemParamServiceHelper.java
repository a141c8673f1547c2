// Stand-in for the host platform's parameter service: reads bos_appparam rows (appid, org, key, value).
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemParamServiceHelper {

    public static Map<String, Map<String, Object>> loadBatchAppParameterByOrgFromCache(AppParam appParam, List<Long> orgIds) {
        QFilter filter = new QFilter("appid", "=", appParam.getAppId()).and("org", "in", orgIds);
        Map<String, Map<String, Object>> params = new HashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_appparam", "org,key,value", filter.toArray())) {
            params.computeIfAbsent(row.getString("org"), org -> new HashMap<>()).put(row.getString("key"), row.get("value"));
        }
        return params;
    }
}
