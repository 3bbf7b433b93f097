// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.template.orgctrl.utils;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/** Reads the system parameter templateorgisolated of app "bos_print" at org 0. */
public class ParamUtils {
    public static boolean isTemplateOrgIsolated() {
        return Boolean.TRUE.equals(SystemParamServiceHelper.loadAppParameterFromCache(new AppParam("bos_print", 0L), "templateorgisolated"));
    }
}
