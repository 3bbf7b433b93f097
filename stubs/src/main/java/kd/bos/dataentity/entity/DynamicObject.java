// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.dataentity.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.ORM;

/**
 * Values by property name. A path "a.b.c" walks references and takes the first row of a
 * collection; "x_id" is the id of reference x; a declared reference held as its id is loaded from
 * the store when read as an object.
 */
public class DynamicObject extends DataEntityBase {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    /** The value as stored, without loading a reference: the stand-in's own access. */
    public Object getRaw(String name) {
        Object value = values.get(name);
        if (value == null && type.getProperty(name) instanceof EntryProp) {
            return getDynamicObjectCollection(name);
        }
        return value;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            Object value = values.get(name);
            DynamicProperty property = type.getProperty(name);
            if (value != null && !(value instanceof DynamicObject) && property instanceof BasedataProp) {
                return ORM.findById(((BasedataProp) property).getBaseEntityId(), value);
            }
            return value;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = getRaw(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if ("id".equals(rest) && !(head instanceof DynamicObject) && !(head instanceof Collection)) {
                return head;
            }
            Object next = get(name.substring(0, dot));
            if (next instanceof DynamicObjectCollection) {
                next = ((DynamicObjectCollection) next).isEmpty() ? null : ((DynamicObjectCollection) next).get(0);
            }
            return next instanceof DynamicObject ? ((DynamicObject) next).get(rest) : null;
        }
        if (name.endsWith("_id")) {
            Object ref = values.get(name.substring(0, name.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        if (type.getProperty(name) instanceof EntryProp) {
            return getDynamicObjectCollection(name);
        }
        // A name that is not stored and is neither a path, an _id form nor an entry gives null
        // here, whereas the platform's DynamicObject throws for a property its type does not
        // declare.
        return null;
    }

    /**
     * Any name is stored here without checking the type, whereas the platform's set rejects a
     * property the type does not declare.
     */
    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value == null) {
            return null;
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().trim().isEmpty() ? 0L : Long.parseLong(value.toString().trim());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = values.get(name);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicProperty property = type.getProperty(name);
        DynamicObjectCollection rows = new DynamicObjectCollection(property instanceof EntryProp
                ? ((EntryProp) property).getDynamicCollectionItemPropertyType() : new DynamicObjectType(name));
        values.put(name, rows);
        return rows;
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        if (value == null || value instanceof ILocaleString) {
            return (ILocaleString) value;
        }
        return new LocaleString(value.toString());
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
