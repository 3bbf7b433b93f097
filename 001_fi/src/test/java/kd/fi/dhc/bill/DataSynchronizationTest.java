/*
 * Drives bill synchronization against the fixture bill type as the host runs it: messages
 * published to the data-sync queue, or operation maps handed straight to
 * DataSynchronizationByMservice, create, refresh or delete my-bill rows, and failures become
 * exception records that the re-run services replay. All tests share one fixture set up once and
 * the MQFactory counters, so acked and discarded counts are compared with values read just before
 * a publish. Each test uses its own bill numbers, so rows left by other tests do not interfere.
 */
package kd.fi.dhc.bill;

import static kd.fi.dhc.SyncFixture.BILL;
import static kd.fi.dhc.SyncFixture.bill;
import static kd.fi.dhc.SyncFixture.myBill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.mq.MQFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.SyncFixture;
import kd.fi.dhc.TestSyncExtPlugin;
import kd.fi.dhc.bizext.CallExtPluginResponseHelper;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.factory.ExceptionRerunFactory;
import kd.fi.dhc.factory.PublisherFactory;
import kd.fi.dhc.service.InitDataExceptionService;

/** Bill sync as the host runs it: publish, queue, consumer, executor, exception records. */
class DataSynchronizationTest {

    @BeforeAll
    static void setUp() {
        SyncFixture.setUp();
    }

    /**
     * Builds a data-sync queue message: the operation, the fixture bill type and the source bill
     * ids.
     */
    private static Map<String, Object> message(String operation, Object... ids) {
        Map<String, Object> message = new HashMap<>();
        message.put("operation", operation);
        message.put("formMetaId", BILL);
        message.put("ids", Arrays.asList(ids));
        return message;
    }

    /**
     * Builds the map that operateBillData and operateBillsData take: the operation and one source
     * record or a list of them.
     */
    private static Map<String, Object> operation(String operation, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("operation", operation);
        map.put("data", data);
        return map;
    }

    @Test
    void saveMessageCreatesMyBillRowsAndRepublishingUpdatesThem() {
        DynamicObject first = bill("EX-001", "A", "12.341");
        DynamicObject second = bill("EX-002", "B", "5");
        // The rows are read right after publish, so the message is consumed within this call.
        PublisherFactory.getDataSynchronizationPub().publish(message("save", first.getPkValue(), second.getPkValue()));

        DynamicObject row = myBill(first.getPkValue());
        assertEquals("EX-001", row.getString("billno"));
        assertEquals(BILL, row.getString("billnew.id"));
        assertEquals(SyncFixture.FORM_ID, row.getString("bill.id"));
        assertEquals("A", row.getString("billstatus"));
        // billstatus keeps the code A while billstatusext takes its caption Draft from the
        // declared metadata; reimbursestatus 0 comes from the fixture mapping.
        assertEquals("Draft", row.getString("billstatusext"));
        assertEquals("0", row.getString("reimbursestatus"));
        assertEquals("0", row.getString("imagestatus"));
        assertTrue(row.getLong("billkind") > 0);
        // Subject parts join in seq order with an underscore: No. plus billno, then the currency
        // sign and the amount 12.341 shown as 12.35.
        assertEquals("No.EX-001_$12.35", row.getString("billsubject"));
        assertEquals(1L, row.getLong("company_id"));
        assertEquals("1", myBill(second.getPkValue()).getString("reimbursestatus"));

        // A later operation on a bill already synced updates its row, so the row count stays the
        // same.
        int count = SyncFixture.myBillCount();
        new DataSynchronizationByMservice().operateBillData(operation("submit", first));
        assertEquals(count, SyncFixture.myBillCount());
    }

    @Test
    void statusMessageRefreshesOnlyStatusFields() {
        DynamicObject source = bill("EX-010", "B", "8");
        new DataSynchronizationByMservice().operateBillData(operation("save", source));
        // Status and amount change at the source, but the audit refreshes only status fields:
        // billstatus C and reimbursestatus 2, while amount and subject keep 8 and $8.00 from the
        // save.
        source.set("billstatus", "C");
        source.set("amount", new BigDecimal("99"));
        SaveServiceHelper.save(new DynamicObject[]{source});

        new DataSynchronizationByMservice().operateBillData(operation("audit", source));

        DynamicObject row = myBill(source.getPkValue());
        assertEquals("C", row.getString("billstatus"));
        assertEquals("2", row.getString("reimbursestatus"));
        // compareTo ignores scale, so 8 equals a stored 8.00.
        assertEquals(0, new BigDecimal("8").compareTo((BigDecimal) row.get("amount")));
        assertEquals("No.EX-010_$8.00", row.getString("billsubject"));
    }

