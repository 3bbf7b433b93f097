/*
 * Feeds the plug-in reset-root events built as JSON and checks both the returned report and
 * fcreateorgid in the two assistant-data tables on the sys route. Listing view 16 moves only the
 * seeded rows with the two large ids from old root 1 to new root 2. Omitting synviews passes with
 * a fixed text, while listing view 15 passes with no result text. Once the entry table is dropped,
 * the report has status W and names that table in upper case.
 */
package kd.fi.dhc.upgradeservice.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.algo.Row;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** The org-root reset event, handed to the plug-in as the host's event bus does. */
class OrgRootChangeServicePluginTest {
    private static final DBRoute SYS = DBRoute.of("sys");

    /**
     * Builds {"subscription_id":"7","base_orgchange_resetroot":{"changerecordid":"9"}} and inserts
     * ,"synviews":… before the inner closing brace only when synViews is not null. The report's
     * event id 7 and change record id 9 come from these two values.
     */
    private static OrgChangeCheckReport handle(String synViews) {
        String variables = "{\"subscription_id\":\"7\",\"base_orgchange_resetroot\":{\"changerecordid\":\"9\""
                + (synViews == null ? "" : ",\"synviews\":" + synViews) + "}}";
        return (OrgChangeCheckReport) new OrgRootChangeServicePlugin().handleEvent(new KDBizEvent(variables));
    }

    private static List<Long> orgs(String sql) {
        List<Long> orgs = new ArrayList<>();
        for (Row row : DB.queryDataSet("test", SYS, sql)) {
            // The value is converted through Number, so a column read as any numeric type still
            // compares equal to the Long values below.
            orgs.add(((Number) row.get("fcreateorgid")).longValue());
        }
        return orgs;
    }

    @Test
    void resetRootMovesTheListedAssistantDataToTheRootOrg() {
        DynamicObject root = BusinessDataServiceHelper.newDynamicObject("bos_org");
        root.set("id", 2L);
        root.set("parent", 0L);
        SaveServiceHelper.save(new DynamicObject[]{root});
        // The large ids are the rows expected to move. Rows 999 and 998 are controls that must
        // stay on org 1, and sorting by id descending puts the moved row first, giving [2, 1].
        DB.executeBatch(SYS, "insert into t_bas_assistantdata (fid, fcreateorgid) values (?, ?)",
            Arrays.asList(new Object[]{1457268864210590720L, 1L}, new Object[]{999L, 1L}));
        DB.executeBatch(SYS, "insert into t_bas_assistantdataentry (fentryid, fcreateorgid) values (?, ?)",
            Arrays.asList(new Object[]{1450066805317019648L, 1L}, new Object[]{998L, 1L}));

        OrgChangeCheckReport report = handle("[{\"viewid\":16,\"oldrootid\":1,\"newrootid\":2}]");

        assertEquals("P", report.getCheckStatus());
        assertEquals(Long.valueOf(7), report.getEventId());
        assertEquals(Long.valueOf(9), report.getChangeRecordId());
        assertTrue(report.getCheckResult().contains("t_bas_assistantdataentry"));
        assertEquals(Arrays.asList(2L, 1L), orgs("select fcreateorgid from t_bas_assistantdata order by fid desc"));
        assertEquals(Arrays.asList(2L, 1L), orgs("select fcreateorgid from t_bas_assistantdataentry order by fentryid desc"));

        assertEquals("通过。", handle(null).getCheckResult());
        OrgChangeCheckReport otherView = handle("[{\"viewid\":15,\"oldrootid\":1,\"newrootid\":2}]");
        assertEquals("P", otherView.getCheckStatus());
        assertNull(otherView.getCheckResult());

        // With the entry table gone, the same view-16 event runs into an error, which the plug-in
        // reports as status W instead of throwing.
        DB.execute(SYS, "drop table t_bas_assistantdataentry");
        OrgChangeCheckReport failed = handle("[{\"viewid\":16,\"oldrootid\":1,\"newrootid\":2}]");
        assertEquals("W", failed.getCheckStatus());
        assertTrue(failed.getCheckResult().contains("T_BAS_ASSISTANTDATAENTRY"));
    }
}
