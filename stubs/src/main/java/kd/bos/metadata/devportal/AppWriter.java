// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.metadata.devportal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Saves app metadata (as JSON) and its bos_devportal_bizapp row. */
public class AppWriter {
    static final Map<String, String> APPS = new ConcurrentHashMap<>();

    public Map<String, Object> save(AppMetadata metadata) {
        APPS.put(metadata.getId(), JSON.toJSONString(metadata));
        DynamicObject app = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
        app.set("id", metadata.getId());
        SaveServiceHelper.save(new DynamicObject[]{app});
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        return result;
    }
}