    @Test
    void deleteRemovesRowsAndUnknownOperationsAreDiscarded() {
        DynamicObject first = bill("EX-020", "A", "1");
        DynamicObject second = bill("EX-021", "A", "1");
        PublisherFactory.getDataSynchronizationPub().publish(message("save", first.getPkValue(), second.getPkValue()));

        // Deletion works for a list of sources and for a single source.
        new DataSynchronizationByMservice().operateBillsData(operation("delete", Collections.singletonList(first)));
        new DataSynchronizationByMservice().operateBillData(operation("delete", second));
        assertNull(myBill(first.getPkValue()));
        assertNull(myBill(second.getPkValue()));

        // An unknown operation such as print is neither processed nor acknowledged but discarded;
        // the expected discarded count of 1 holds only while no other test here publishes one.
        int acked = MQFactory.get().getAcked().size();
        PublisherFactory.getDataSynchronizationPub().publish(message("print", first.getPkValue()));
        assertEquals(1, MQFactory.get().getDiscarded().size());
        assertEquals(acked, MQFactory.get().getAcked().size());
    }

    @Test
    void failedSyncIsRecordedPerBillAndReRunAfterTheFix() {
        DynamicObject first = bill("EX-030", "A", "1");
        DynamicObject second = bill("EX-031", "A", "1");
        // Removing the billstatus mapping makes the save fail for both bills; the loaded row is
        // kept to restore it later.
        QFilter[] statusMapping = {new QFilter("billnumber", "=", BILL), new QFilter("number", "=", "billstatus")};
        DynamicObject mapping = BusinessDataServiceHelper.loadSingle("dhc_billmapping", statusMapping);
        DeleteServiceHelper.delete("dhc_billmapping", statusMapping);
        int acked = MQFactory.get().getAcked().size();

        PublisherFactory.getDataSynchronizationPub().publish(message("save", first.getPkValue(), second.getPkValue()));

        // The failing message is still acknowledged once; the failures go to exception records,
        // one per bill.
        assertEquals(acked + 1, MQFactory.get().getAcked().size());
        DynamicObject[] records = BusinessDataServiceHelper.load("dhc_exceptionrecord", "id",
                new QFilter("billid", "in", Arrays.asList(first.getPkValue(), second.getPkValue())).toArray());
        assertEquals(2, records.length);
        DynamicObject record = records[0];
        assertEquals("1", record.getString("exctype"));
        assertEquals("EX-030", record.getString("billnumber"));
        // The first record carries the full reason, mentioning the operation; the next bill of the
        // same message only refers to EX-030.
        assertTrue(record.getString("excreason").contains("save"));
        assertEquals("EX-031", records[1].getString("billnumber"));
        assertEquals("same with EX-030", records[1].getString("excreason"));
        assertNull(myBill(first.getPkValue()));

        // The kept mapping is saved again with its id cleared, putting the billstatus mapping back
        // before the re-run.
        mapping.set("id", null);
        SaveServiceHelper.save(new DynamicObject[]{mapping});
        // exctype 1 selects the re-run service, which syncs EX-030 now that the mapping exists.
        ExceptionRerunFactory.getService(ExceptionTypeEnum.getExceptionType(record.getString("exctype"))).reRun(record);
        assertEquals("EX-030", myBill(first.getPkValue()).getString("billno"));
    }

    @Test
    void initDataReRunSyncsTheBillsOfTheDayAndRejectsABadDate() {
        DynamicObject source = bill("EX-040", "A", "3");
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("dhc_exceptionrecord");
        record.set("billtype", SyncFixture.FORM_ID);
        // The argument names a day as yyyy-MM-dd, and the re-run syncs the bills of the record's
        // bill type from that day, so today's EX-040 appears.
        record.set("excargument_tag", "{\"errorDate\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\"}");

        new InitDataExceptionService().reRun(record);
        assertNotNull(myBill(source.getPkValue()));

        // A date in any other form makes the re-run throw KDException.
        record.set("excargument_tag", "{\"errorDate\":\"17/12\"}");
        assertThrows(KDException.class, () -> new InitDataExceptionService().reRun(record));
    }

