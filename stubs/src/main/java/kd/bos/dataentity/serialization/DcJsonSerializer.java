// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.dataentity.serialization;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

/** A DynamicObject to JSON and back, its values read by the binder's type. */
public class DcJsonSerializer {
    private final DynamicObjectSerializationBinder binder;

    public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
        this.binder = binder;
    }

    public String serializeToString(Object dataEntity, Object option) {
        return JSON.toJSONString(toMap((DynamicObject) dataEntity));
    }

    public Object deserializeFromString(String json, Object option) {
        return fromMap(JSON.parseObject(json), binder.getType());
    }

    private static Map<String, Object> toMap(DynamicObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : object.getValues().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                List<Object> rows = new ArrayList<>();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(toMap(row));
                }
                value = rows;
            } else if (value instanceof DynamicObject) {
                value = toMap((DynamicObject) value);
            }
            map.put(entry.getKey(), value);
        }
        return map;
    }

    private static DynamicObject fromMap(JSONObject map, DynamicObjectType type) {
        DynamicObject object = new DynamicObject(type);
        for (String key : map.keySet()) {
            DynamicProperty property = type.getProperty(key);
            Object value = map.get(key);
            if (property instanceof EntryProp) {
                DynamicObjectCollection rows = object.getDynamicObjectCollection(key);
                for (Object row : (JSONArray) value) {
                    rows.add(fromMap((JSONObject) row, rows.getDynamicObjectType()));
                }
                continue;
            }
            if (value instanceof JSONObject && property instanceof BasedataProp) {
                value = fromMap((JSONObject) value, EntityMetadataCache.getDataEntityType(((BasedataProp) property).getBaseEntityId()));
            } else if (value instanceof JSONObject) {
                LocaleString text = new LocaleString();
                for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                    text.put(entry.getKey(), (String) entry.getValue());
                }
                value = text;
            } else if (value != null && property != null) {
                Class<?> javaType = property.getPropertyType();
                if (javaType == Date.class) {
                    value = new Date(((Number) value).longValue());
                } else if (javaType == BigDecimal.class || javaType == Long.class || javaType == Integer.class) {
                    value = JSON.parseObject(value.toString(), javaType);
                }
            }
            object.set(key, value);
        }
        return object;
    }
}
