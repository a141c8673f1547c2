/*
 * Adds ids to a multi-select basedata field of a bill without duplicating ones already held;
 * existing rows are never removed.
 */
package kd.scm.pssc.common.utils;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scm.pssc.common.constant.PsscCommonConstant;

/**
 * 多选基础资料
 */
public class MultiBasedataUtils {

    /**
     * 为多选基础资料字段补充尚未包含的资料
     *
     * @param bill 单据
     * @param ids 资料id
     * @param field 多选基础资料字段
     */
    public static void setMultiBasedataForBillObj(DynamicObject bill, Set<Long> ids, String field) {
        String idField = PsscCommonConstant.FBASEDATAID + PsscCommonConstant._ID;
        DynamicObjectCollection rows = bill.getDynamicObjectCollection(field);
        Set<Long> heldIds = new HashSet<>(rows.size());
        for (DynamicObject row : rows) {
            heldIds.add(row.getLong(idField));
        }
        for (Long id : ids) {
            // add returns false for an id already held or already added in this call; for example,
            // held {1,2} with ids {2,3,3} adds one row, for 3.
            if (heldIds.add(id)) {
                rows.addNew().set(idField, id);
            }
        }
    }
}
