/*
 * Exercises the path from a source expense bill to its my-bill row using the shared SyncFixture
 * data. The tests cover field mapping, building a row without saving it, and resyncing after the
 * source changes or is deleted. They also cover subject text, bill classification,
 * FieldMapServiceImpl lookups, and recording a sync exception. Every test reads the same fixture
 * set up once for the class, so each one creates its own source bill with a distinct bill number.
 */
package kd.fi.dhc.util;

import static kd.fi.dhc.SyncFixture.BILL;
import static kd.fi.dhc.SyncFixture.bill;
import static kd.fi.dhc.SyncFixture.myBill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.SyncFixture;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;
import kd.fi.dhc.service.SynDataExceptionService;
import kd.fi.dhc.service.impl.FieldMapServiceImpl;

class DataSynchronizationUtilTest {

    @BeforeAll
    static void setUp() {
        // Fixture data is created once and shared by every test in this class.
        SyncFixture.setUp();
    }

    @Test
    void fieldMappingKeepsTheReferenceKeyAndAddsCurrencyAndCreator() {
        // Reference fields keep their own key as the target name, and currency and creator appear
        // in the map as well.
        Map<String, String> mapping = DataSynchronizationUtil.getFiledMappingMap(BILL);
        assertEquals("company", mapping.get("company"));
        assertEquals("applicant", mapping.get("applicant"));
        assertEquals("currency", mapping.get("currency"));
        assertEquals("creator", mapping.get("creator"));
        // A bill type with no mapping gives null rather than an empty map.
        assertNull(DataSynchronizationUtil.getFiledMappingMap("er_unknown"));
        assertEquals(SyncFixture.FORM_ID, DataSynchronizationUtil.getBillIdByBillMetaNumber(BILL));
    }

    @Test
    void buildsAMyBillRowFromTheSourceBillWithoutSaving() {
        // Source bill EX-100 is in status B with amount 7.001.
        DynamicObject source = bill("EX-100", "B", "7.001");
        DynamicObject row = DataSynchronizationUtil.buildMyBillListDynamicObjectById(BILL, (Long) source.getPkValue());
        assertEquals("EX-100", row.getString("billno"));
        // Status B maps to the extended name Submitted and to reimburse status 1 through the
        // fixture's status mapping.
        assertEquals("Submitted", row.getString("billstatusext"));
        assertEquals("1", row.getString("reimbursestatus"));
        // The amount 7.001 appears as 7.01, so the subject rounds to two places away from zero;
        // EX-120 with -3.001 below shows -3.01 the same way.
        assertEquals("No.EX-100_$7.01", row.getString("billsubject"));
        assertEquals(2L, row.getLong("applicant_id"));
        assertEquals(1L, row.getLong("company_id"));
        assertEquals(BillClassificationUtil.getBillClassificationFromBillNumber(BILL), row.getLong("billkind"));
        // Building the row does not save it, so no my-bill row exists for this source yet.
        assertNull(myBill(source.getPkValue()));
        // Id 0 matches no source bill, so nothing is built.
        assertNull(DataSynchronizationUtil.buildMyBillListDynamicObjectById(BILL, 0L));
    }

    @Test
    void resyncByMyBillIdsAndBothExecutorForms() {
        DynamicObject source = bill("EX-110", "A", "1");
        // The array form of the executor syncs the source into a my-bill row, which the test then
        // resyncs by its own id.
        new DataSynchronizationExecutor(new DynamicObject[]{source}, DataSynTypeEnum.SYN_DATA).execute();
        DynamicObject row = myBill(source.getPkValue());
        source.set("amount", new BigDecimal("2"));
        SaveServiceHelper.save(new DynamicObject[]{source});

        DataSynchronizationUtil.synDataByMyBillListIds(new Object[]{row.getPkValue()});
        // compareTo is used because the stored decimal may differ in scale from 2.
        assertEquals(0, BigDecimal.valueOf(2).compareTo((BigDecimal) myBill(source.getPkValue()).get("amount")));

        DeleteServiceHelper.delete(BILL, new QFilter("id", "=", source.getPkValue()).toArray());
        // After the source is deleted, the id-set form of the executor removes the my-bill row
        // instead of updating it.
        new DataSynchronizationExecutor(BILL, new HashSet<>(Arrays.asList(source.getPkValue())), DataSynTypeEnum.SYN_DATA).execute();
        assertNull(myBill(source.getPkValue()));
    }

    @Test
    void subjectClassificationAndMappingLookUps() {
        // The bill is reloaded so the subject is built from stored values.
        DynamicObject source = BusinessDataServiceHelper.loadSingle(bill("EX-120", "A", "-3.001").getPkValue(), BILL);
        assertEquals("No.EX-120_$-3.01", BillSubjectUtil.getBillSubject(BILL, source));
        // A bill type with no subject rule gives an empty string.
        assertEquals("", BillSubjectUtil.getBillSubject("er_unknown", source));

        long first = BillClassificationUtil.getBillClassificationFromBillNumber(BILL);
        DynamicObject later = BusinessDataServiceHelper.newDynamicObject("dhc_billclassification");
        later.getDynamicObjectCollection("entryentity").addNew().set("billnew", BILL);
        SaveServiceHelper.save(new DynamicObject[]{later});
        // A later classification entry naming the same bill does not change the value first
        // returned.
        assertEquals(first, BillClassificationUtil.getBillClassificationFromBillNumber(BILL));
        // A blank bill number gives classification 0.
        assertEquals(0L, BillClassificationUtil.getBillClassificationFromBillNumber(" "));

        FieldMapServiceImpl service = new FieldMapServiceImpl();
        assertEquals("billno", service.getBillNoField(BILL));
        assertEquals("company.number", service.getCompanyField(BILL));
        assertEquals("currency", service.getCurrency(BILL));
        assertEquals("", service.getCurrency("er_unknown"));
        // Status letter C maps to reimburse status 2.
        assertEquals("2", service.getRemiStatus(BILL, "C"));
        assertNull(service.getCurrentDealerField(BILL));
    }

    @Test
    void exceptionWithoutBillIdsIsRecordedOnce() {
        // The exception is saved with no bill ids and the final flag true, and comes back with
        // type 1, the bill type, the reason text and state 0.
        new SynDataExceptionService().saveException(BILL, "Caller", "run", new IllegalStateException("boom"), "failed", "{}", true);
        DynamicObject record = BusinessDataServiceHelper.loadSingle("dhc_exceptionrecord",
                new QFilter("classname", "=", "Caller").toArray());
        assertEquals("1", record.getString("exctype"));
        assertEquals(BILL, record.getString("billtype.number"));
        assertEquals("failed", record.getString("excreason"));
        assertEquals("0", record.getString("state"));
    }
}
