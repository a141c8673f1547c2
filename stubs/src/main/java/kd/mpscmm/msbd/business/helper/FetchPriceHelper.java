// Stand-in for the master-data application's price fetch: pbd_pricelist rows (org, material master id, priceandtax).
package kd.mpscmm.msbd.business.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class FetchPriceHelper {

    /**
     * Per org, "<task pk>$$priceandtax" to the price of each task whose material has one there.
     */
    public static Map<Long, Map<String, Object>> integrationFetchPrice(Map<Long, List<DynamicObject>> billMap,
            String entityKey, Map<String, Object> otherParams) {
        Map<Long, Map<String, Object>> prices = new HashMap<>(billMap.size());
        billMap.forEach((orgId, bills) -> {
            Map<String, Object> orgPrices = new HashMap<>(bills.size());
            for (DynamicObject bill : bills) {
                QFilter filter = new QFilter("org", "=", orgId).and("material", "=", bill.getLong("material.masterid_id"));
                DynamicObjectCollection rows = QueryServiceHelper.query("pbd_pricelist", "priceandtax", filter.toArray());
                if (!rows.isEmpty()) {
                    orgPrices.put(bill.getPkValue() + "$$priceandtax", rows.get(0).getBigDecimal("priceandtax"));
                }
            }
            prices.put(orgId, orgPrices);
        });
        return prices;
    }
}
