// Stand-in for the host platform's ORM utilities: a deep copy of a data object.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class OrmUtils {

    /**
     * Both flags are ignored, so the copy always keeps its primary key. The platform clears the
     * key when clearPrimaryKeyValue is true.
     */
    public static Object clone(DynamicObject object, boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
        return copy(object);
    }

    /**
     * Copies the object, its entries and the objects it refers to.
     */
    public static DynamicObject copy(DynamicObject object) {
        DynamicObject copy = new DynamicObject(object.getDynamicObjectType());
        for (String name : object.getDynamicObjectType().getProperties().keySet()) {
            Object value = object.get(name);
            if (value instanceof DynamicObject) {
                value = copy((DynamicObject) value);
            } else if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection copies = new DynamicObjectCollection(rows.getDynamicObjectType(), copy);
                rows.forEach(row -> copies.add(copy(row)));
                value = copies;
            }
            if (value != null) {
                copy.set(name, value);
            }
        }
        return copy;
    }
}
