/*
 * Covers a set of small utilities. Exception records are shown in a dialog, saved and cleared
 * before a cutoff. A data-init row is marked failed in memory. Bill objects go through a JSON
 * round trip, assistant data and biz clouds are looked up, and entity metadata is queried. The
 * local cache and two enum lookups are also checked. Most tests stand alone. Entity types like
 * er_serial and er_meta are declared inside the tests through EntityMetadataCache, so later checks
 * depend on those declarations.
 */
package kd.fi.dhc.util;

import static kd.fi.dhc.SyncFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.RecordingFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.enums.AssistantDataEnum;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.mircoservice.exception.FIDHCBizException;
import kd.fi.hdc.cache.DhcLocalCache;

class RecordsCacheAndLookUpsTest {

    @Test
    void exceptionDetailDialogAndClearingOldRecords() {
        RecordingFormView view = new RecordingFormView();
        // A 2500-character message is cut to 2000 characters in the dialog's messagecontent
        // parameter, and the dialog opens in view status.
        RecordExceptionUtil.openShowDetailDialog(view, "Detail", StringUtils.repeat('x', 2500));
        FormShowParameter shown = view.shownForms.get(0);
        assertEquals("dhc_exceptiondetail", shown.getFormId());
        assertEquals(OperationStatus.VIEW, shown.getStatus());
        assertEquals(2000, shown.getCustomParam("messagecontent").toString().length());

        assertTrue(RecordExceptionUtil.saveRecordExcept("1", "old", "{}", "1"));
        // The cutoff is one second ahead, so the record saved just above is older than it, while
        // the row saved with exactly the cutoff time is not.
        Date cut = new Date(System.currentTimeMillis() + 1000);
        save("dhc_exceptionrecord", "exctype", "1", "exccreatetime", cut);
        RecordExceptionUtil.deleteAll(cut);
        // One row remains, so deleteAll removes only records created strictly before the cutoff.
        assertEquals(1, QueryServiceHelper.query("dhc_exceptionrecord", "id", null).size());
    }

    @Test
    void dataInitFailureIsMarkedInMemoryOnly() {
        save("dhc_billdatainit", "bill", "FM_X", "initstatus", "A");
        // The returned object says E, but the stored row still says A, because the status change
        // is never saved.
        assertEquals("E", DataInitStatusUtil.setStatusAsExFail("FM_X").getString("initstatus"));
        assertEquals("A", BusinessDataServiceHelper.loadSingle("dhc_billdatainit", new QFilter("bill.id", "=", "FM_X").toArray()).getString("initstatus"));
    }

    @Test
    void dynamicObjectsSerializeAndComeBack() {
        // Declares a bill type with text, decimal, date, locale, user-reference fields and an
        // entry with an int field, so the round trip touches each kind.
        EntityMetadataCache.declare("{\"er_serial\":{\"kind\":\"bill\",\"fields\":{\"billno\":\"text\",\"amount\":\"decimal\","
                + "\"createtime\":\"date\",\"title\":\"locale\",\"creator\":\"ref:bos_user\",\"entryentity\":{\"qty\":\"int\"}}}}");
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("er_serial");
        bill.set("billno", "S-1");
        LocaleString title = new LocaleString();
        title.put("zh_CN", "出差");
        title.put("en_US", "Trip");
        bill.set("title", title);
        bill.set("creator", save("bos_user", "number", "U1"));
        bill.set("amount", new BigDecimal("3.50"));
        bill.set("createtime", new Date(86400000L));
        bill.getDynamicObjectCollection("entryentity").addNew().set("qty", 4);
        String json = DynamicObjectSerializeUtil.serialize(bill, bill.getDynamicObjectType());
        DynamicObject back = DynamicObjectSerializeUtil.deserialize(json, bill.getDynamicObjectType());
        assertEquals("S-1", back.getString("billno"));
        assertEquals("出差", back.getLocaleString("title").getLocaleValue_zh_CN());
        // The whole LocaleString, with both languages, survives the round trip, not only the
        // Chinese value.
        assertEquals(title, back.get("title"));
        // The creator comes back as a reference object that still carries number U1.
        assertEquals("U1", back.getDynamicObject("creator").getString("number"));
        // The decimal keeps its scale, so 3.50 does not come back as 3.5.
        assertEquals(new BigDecimal("3.50"), back.get("amount"));
        assertEquals(new Date(86400000L), back.get("createtime"));
        assertEquals(4, back.getDynamicObjectCollection("entryentity").get(0).get("qty"));
    }

