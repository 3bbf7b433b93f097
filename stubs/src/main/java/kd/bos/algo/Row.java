// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Map;

/** One row of a DataSet: values by column name, in column order. */
public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(int index) {
        return new ArrayList<>(values.values()).get(index);
    }

    public Object get(String field) {
        return values.get(field);
    }

    public String getString(String field) {
        Object value = values.get(field);
        return value == null ? null : value.toString();
    }
}
