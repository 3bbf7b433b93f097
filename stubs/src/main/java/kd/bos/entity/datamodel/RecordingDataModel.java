// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

/** A model of plain values and context variables. */
public class RecordingDataModel implements IDataModel {
    public final Map<String, Object> values = new HashMap<>();
    public final Map<String, Object> contextVariables = new HashMap<>();

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getContextVariable(String key) {
        return contextVariables.get(key);
    }
}
