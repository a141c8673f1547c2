// Stand-in for the host platform's push: one target whose billentry rows point at the selected source entries.
package kd.bos.servicehelper.botp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ConvertServiceHelper {

    public static ConvertOperationResult push(PushArgs args) {
        ConvertOperationResult result = new ConvertOperationResult();
        if (args.getSelectedRows() == null || args.getSelectedRows().isEmpty()) {
            result.setMessage("No source rows are selected.");
            return result;
        }
        String source = args.getSourceEntityNumber();
        // No conversion rule maps any fields here, so the target gets only the source links,
        // whereas the platform's push fills target fields from the conversion rule.
        DynamicObject target = BusinessDataServiceHelper.newDynamicObject(args.getTargetEntityNumber());
        target.set("id", DataStore.newId());
        for (ListSelectedRow row : args.getSelectedRows()) {
            QFilter filter = new QFilter("id", "=", row.getPrimaryKeyValue())
                    .and(row.getEntryEntityKey() + ".id", "=", row.getEntryPrimaryKeyValue());
            if (!QueryServiceHelper.exists(source, filter.toArray())) {
                result.setMessage("Source entry " + row.getEntryPrimaryKeyValue() + " of " + source + " does not exist.");
                return result;
            }
            DynamicObject entry = target.getDynamicObjectCollection("billentry").addNew();
            entry.set("srcbillentity", source);
            entry.set("srcbillid", row.getPrimaryKeyValue());
            entry.set("srcbillentryid", row.getEntryPrimaryKeyValue());
        }
        if (args.isAutoSave()) {
            SaveServiceHelper.save(new DynamicObject[] {target});
            result.getTargetBillIds().add(target.getPkValue());
        } else {
            result.addCachePage(String.valueOf(DataStore.newId()), target);
        }
        result.setSuccess(true);
        return result;
    }
}
