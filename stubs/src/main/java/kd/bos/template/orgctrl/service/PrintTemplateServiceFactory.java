// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.template.orgctrl.service;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PrintTemplateServiceFactory {
    public static PrintTemplateServiceFactory getService() {
        return new PrintTemplateServiceFactory();
    }

    /** The templates of bos_manageprinttpl rows for the form that the current user's org uses. */
    public Map<String, String> getUserPermPrintTemplateMap(String formId, String appId) {
        Map<String, String> templates = new LinkedHashMap<>();
        for (DynamicObject row : BusinessDataServiceHelper.load("bos_manageprinttpl", "printtplid,useorg",
            new QFilter[]{new QFilter("billformid", "=", formId), new QFilter("useorg", "=", RequestContext.get().getOrgId())})) {
            DynamicObject template = row.getDynamicObject("printtplid");
            if (template != null) {
                templates.put(String.valueOf(template.getPkValue()), template.getLocaleString("name").getLocaleValue());
            }
        }
        return templates;
    }
}
