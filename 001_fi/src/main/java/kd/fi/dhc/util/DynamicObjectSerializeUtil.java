/*
 * Converts a DynamicObject to and from a JSON string with DcJsonSerializer, bound to the given
 * object type. Both directions turn off the database-only restriction, so properties without
 * database columns are written and read too. deserialize needs the type the object was written
 * with to rebuild it.
 */
package kd.fi.dhc.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;

/**
 *动态对象序列化反列化工作类
 *
 */
public class DynamicObjectSerializeUtil {
    
    public static String serialize(DynamicObject obj,DynamicObjectType dt) {
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dt);
        binder.setOnlyDbProperty(false);
        DcJsonSerializer serializer = new DcJsonSerializer(binder);
        String result = serializer.serializeToString(obj, null);
        return result;
    }
    
    public static DynamicObject deserialize(String json,DynamicObjectType dt) {
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dt);
        binder.setOnlyDbProperty(false);
        DcJsonSerializer serializer = new DcJsonSerializer(binder);
        DynamicObject result = (DynamicObject)serializer.deserializeFromString(json, null);
        return result;
    }
}
