// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.param;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** System parameters as bos_sysparameter rows of the data store: appid, orgid, data (JSON). */
public class ParameterWriter {
    public static void saveSystemParameter(String accountId, String appId, String viewType, long orgId, long unitId, String json) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle("bos_sysparameter",
                new QFilter[]{new QFilter("appid", "=", appId), new QFilter("orgid", "=", orgId)});
        if (row == null) {
            row = BusinessDataServiceHelper.newDynamicObject("bos_sysparameter");
            row.set("appid", appId);
            row.set("orgid", orgId);
        }
        JSONObject data = row.getString("data") == null ? new JSONObject() : JSON.parseObject(row.getString("data"));
        for (Map.Entry<String, Object> entry : JSON.parseObject(json).entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }
        row.set("data", data.toJSONString());
        SaveServiceHelper.save(new DynamicObject[]{row});
    }
}
