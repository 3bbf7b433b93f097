// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.print.business.scheme.dao;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Print conditions from the bos_printcondition rows of the data store: billnumber, condition. */
public class PrintConditionDao {
    public static Map<String, Object> getPrintConditionByBillNumber(String billNumber) {
        Map<String, Object> map = new HashMap<>();
        DynamicObject row = BusinessDataServiceHelper.loadSingle("bos_printcondition",
                new QFilter("billnumber", "=", billNumber).toArray());
        if (row != null) {
            map.put("condition", row.get("condition"));
        }
        return map;
    }
}
