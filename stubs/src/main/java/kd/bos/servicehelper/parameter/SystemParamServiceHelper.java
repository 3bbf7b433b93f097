// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper.parameter;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Reads the parameters that ParameterWriter saves. */
public class SystemParamServiceHelper {
    public static Object loadAppParameterFromCache(AppParam param, String key) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle("bos_sysparameter",
                new QFilter[]{new QFilter("appid", "=", param.getAppId()), new QFilter("orgid", "=", param.getOrgId())});
        return row == null ? null : JSON.parseObject(row.getString("data")).get(key);
    }
}