    @Test
    void imageReRunRefreshesStatusOnly() {
        DynamicObject source = bill("EX-050", "A", "4");
        new DataSynchronizationByMservice().operateBillData(operation("save", source));
        // Status and number both change at the source, but the image re-run copies only the
        // status: billstatus B, billno still EX-050.
        source.set("billstatus", "B");
        source.set("billno", "EX-050-X");
        SaveServiceHelper.save(new DynamicObject[]{source});
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("dhc_exceptionrecord");
        record.set("billtype", SyncFixture.FORM_ID);
        record.set("billid", source.getPkValue());

        ExceptionRerunFactory.getService(ExceptionTypeEnum.SYN_IMAGE_STATUS_ERROR).reRun(record);

        assertEquals("B", myBill(source.getPkValue()).getString("billstatus"));
        assertEquals("EX-050", myBill(source.getPkValue()).getString("billno"));
    }

    @Test
    void imageStatusFollowsTheMessageUnlessTheImageMapSaysOtherwise() {
        DynamicObject plain = bill("EX-060", "A", "1");
        DynamicObject mapped = bill("EX-061", "A", "1");
        DynamicObject uploading = bill("EX-062", "A", "1");
        DynamicObject orphan = bill("EX-063", "A", "1");
        PublisherFactory.getDataSynchronizationPub().publish(message("save", plain.getPkValue(), mapped.getPkValue(), uploading.getPkValue()));
        // Image map rows override the message: state 3 is kept for the mapped bill and state 1
        // leaves the uploading bill at 0, while the plain bill takes the message's 2 and an update
        // time.
        SyncFixture.save("task_billimagemap", "billid", mapped.getPkValue().toString(), "imagestate", "3");
        SyncFixture.save("task_billimagemap", "billid", uploading.getPkValue().toString(), "imagestate", "1");
        int rows = SyncFixture.myBillCount();

        // orphan was never synced, and its message must not create a row, which the unchanged
        // count checks.
        for (DynamicObject source : Arrays.asList(plain, mapped, uploading, orphan)) {
            MQFactory.get().createSimplePublisher("fi", "kd.fi.dhc.ImageStatusSynchronizationQueue")
                    .publish(new ImageStatusSynMessage(source.getPkValue().toString(), BILL, "2"));
        }

        assertEquals("2", myBill(plain.getPkValue()).getString("imagestatus"));
        assertNotNull(myBill(plain.getPkValue()).get("imageupdatetime"));
        assertEquals("3", myBill(mapped.getPkValue()).getString("imagestatus"));
        assertEquals("0", myBill(uploading.getPkValue()).getString("imagestatus"));
        assertEquals(rows, SyncFixture.myBillCount());
    }

    @Test
    void extensionMappingsAreCheckedAndCopied() {
        // The entry nosuch to x is dropped and only the billno pair comes back.
        TestSyncExtPlugin.MAPPING.put("billno", "billno");
        TestSyncExtPlugin.MAPPING.put("nosuch", "x");
        Map<String, String> expected = Collections.singletonMap("billno", "billno");
        assertEquals(expected, CallExtPluginResponseHelper.getExtMappingFields(BILL));

        TestSyncExtPlugin.MAPPING.remove("nosuch");
        // The extension pair copies the source billno into the my-bill field currentdealer on
        // save; MAPPING is cleared at once so other tests see no extension fields.
        TestSyncExtPlugin.MAPPING.put("currentdealer", "billno");
        DynamicObject source = bill("EX-070", "A", "1");
        new DataSynchronizationByMservice().operateBillData(operation("save", source));
        TestSyncExtPlugin.MAPPING.clear();
        assertEquals("EX-070", myBill(source.getPkValue()).getString("currentdealer"));

        // Hiding every META-INF/services resource leaves ServiceLoader with no plugin, and then
        // getExtMappingFields returns null rather than an empty map; finally restores the loader
        // for later tests.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
            @Override
            public Enumeration<URL> getResources(String name) throws IOException {
                return name.startsWith("META-INF/services/") ? Collections.emptyEnumeration() : super.getResources(name);
            }
        });
        try {
            assertNull(CallExtPluginResponseHelper.getExtMappingFields(BILL));
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    @Test
    void billDataInitMessagesStayQueued() {
        // Bill-data-init messages stay queued as published, with no consumer taking them in this
        // run.
        PublisherFactory.getBillDataInitPub().publish("init " + BILL);
        List<Object> queued = MQFactory.get().getQueued("fi", "kd.fi.dhc.BillDataInitQueue");
        assertEquals(Collections.singletonList("init " + BILL), queued);
    }
}
