/*
 * Sets request entry statuses from the supplier purchase-list status map built by the convert
 * helper. Status F means processing, and any other status means sourced. Only sourced entries are
 * removed from the shared set.
 */
package kd.scm.pssc.common.helper.status.manager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kd.scm.pssc.common.enums.HandleStatusEnums;
import kd.scm.pssc.common.helper.status.PsscStatusConvertHelper;

/**
 * 寻源方案状态计算器
 */
public class PsscSrcProjectStatusCalculatetor extends AbstractStatusCalculatetor {

    @Override
    protected void calcStatus(Map<String, HandleStatusEnums> statusMap, Set<String> applyentryidSet) {

        // 采购清单状态为F的置为处理中，其余置为已寻源并剔除出集合
        Map<String, String> supplierPurListMap = PsscStatusConvertHelper.getSupplierPurListStatusMap(applyentryidSet);
        Iterator<Map.Entry<String, String>> statusIterator = supplierPurListMap.entrySet().iterator();
        while (statusIterator.hasNext()) {
            Map.Entry<String, String> next = statusIterator.next();
            String srcentryid = next.getKey();
            String status = next.getValue();
            // A PROCESSING entry stays in the set, so StatusManager still treats it as pending and
            // applies the PROCESSING value from the map.
            if ("F".equals(status)) {
                statusMap.put(srcentryid, HandleStatusEnums.PROCESSING);
            } else {
                // SOURCED is written only if the entry was still in the set, so an entry decided
                // earlier keeps its earlier status.
                if (applyentryidSet.remove(srcentryid)) {
                    statusMap.put(srcentryid, HandleStatusEnums.SOURCED);
                }

            }
        }
    }

    public String getCalculatorType() {
        return "srcProject";
    }

}
