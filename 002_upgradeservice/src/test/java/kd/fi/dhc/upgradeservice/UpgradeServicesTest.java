/*
 * Runs the app's upgrade services against the tables on the fi route and checks what they leave
 * behind. Before each test every table used here is emptied. A test then seeds rows, either with
 * plain SQL through insert or through the save helper, and calls beforeExecuteSqlWithResult with
 * all four arguments null. It then reads one column back, in fid order, and compares it as
 * strings. The failure test temporarily hides a table so that a pass has to report failure. The
 * last test checks that the sync parameter is switched on only once a recent operation log exists.
 */
package kd.fi.dhc.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.param.AppParam;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/** The upgrade services as the host runs them, on the tables of the H2 database. */
class UpgradeServicesTest {
    /**
     * Every table the tests seed or read in this class is reached through this route.
     */
    private static final DBRoute FI = DBRoute.of("fi");

    /**
     * Runs before each test so that rows from one test cannot change another test's expectations;
     * a table a test writes through fi must be in this list to be cleared.
     */
    @BeforeEach
    void emptyTables() {
        for (String table : Arrays.asList("t_meta_mainentityinfo", "t_dhc_billidentry", "t_dhc_mybilllist",
            "t_dhc_billclassify", "t_dhc_billaccessed", "t_dhc_billdatainit", "t_dhc_datainitrecord")) {
            DB.execute(FI, "delete from " + table);
        }
    }

    /**
     * Each varargs array is one row of parameters, matched in order to the ? marks, so every array
     * must have as many values as the statement has marks.
     */
    static void insert(String sql, Object[]... rows) {
        DB.executeBatch(FI, sql, Arrays.asList(rows));
    }

