// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;

/**
 * The one in-memory data store behind the ORM helpers: rows by entity number and id. Loads give
 * copies; save stores copies and gives a new long id to a row without one; delete removes matches.
 */
public class ORM {
    /**
     * All rows live in this static map only while the JVM runs, and every ORM instance shares
     * them; the platform's ORM reads and writes the database instead.
     */
    private static final Map<String, Map<String, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(100000L);

    public static ORM create() {
        return new ORM();
    }

    /**
     * algoKey is ignored here, and the rows come from the in-memory store rather than from a
     * database query as on the platform.
     */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        return toDataSet(query(entityName, selectFields, filters, null, -1), selectFields);
    }

    private static Map<String, DynamicObject> table(String entityName) {
        return STORE.computeIfAbsent(entityName, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    public static DynamicObject[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            Object pk = row.getPkValue();
            if (pk == null || "0".equals(pk.toString()) || pk.toString().trim().isEmpty()) {
                row.set("id", SEQUENCE.incrementAndGet());
            }
            table(row.getDynamicObjectType().getName()).put(row.getPkValue().toString(), copy(row, true));
            row.getDataEntityState().setFromDatabase(true);
        }
        return rows;
    }

    public static int delete(String entityName, QFilter[] filters) {
        List<DynamicObject> found = select(entityName, filters);
        for (DynamicObject row : found) {
            table(entityName).remove(row.getPkValue().toString());
        }
        return found.size();
    }

    public static List<DynamicObject> select(String entityName, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject row : new ArrayList<>(table(entityName).values())) {
            DynamicObject loaded = copy(row, false);
            if (QFilter.testAll(filters, loaded)) {
                found.add(loaded);
            }
        }
        return found;
    }

    public static DynamicObject findById(String entityName, Object pk) {
        DynamicObject row = pk == null ? null : table(entityName).get(pk.toString());
        return row == null ? null : copy(row, false);
    }

    /** Rows of the selected fields, named as selected; a reference gives its id. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> found = select(entityName, filters);
        // Only the first whitespace-separated word names the sort field, and a second word of desc
        // reverses the order; the platform also accepts several comma-separated sort keys.
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = (a, b) -> compareNullable(a.get(order[0]), b.get(order[0]));
            found.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        DynamicObjectCollection result = new DynamicObjectCollection(new DynamicObjectType(entityName));
        for (DynamicObject row : found) {
            if (top >= 0 && result.size() >= top) {
                break;
            }
            DynamicObject plain = result.addNew();
            for (String field : selectFields.split(",")) {
                String name = field.trim();
                Object value = row.getDynamicObjectType().getProperty(name) instanceof BasedataProp ? row.get(name + "_id") : row.get(name);
                plain.set(name, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return result;
    }

    public static DataSet toDataSet(DynamicObjectCollection rows, String selectFields) {
        List<Row> dataRows = new ArrayList<>();
        for (DynamicObject row : rows) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String field : selectFields.split(",")) {
                values.put(field.trim(), row.get(field.trim()));
            }
            dataRows.add(new Row(values));
        }
        return new DataSet(dataRows);
    }

    private static int compareNullable(Object a, Object b) {
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : QFilter.compare(a, b);
    }

    /** A deep copy; for the store a reference is kept as its id. */
    private static DynamicObject copy(DynamicObject source, boolean forStore) {
        DynamicObjectType type = source.getDynamicObjectType();
        DynamicObject target = new DynamicObject(type instanceof MainEntityType ? EntityMetadataCache.getDataEntityType(type.getName()) : type);
        for (Map.Entry<String, Object> entry : source.getValues().entrySet()) {
            target.set(entry.getKey(), copyValue(source, entry.getKey(), entry.getValue(), forStore));
        }
        target.getDataEntityState().setFromDatabase(!forStore);
        return target;
    }

    private static Object copyValue(DynamicObject owner, String name, Object value, boolean forStore) {
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) value).getDynamicObjectType());
            for (DynamicObject row : (DynamicObjectCollection) value) {
                rows.add(copy(row, forStore));
            }
            return rows;
        }
        if (value instanceof DynamicObject) {
            if (forStore && owner.getDynamicObjectType().getProperty(name) instanceof BasedataProp) {
                return ((DynamicObject) value).getPkValue();
            }
            return copy((DynamicObject) value, forStore);
        }
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        return value;
    }
}
