// Stand-in for the host platform's database: one in-memory table per entity, read and written by the service helpers.
package kd.bos.orm;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public final class DataStore {

    private static final Map<String, Map<String, DynamicObject>> TABLES = new HashMap<>();

    private static final AtomicLong IDS = new AtomicLong(1000000000000L);

    private DataStore() {
    }

    /**
     * Empties every table, as a fresh database.
     */
    public static synchronized void clear() {
        TABLES.clear();
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    /**
     * Gives objects and entry rows without an id a new one and stores a copy of each object.
     */
    public static synchronized DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            assignIds(object);
            table(object.getDynamicObjectType().getName()).put(text(object.getPkValue()), OrmUtils.copy(object));
        }
        return objects;
    }

    private static void assignIds(DynamicObject object) {
        if (object.getLong("id") == 0L) {
            object.set("id", newId());
        }
        for (String name : object.getDynamicObjectType().getProperties().keySet()) {
            Object value = object.get(name);
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(DataStore::assignIds);
            }
        }
    }

    /**
     * Copies of the objects of the entity that match every filter.
     */
    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject object : table(entity).values()) {
            if (matches(object, filters, null, null)) {
                found.add(OrmUtils.copy(object));
            }
        }
        return found;
    }

    public static synchronized DynamicObject findById(String entity, Object pk) {
        DynamicObject object = table(entity).get(text(pk));
        return object == null ? null : OrmUtils.copy(object);
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        List<String> ids = new ArrayList<>();
        for (DynamicObject object : find(entity, filters)) {
            ids.add(text(object.getPkValue()));
        }
        table(entity).keySet().removeAll(ids);
        return ids.size();
    }

    /**
     * Flat rows keyed by alias; one row per entry row when the select names fields of an entry.
     */
    public static synchronized DynamicObjectCollection query(String entity, String select, QFilter[] filters) {
        List<String[]> columns = new ArrayList<>();
        String entry = null;
        for (String part : select.split(",")) {
            String[] words = part.trim().split("\\s+");
            columns.add(new String[] {words[0], words[words.length - 1]});
            String head = words[0].split("\\.")[0];
            if (EntityMetadataCache.getDataEntityType(entity).getProperties().get(head) != null) {
                entry = head;
            }
        }
        DynamicObjectCollection result = new DynamicObjectCollection(new DynamicObjectType(entity), null);
        for (DynamicObject object : table(entity).values()) {
            List<DynamicObject> rows = entry == null ? Arrays.asList((DynamicObject) null) : rows(object, entry);
            for (DynamicObject row : rows) {
                if (matches(object, filters, entry, row)) {
                    DynamicObject flat = result.addNew();
                    for (String[] column : columns) {
                        Object value = value(object, column[0], entry, row);
                        flat.set(column[1], value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                    }
                }
            }
        }
        return result;
    }

    private static boolean matches(DynamicObject object, QFilter[] filters, String entry, DynamicObject row) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !matches(object, filter, entry, row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean matches(DynamicObject object, QFilter filter, String entry, DynamicObject row) {
        boolean result = test(object, filter, entry, row);
        for (Map.Entry<String, QFilter> nest : filter.getNests()) {
            boolean next = matches(object, nest.getValue(), entry, row);
            result = "and".equals(nest.getKey()) ? result && next : result || next;
        }
        return result;
    }

    private static boolean test(DynamicObject object, QFilter filter, String entry, DynamicObject row) {
        String property = filter.getProperty();
        List<Object> candidates = new ArrayList<>();
        String head = property.split("\\.")[0];
        if (property.matches("\\d+")) {
            candidates.add(property);
        } else if (property.contains(".") && !head.equals(entry)
                && object.getDynamicObjectType().getProperties().get(head) != null) {
            for (DynamicObject entryRow : rows(object, head)) {
                candidates.add(value(object, property, head, entryRow));
            }
        } else {
            candidates.add(value(object, property, entry, row));
        }
        List<String> values = new ArrayList<>();
        Object value = filter.getValue();
        if (value instanceof Collection) {
            ((Collection<?>) value).forEach(item -> values.add(text(item)));
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                values.add(text(Array.get(value, i)));
            }
        } else {
            values.add(text(value));
        }
        // Only "not in" is told apart here: every other compare type, such as ">" or "like", is
        // tested as a text match against one of the values, unlike the platform's queries, which
        // compare by the operator.
        boolean notIn = "not in".equals(filter.getCP());
        for (Object candidate : candidates) {
            if (values.contains(text(candidate)) != notIn) {
                return true;
            }
        }
        return false;
    }

    private static Object value(DynamicObject object, String path, String entry, DynamicObject row) {
        if (entry != null && path.startsWith(entry + ".")) {
            return row.get(path.substring(entry.length() + 1));
        }
        return object.get(path);
    }

    private static List<DynamicObject> rows(DynamicObject object, String entry) {
        Object rows = object.get(entry);
        return rows instanceof DynamicObjectCollection ? (DynamicObjectCollection) rows : new ArrayList<>();
    }

    private static String text(Object value) {
        return String.valueOf(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
    }

    private static Map<String, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }
}
