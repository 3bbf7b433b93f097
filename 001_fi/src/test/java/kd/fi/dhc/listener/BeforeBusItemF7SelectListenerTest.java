/*
 * Checks how BeforeBusItemF7SelectListener narrows the business-item picker list before it opens.
 * Setup saves six items under two bill types, with mixed enable and leaf flags. Only items 101 and
 * 102 are tied to orgs, and the same ids are also written by raw SQL into ssc-routed tables. The
 * first test applies the listener's filters back to a real load and compares the ids that survive.
 * The second test checks the bill-type lookup on its own, including names with an _ssc suffix, and
 * checks that no filter is added when the department is empty.
 */
package kd.fi.dhc.listener;

import static kd.fi.dhc.SyncFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.RecordingDataModel;
import kd.bos.form.RecordingFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class BeforeBusItemF7SelectListenerTest {

    @BeforeAll
    static void setUp() {
        // Declares the reference fields of the two link entities so the ids saved into them below
        // load as references to bill types, items and orgs.
        EntityMetadataCache.declare("{\"bd_businessitembill\":{\"fields\":{\"billtype\":\"ref:er_billtype\",\"businessitem\":\"ref:bd_businessitem\"}},"
                + "\"bd_busitemreldept\":{\"fields\":{\"businessitem\":\"ref:bd_businessitem\",\"relorg\":\"ref:bos_org\"}}}");
        save("er_billtype", "id", 11L, "number", "er_dailyreimbursebill");
        save("er_billtype", "id", 12L, "number", "er_dailyreimbursebill_ssc");
        save("bos_org", "id", 20L, "parent", 0L);
        save("bos_org", "id", 21L, "parent", 20L);
        save("bos_org", "id", 30L, "parent", 0L);
        // Each row is item id, bill type id, enable, isleaf: 104 is disabled, 105 belongs to type
        // 12, and 106 is not a leaf.
        Object[][] items = {{101L, 11L, true, true}, {102L, 11L, true, true}, {103L, 11L, true, true},
            {104L, 11L, false, true}, {105L, 12L, true, true}, {106L, 11L, true, false}};
        for (Object[] item : items) {
            save("bd_businessitem", "id", item[0], "enable", item[2], "isleaf", item[3]);
            save("bd_businessitembill", "billtype", item[1], "businessitem", item[0]);
            // Each item id is also inserted into the ssc-routed t_bd_businessitem table, so code
            // that reads that table by SQL sees the same ids as the entity rows.
            DB.executeBatch(DBRoute.of("ssc"), "insert into t_bd_businessitem (fid) values (?)", Arrays.<Object[]>asList(new Object[]{item[0]}));
        }
        save("bd_busitemreldept", "businessitem", 101L, "relorg", 21L);
        save("bd_busitemreldept", "businessitem", 102L, "relorg", 30L);
        // Only 101 and 102 get raw department-relation rows, matching the two bd_busitemreldept
        // rows saved just above.
        DB.executeBatch(DBRoute.of("ssc"), "insert into t_bd_businessitemreldept (fbusinesstypeid) values (?)",
                Arrays.asList(new Object[]{101L}, new Object[]{102L}));
    }

    /**
     * Builds a view whose model holds company org 21 and, when asked, department org 20, the
     * parent of 21.
     */
    private static RecordingFormView view(boolean withDept) {
        RecordingFormView view = new RecordingFormView();
        RecordingDataModel model = (RecordingDataModel) view.getModel();
        model.setValue("company", BusinessDataServiceHelper.loadSingle(21L, "bos_org"));
        if (withDept) {
            model.setValue("dept", BusinessDataServiceHelper.loadSingle(20L, "bos_org"));
        }
        return view;
    }

    @Test
    void listKeepsLeafEnabledItemsOfTheBillTypeAndDepartment() {
        ListShowParameter list = new ListShowParameter();
        new BeforeBusItemF7SelectListener(view(true), "er_dailyreimbursebill", "company", "dept")
                .beforeF7Select(new BeforeF7SelectEvent(this, list));

        Set<Object> kept = new HashSet<>();
        // Loads items through the filters the listener put on the list, so the assertion checks
        // what the filters keep rather than how they are built.
        for (DynamicObject item : BusinessDataServiceHelper.load("bd_businessitem", "id",
                list.getListFilterParameter().getQFilters().toArray(new QFilter[0]))) {
            kept.add(item.getPkValue());
        }
        // 101 is tied to org 21, which is the company and a child of department org 20. 102 is
        // tied only to the unrelated org 30 and drops out. 103 has no org tie and stays, while
        // 104, 105 and 106 fail the enable, bill-type or leaf checks.
        assertEquals(new HashSet<>(Arrays.asList(101L, 103L)), kept);
        // The listener passes the company id 21 to the list as useOrgId.
        assertEquals(21L, list.getCustomParam("useOrgId"));
        assertTrue(list.getCustomParam("treeFilter").toString().contains("enable"));
    }

    @Test
    void sharedCenterBillTypesAndMissingOrgs() {
        // This set holds every item of bill type 11, including disabled 104 and non-leaf 106,
        // because this lookup filters by bill type only; 105 is absent since it sits under type
        // 12.
        Set<Long> dailyItems = new HashSet<>(Arrays.asList(101L, 102L, 103L, 104L, 106L));
        assertEquals(dailyItems,
                new BeforeBusItemF7SelectListener(null, "er_dailyreimbursebill_ssc", null, null).getRelatedBusItemsByBillType());
        // A name ending in _ssc that matches no saved bill type still resolves to the type-11
        // items, and a second call returns the same set.
        BeforeBusItemF7SelectListener misspelled = new BeforeBusItemF7SelectListener(null, "er_dailyreimbursebil_ssc", null, null);
        assertEquals(dailyItems, misspelled.getRelatedBusItemsByBillType());
        assertEquals(dailyItems, misspelled.getRelatedBusItemsByBillType());

        ListShowParameter list = new ListShowParameter();
        // With no department in the model, the listener adds no list filters at all.
        new BeforeBusItemF7SelectListener(view(false), "er_dailyreimbursebill", "company", "dept")
                .beforeF7Select(new BeforeF7SelectEvent(this, list));
        assertTrue(list.getListFilterParameter().getQFilters().isEmpty());
    }
}
