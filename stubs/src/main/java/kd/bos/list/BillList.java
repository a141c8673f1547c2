// Stand-in for the host platform's bill list control: its entity and the selected row.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;

public class BillList {

    private final String entityId;

    private final ListSelectedRow currentSelectedRowInfo;

    public BillList(String entityId, ListSelectedRow currentSelectedRowInfo) {
        this.entityId = entityId;
        this.currentSelectedRowInfo = currentSelectedRowInfo;
    }

    public String getEntityId() {
        return entityId;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentSelectedRowInfo;
    }
}