    @Test
    void dynamicObjectUtilsReadAssistantDataCloudsAndMetadata() {
        save("bos_devportal_bizcloud", "id", "C1", "number", "ESC");
        DynamicObject group = BusinessDataServiceHelper.newDynamicObject("bos_assistantdatagroup");
        group.set("number", "questionType");
        group.set("fbizcloudid", "C1");
        DynamicObject on = save(DynamicObjectUtils.BOS_ASSISTANTDATA_DETAIL, "group", group, "enable", "1", "number", "Q1");
        save(DynamicObjectUtils.BOS_ASSISTANTDATA_DETAIL, "group", group, "enable", "0", "number", "Q2");
        assertEquals("C1", DynamicObjectUtils.getBizCloudIdByNumber("ESC"));
        FIDHCBizException missing = assertThrows(FIDHCBizException.class, () -> DynamicObjectUtils.getBizCloudIdByNumber("NONE"));
        assertEquals("esc.dhc.esc_biz_cloud_get_failed", missing.getErrorCode().getCode());
        // Only Q1 is counted, because Q2 is disabled.
        assertEquals(1, DynamicObjectUtils.queryAssistantDatas("C1", "questionType").length);
        assertTrue(DynamicObjectUtils.isAssistantDataExists("C1", "questionType", (Long) on.getPkValue()));
        // The same id under cloud C2 does not count, so existence is checked within the cloud and
        // group.
        assertFalse(DynamicObjectUtils.isAssistantDataExists("C2", "questionType", (Long) on.getPkValue()));
        assertEquals("Q1", DynamicObjectUtils.getAssistantDataById((Long) on.getPkValue()).getString("number"));

        // A freshly created object counts as new, and one loaded from storage does not.
        assertTrue(DynamicObjectUtils.isNewCreate(BusinessDataServiceHelper.newDynamicObject("er_serial")));
        assertFalse(DynamicObjectUtils.isNewCreate(BusinessDataServiceHelper.loadSingle(on.getPkValue(), DynamicObjectUtils.BOS_ASSISTANTDATA_DETAIL)));

        EntityMetadataCache.declare("{\"er_meta\":{\"kind\":\"bill\",\"fields\":{\"billno\":\"text\",\"entryentity\":{\"qty\":\"int\"}}},"
                + "\"bd_meta\":{\"kind\":\"base\",\"fields\":{\"number\":\"text\"}}}");
        // A bill type uses billno as its number property, a base type uses number, and an
        // undeclared type gives null.
        assertEquals("billno", DynamicObjectUtils.getNumberProperty("er_meta"));
        assertEquals("number", DynamicObjectUtils.getNumberProperty("bd_meta"));
        assertNull(DynamicObjectUtils.getNumberProperty("er_undeclared"));
        // Only billno and entryentity.qty are found. The entry name by itself, the unknown x under
        // it and a path going past the int field qty are all reported as missing.
        assertEquals(new HashSet<>(Arrays.asList("nosuch", "entryentity", "entryentity.x", "entryentity.qty.y")), DynamicObjectUtils.entityNotContainsFields("er_meta",
                new HashSet<>(Arrays.asList("billno", "nosuch", "entryentity", "entryentity.qty", "entryentity.x", "entryentity.qty.y"))));
        // An empty set of names gives null rather than an empty set.
        assertNull(DynamicObjectUtils.entityNotContainsFields("er_meta", new HashSet<>()));
    }

    @Test
    void localCacheAndEnumLookUps() {
        DhcLocalCache.put("k", "v");
        DhcLocalCache.put("n", null);
        assertEquals("v", DhcLocalCache.get("k"));
        // A key stored with a null value reads back as null, the same as a removed key.
        assertNull(DhcLocalCache.get("n"));
        DhcLocalCache.remove("k");
        assertNull(DhcLocalCache.get("k"));

        assertEquals("共享问询工单问题细类", AssistantDataEnum.getName("questionSubType"));
        // The lookup is case-sensitive: questiontype does not match questionType and gives an
        // empty name.
        assertEquals("", AssistantDataEnum.getName("questiontype"));
        assertEquals(ExceptionTypeEnum.INIT_DATA_ERROR, ExceptionTypeEnum.getExceptionType("2"));
        // A null code finds no exception type and gives null.
        assertNull(ExceptionTypeEnum.getExceptionType(null));
    }
}
