// Stand-in for the base-data application's category service: pbd_categorystrategy rows (org, basedatatype, basedataid, ismal, purorg).
package kd.bd.pbd.mservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CategoryServiceImpl {

    /**
     * Data keyed orgId-baseDataId-baseDataType to {isMal}, for the requests with a strategy.
     */
    public Map<String, Object> matchPurChaseStrategy(List<Map<String, Object>> params, String entityKey) {
        Map<String, Object> data = new HashMap<>();
        for (Map<String, Object> param : params) {
            DynamicObjectCollection rows = strategies(param);
            if (!rows.isEmpty()) {
                Map<String, Object> value = new HashMap<>(1);
                value.put("isMal", rows.get(0).getBoolean("ismal"));
                data.put(param.get("orgId") + "-" + param.get("baseDataId") + "-" + param.get("baseDataType"), value);
            }
        }
        return answer(data);
    }

    /**
     * Data keyed orgId-baseDataId-bizType-baseDataType to {orgId}, 0 without a strategy.
     */
    public Map<String, Object> batchGetPurChaseOrg(List<Map<String, Object>> params, String entityKey) {
        Map<String, Object> data = new HashMap<>();
        for (Map<String, Object> param : params) {
            DynamicObjectCollection rows = strategies(param);
            Map<String, Object> value = new HashMap<>(1);
            value.put("orgId", rows.isEmpty() ? 0L : rows.get(0).getLong("purorg"));
            data.put(param.get("orgId") + "-" + param.get("baseDataId") + "-" + param.get("bizType") + "-"
                    + param.get("baseDataType"), value);
        }
        return answer(data);
    }

    private DynamicObjectCollection strategies(Map<String, Object> param) {
        QFilter filter = new QFilter("org", "=", param.get("orgId")).and("basedatatype", "=", param.get("baseDataType"))
                .and("basedataid", "=", param.get("baseDataId"));
        return QueryServiceHelper.query("pbd_categorystrategy", "ismal,purorg", filter.toArray());
    }

    private Map<String, Object> answer(Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>(2);
        result.put("success", Boolean.TRUE);
        result.put("data", data);
        return result;
    }
}
