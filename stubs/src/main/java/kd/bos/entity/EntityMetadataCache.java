// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.EntryProp;

/**
 * Entity types: those of every "entity-metadata.json" resource on the class path, and those that a
 * caller declares in the same form. An undeclared entity is an empty, lenient type. The form:
 * {"number": {"kind": "bill"|"base"|"main", "fields": {"key": spec}}}, a spec being text, long,
 * int, decimal, date, bool, locale, ref:ENTITY, amount:CURRENCYFIELD, status:A=Name,B=Name, or an
 * object of fields for an entry.
 */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    static {
        try {
            Enumeration<URL> resources = EntityMetadataCache.class.getClassLoader().getResources("entity-metadata.json");
            while (resources.hasMoreElements()) {
                try (InputStream in = resources.nextElement().openStream()) {
                    declare(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MainEntityType getDataEntityType(String number) {
        return TYPES.computeIfAbsent(number, MainEntityType::new);
    }

    /**
     * The fields argument is ignored here, and the whole registered type comes back, whereas the
     * platform returns a type reduced to the named fields.
     */
    public static DynamicObjectType getSubDataEntityType(String number, Collection<String> fields) {
        return getDataEntityType(number);
    }

    public static void declare(String json) {
        JSONObject entities = JSON.parseObject(json, Feature.OrderedField);
        for (String number : entities.keySet()) {
            JSONObject def = entities.getJSONObject(number);
            String kind = def.getString("kind");
            MainEntityType type = "bill".equals(kind)
                    ? new BillEntityType(number, "billno", def.getString("billtype"))
                    : "base".equals(kind) ? new BasedataEntityType(number, "number") : new MainEntityType(number);
            addFields(type, def.getJSONObject("fields"));
            TYPES.put(number, type);
        }
    }

    private static void addFields(DynamicObjectType type, JSONObject fields) {
        type.addProperty(new DynamicProperty("id", Object.class));
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String name = field.getKey();
            if (field.getValue() instanceof JSONObject) {
                DynamicObjectType itemType = new DynamicObjectType(name);
                addFields(itemType, (JSONObject) field.getValue());
                type.addProperty(new EntryProp(name, itemType));
                continue;
            }
            String spec = field.getValue().toString();
            String arg = spec.substring(spec.indexOf(':') + 1);
            if (spec.startsWith("ref:")) {
                type.addProperty(new BasedataProp(name, arg));
            } else if (spec.startsWith("amount:")) {
                type.addProperty(new AmountProp(name, arg));
            } else if (spec.startsWith("status:")) {
                Map<String, String> names = new LinkedHashMap<>();
                for (String item : arg.split(",")) {
                    names.put(item.split("=")[0], item.split("=")[1]);
                }
                type.addProperty(new BillStatusProp(name, names));
            } else {
                type.addProperty(new DynamicProperty(name, javaType(spec)));
            }
        }
    }

    private static Class<?> javaType(String spec) {
        switch (spec) {
            case "long": return Long.class;
            case "int": return Integer.class;
            case "decimal": return BigDecimal.class;
            case "date": return Date.class;
            case "bool": return Boolean.class;
            default: return String.class;
        }
    }
}
