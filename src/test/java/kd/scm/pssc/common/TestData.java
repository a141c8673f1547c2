/*
 * Test fixture helpers. reset empties the data store and sets USER as the current user. object,
 * save, row and fill build records from alternating field name and value arguments, in the same
 * pattern as the example program.
 */
package kd.scm.pssc.common;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Test data in the stand-in's store, as the host would hold it.
 */
public final class TestData {

    public static final long USER = 7L;

    private TestData() {
    }

    /**
     * An empty store and the current user USER.
     */
    public static void reset() {
        // Every test calls this first, so no records leak between tests and code that reads the
        // current user sees USER.
        DataStore.clear();
        RequestContext.set(new RequestContext(USER, "Li Lei", "acct-1"));
    }

    public static DynamicObject object(String entity, Object... fieldValues) {
        return fill(BusinessDataServiceHelper.newDynamicObject(entity), fieldValues);
    }

    public static DynamicObject save(String entity, Object... fieldValues) {
        return save(object(entity, fieldValues));
    }

    public static DynamicObject save(DynamicObject object) {
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }

    public static DynamicObject row(DynamicObject parent, String entry, Object... fieldValues) {
        return fill(parent.getDynamicObjectCollection(entry).addNew(), fieldValues);
    }

    public static DynamicObject load(DynamicObject object) {
        // Reads a fresh copy by primary key and the object's entity name, so assertions see stored
        // state; the tests expect null once the record has been deleted.
        return BusinessDataServiceHelper.loadSingle(object.getPkValue(), object.getDynamicObjectType().getName());
    }

    /**
     * Returns the object so calls can chain; an odd argument count throws on the missing value.
     */
    public static DynamicObject fill(DynamicObject object, Object... fieldValues) {
        for (int i = 0; i < fieldValues.length; i += 2) {
            object.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return object;
    }
}
