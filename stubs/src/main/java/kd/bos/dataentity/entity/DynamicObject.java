// Stand-in for the host platform's data object: a type and a map of values.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    /**
     * Reads a field; "x.y" reads y of the object x refers to, "x_id" and "x.id" the id of what x holds.
     */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object ref = get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if ("id".equals(rest)) {
                return idOf(ref);
            }
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get(rest) : null;
        }
        if (name.endsWith("_id")) {
            return idOf(values.get(name.substring(0, name.length() - 3)));
        }
        // An unknown field gives null here. The platform's object throws for a field its type does
        // not declare.
        return values.get(name);
    }

    /**
     * Stores a value; "x_id" stores the bare id under x.
     */
    public void set(String name, Object value) {
        if (name.endsWith("_id")) {
            name = name.substring(0, name.length() - 3);
        }
        // Any name is stored and added to the type here. The platform's object rejects a field its
        // type does not declare.
        values.put(name, value);
        type.addProperty(name, value instanceof DynamicObjectCollection
                ? ((DynamicObjectCollection) value).getDynamicObjectType() : null);
    }

    public String getString(String name) {
        Object value = idOf(get(name));
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = idOf(get(name));
        if (value == null || "".equals(value)) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null) {
            return BigDecimal.ZERO;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    /**
     * An absent entry is created empty and kept.
     */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = values.get(name);
        if (!(value instanceof DynamicObjectCollection)) {
            value = new DynamicObjectCollection(type.getEntryType(name), this);
            set(name, value);
        }
        return (DynamicObjectCollection) value;
    }

    /**
     * The JSON of the values: entries as arrays, referenced objects nested.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(toMap(this));
    }

    private static Object toMap(Object value) {
        if (value instanceof DynamicObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((DynamicObject) value).values.forEach((key, item) -> map.put(key, toMap(item)));
            return map;
        }
        if (value instanceof DynamicObjectCollection) {
            List<Object> rows = new ArrayList<>();
            ((DynamicObjectCollection) value).forEach(row -> rows.add(toMap(row)));
            return rows;
        }
        return value;
    }

    private static Object idOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }
}