    /**
     * The query must alias its one column as v; values are read with getString, so a number comes
     * back as text, e.g. fbillkind 10 as "10".
     */
    static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        for (Row row : DB.queryDataSet("test", FI, sql)) {
            values.add(row.getString("v"));
        }
        return values;
    }

    /**
     * keyValues alternates property name and value; an odd count throws
     * ArrayIndexOutOfBoundsException when keyValues[i + 1] is read past the end.
     */
    static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    /**
     * Row 1 has only the form id, so fbillnew is taken from the t_meta_mainentityinfo row with
     * that fdentityid; row 2 has only the bill number, so fbill is filled from the same table. Row
     * 3 is blank on both sides and row 4's M9 has no mapping, so each keeps its blank.
     */
    @Test
    void billIdentityColumnsFillEachOther() {
        insert("insert into t_meta_mainentityinfo (fid, fdentityid) values (?, ?)", new Object[]{"cas_paybill", "3KX0A9QF1Z2R"},
            new Object[]{"ap_finapbill", "2BW7TUV3RT0M"});
        insert("insert into t_dhc_billidentry (fid, fbill, fbillnew) values (?, ?, ?)", new Object[]{1, "3KX0A9QF1Z2R", " "},
            new Object[]{2, " ", "ap_finapbill"}, new Object[]{3, " ", " "}, new Object[]{4, "M9", " "});

        UpgradeResult result = new DhcAccountClassficUpdateServiceImpl().beforeExecuteSqlWithResult(null, null, null, null);

        assertTrue(result.isSuccess());
        // Concatenating both columns lets a single list check fbill and fbillnew together; " : "
        // is a row where both stayed a single space.
        assertEquals(Arrays.asList("3KX0A9QF1Z2R:cas_paybill", "2BW7TUV3RT0M:ap_finapbill", " : ", "M9: "),
            column("select fbill || ':' || fbillnew v from t_dhc_billidentry order by fid"));
    }

    @Test
    void myBillsGetTheirClassification() {
        // fid 10 is listed for both er_c and er_d, while er_publicreimbursebill is listed under
        // three fids. Only 12 and 13 of those three also have a t_dhc_billclassify row.
        insert("insert into t_dhc_billidentry (fid, fbill, fbillnew) values (?, ?, ?)", new Object[]{10, "M3", "er_c"},
            new Object[]{10, "M5", "er_d"}, new Object[]{11, "M4", "er_publicreimbursebill"}, new Object[]{12, "M4", "er_publicreimbursebill"},
            new Object[]{13, "M4", "er_publicreimbursebill"});
        insert("insert into t_dhc_billclassify (fid) values (?)", new Object[]{13}, new Object[]{12});
        insert("insert into t_dhc_mybilllist (fid, fbillnew, fbillkind) values (?, ?, ?)", new Object[]{1, "er_c", 0},
            new Object[]{2, "er_publicreimbursebill", 0}, new Object[]{3, "er_c", 5}, new Object[]{4, "er_z", 0}, new Object[]{5, "er_d", 0});

        assertTrue(new DhcMyAccountClassficUpdateServiceImpl().beforeExecuteSqlWithResult(null, null, null, null).isSuccess());

        // Expected kinds by list row: er_c and er_d both get 10, er_publicreimbursebill gets 12,
        // and not 11, which has no classify row. Row 3 keeps its non-zero kind 5, and er_z, with
        // no identity row, stays 0.
        assertEquals(Arrays.asList("10", "12", "5", "0", "10"), column("select fbillkind v from t_dhc_mybilllist order by fid"));
    }

    @Test
    void accessedBillNumbersReplaceFormIds() {
        // The form meta row is the only source that links M5 to er_e, because t_dhc_billaccessed
        // has no M5 row.
        save("bos_formmeta", "id", "M5", "number", "er_e");
        insert("insert into t_dhc_billaccessed (fid, fnumber, faccessedbill, faccessedbillnew) values (?, ?, ?, ?)",
            new Object[]{1, "er_a", "M1", " "}, new Object[]{2, "er_b", " ", "er_b"});
        insert("insert into t_dhc_mybilllist (fid, fbill, fbillnew) values (?, ?, ?)", new Object[]{1, "M1", " "},
            new Object[]{2, "M5", " "}, new Object[]{3, "M6", " "});
        insert("insert into t_dhc_billdatainit (fid, fbillid) values (?, ?)", new Object[]{1, "M1"}, new Object[]{2, "M5"});
        insert("insert into t_dhc_datainitrecord (fid, fbillid) values (?, ?)", new Object[]{1, "M1"}, new Object[]{2, "M7"});

        // Expected: the accessed row with a blank new column takes its own fnumber, er_a. Form id
        // M1 becomes er_a in every table, via t_dhc_billaccessed, and M5 becomes er_e, via
        // bos_formmeta. M6 and M7 have no source: M6's blank fbillnew stays blank and M7 stays as
        // it is.
        assertTrue(new DhcMyBillSyncExtBillNameUpdateServiceImpl().beforeExecuteSqlWithResult(null, null, null, null).isSuccess());

        assertEquals(Arrays.asList("er_a", "er_b"), column("select faccessedbillnew v from t_dhc_billaccessed order by fid"));
        assertEquals(Arrays.asList("er_a", "er_e", " "), column("select fbillnew v from t_dhc_mybilllist order by fid"));
        assertEquals(Arrays.asList("er_a", "er_e"), column("select fbillid v from t_dhc_billdatainit order by fid"));
        assertEquals(Arrays.asList("er_a", "M7"), column("select fbillid v from t_dhc_datainitrecord order by fid"));
    }

    @Test
    void oldBillColumnIsFilledFromTheAccessedBill() {
        insert("insert into t_dhc_billaccessed (fid, fnumber, faccessedbill, faccessedbillnew) values (?, ?, ?, ?)",
            new Object[]{1, "er_a", "M1", "er_a"});
        // Rows 1 and 2 test that a single space and an empty string both count as blank. Row 3's
        // er_z has no accessed row, and row 4 already has a value.
        insert("insert into t_dhc_mybilllist (fid, fbill, fbillnew) values (?, ?, ?)", new Object[]{1, " ", "er_a"},
            new Object[]{2, "", "er_a"}, new Object[]{3, " ", "er_z"}, new Object[]{4, "M2", "er_a"});

        assertTrue(new DhcMyFBillUpdateServiceImpl().beforeExecuteSqlWithResult(null, null, null, null).isSuccess());

        assertEquals(Arrays.asList("M1", "M1", " ", "M2"), column("select fbill v from t_dhc_mybilllist order by fid"));
    }

    /**
     * Renaming the table makes any SQL against it fail while keeping its data. The class name is
     * the assertion message, so a failure names the service that still reported success. The
     * finally block restores the name even when an assertion fails, so the remaining tests still
     * find the table.
     */
    static void assertFailsWithout(String table, IUpgradeService... services) {
        DB.execute(FI, "alter table " + table + " rename to " + table + "_off");
        try {
            for (IUpgradeService service : services) {
                assertFalse(service.beforeExecuteSqlWithResult(null, null, null, null).isSuccess(), service.getClass().getName());
            }
        } finally {
            DB.execute(FI, "alter table " + table + "_off rename to " + table);
        }
    }

    @Test
    void aFailedPassIsReportedAsFailure() {
        assertFailsWithout("t_dhc_billidentry", new DhcAccountClassficUpdateServiceImpl());
        // t_dhc_mybilllist is used by all three of these services, so hiding it must make each of
        // them fail.
        assertFailsWithout("t_dhc_mybilllist", new DhcMyAccountClassficUpdateServiceImpl(),
            new DhcMyBillSyncExtBillNameUpdateServiceImpl(), new DhcMyFBillUpdateServiceImpl());
    }

    @Test
    void syncParameterOpensOnlyAfterRecentUse() {
        // Organisation 1 with parent 0 is saved before the service runs, and the AppParam below is
        // read for org 1.
        save("bos_org", "id", 1L, "parent", 0L);
        AppParam param = new AppParam("0HAJN6NF6DOV", 1L);
        DhcSystemParamUpdateServiceImpl service = new DhcSystemParamUpdateServiceImpl();
        // With no operation log the pass still succeeds, and it leaves the parameter unset.
        assertTrue(service.beforeExecuteSqlWithResult(null, null, null, null).isSuccess());
        Calendar old = Calendar.getInstance();
        // A log dated two months back is too old: the pass succeeds but the parameter stays null.
        old.add(Calendar.MONTH, -2);
        save("bos_log_operation", "bizapp", "0HAJN6NF6DOV", "optime", old.getTime());
        assertTrue(service.beforeExecuteSqlWithResult(null, null, null, null).isSuccess());
        assertNull(SystemParamServiceHelper.loadAppParameterFromCache(param, "datasynservice"));

        // 86400000 ms is 24 hours, so this log is one day old. The two-month-old log is still
        // present, so one recent entry is enough to switch the parameter on.
        save("bos_log_operation", "bizapp", "0HAJN6NF6DOV", "optime", new Date(System.currentTimeMillis() - 86400000L));
        UpgradeResult result = service.beforeExecuteSqlWithResult(null, null, null, null);

        assertTrue(result.isSuccess());
        // The log text must contain this fixed phrase when the parameter is switched on for the
        // app.
        assertTrue(result.getLog().contains("已为其打开"));
        assertEquals(Boolean.TRUE, SystemParamServiceHelper.loadAppParameterFromCache(param, "datasynservice"));
    }
}
