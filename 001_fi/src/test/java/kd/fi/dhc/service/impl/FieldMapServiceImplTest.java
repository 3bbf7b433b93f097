/*
 * Checks that FieldMapServiceImpl builds its status-code and status-name maps from the
 * reimbursestatus row of dhc_billmapping for a bill type. A bill type with no such row gives null.
 */
package kd.fi.dhc.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class FieldMapServiceImplTest {

    @Test
    void statusMapsComeFromTheReimburseStatusRow() {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("dhc_billmapping");
        row.set("billnumber", "er_dailyreimbursebill");
        row.set("number", "reimbursestatus");
        // Each key is a reimburse status, and its value is comma-separated letter_name pairs:
        // "1":"A_Draft,B_Submitted" yields A→1 and B→1, and "2":"C_Audited" yields C→2.
        row.set("mappingnumber", "{\"1\":\"A_Draft,B_Submitted\",\"2\":\"C_Audited\"}");
        SaveServiceHelper.save(new DynamicObject[]{row});
        FieldMapServiceImpl service = new FieldMapServiceImpl();

        Map<String, String> status = new HashMap<>();
        status.put("A", "1");
        status.put("B", "1");
        status.put("C", "2");
        assertEquals(status, service.getStatusMap("er_dailyreimbursebill"));
        Map<String, String> names = new HashMap<>();
        names.put("A", "Draft");
        names.put("B", "Submitted");
        names.put("C", "Audited");
        // The name map splits the same pairs at the underscore, giving A→Draft, B→Submitted and
        // C→Audited.
        assertEquals(names, service.getStatusNameMap("er_dailyreimbursebill"));
        assertNull(service.getStatusMap("er_nosuchbill"));
    }
}
