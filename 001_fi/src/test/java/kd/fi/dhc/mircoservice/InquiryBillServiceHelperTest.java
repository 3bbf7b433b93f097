/*
 * Drives the inquiry-bill micro-service through InquiryBillServiceHelper the way an outside caller
 * would. Calls take JSON strings and return JSON strings. Failures surface as FIDHCBizException
 * carrying an error code. Setup builds one biz cloud and two assistant-data groups, with one
 * disabled type among them. It also saves a user whose main and part-time jobs sit in different
 * orgs, plus a user with no jobs. The tests then check the saved bill's fields, each rejection
 * code, and the enabled-only type queries.
 */
package kd.fi.dhc.mircoservice;

import static kd.fi.dhc.SyncFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.mircoservice.exception.FIDHCBizException;
import kd.fi.dhc.mircoservice.helper.InquiryBillServiceHelper;
import kd.fi.dhc.util.DynamicObjectUtils;

/** The inquiry-bill micro-service, reached through its helper as a caller would. */
class InquiryBillServiceHelperTest {
    /**
     * Primary key of the enabled question type T1, kept for building request JSON and for the
     * assertions.
     */
    private static long typeId;
    /**
     * Primary key of the enabled subtype S1; params always sends it as questionSubTypeId.
     */
    private static long subTypeId;

    @BeforeAll
    static void setUp() {
        // User 60 becomes the creator whenever the request JSON leaves userId out.
        RequestContext.get().setCurrUserId(60L);
        save("bos_devportal_bizcloud", "id", "ESC1", "number", "ESC");
        typeId = (Long) save(DynamicObjectUtils.BOS_ASSISTANTDATA_DETAIL, "group", group("questionType"), "enable", "1",
                "number", "T1", "name", "Expense").getPkValue();
        // T2 is disabled, so the type query must not return it.
        save(DynamicObjectUtils.BOS_ASSISTANTDATA_DETAIL, "group", group("questionType"), "enable", "0", "number", "T2", "name", "Old");
        subTypeId = (Long) save(DynamicObjectUtils.BOS_ASSISTANTDATA_DETAIL, "group", group("questionSubType"), "enable", "1",
                "number", "S1", "name", "Travel").getPkValue();
        // Org 70 is marked as a company and org 71 sits under it, so a department of 71 resolves
        // to company 70.
        save("bos_org", "id", 70L, "parent", 0L, "iscompany", true);
        save("bos_org", "id", 71L, "parent", 70L);
        DynamicObject user = BusinessDataServiceHelper.newDynamicObject("bos_user");
        user.set("id", 60L);
        // The part-time job is in org 70 and the main job in org 71; the expected dept 71 shows
        // the non-part-time entry decides the department.
        DynamicObject partJob = user.getDynamicObjectCollection("entryentity").addNew();
        partJob.set("ispartjob", true);
        partJob.set("dpt", BusinessDataServiceHelper.loadSingle(70L, "bos_org"));
        DynamicObject mainJob = user.getDynamicObjectCollection("entryentity").addNew();
        mainJob.set("ispartjob", false);
        mainJob.set("dpt", BusinessDataServiceHelper.loadSingle(71L, "bos_org"));
        SaveServiceHelper.save(new DynamicObject[]{user});
        // User 61 is saved with no job entries, which drives the main-department failure.
        save("bos_user", "id", 61L);
    }

    /**
     * Builds an unsaved group object with the given number under cloud ESC1, handed to save as the
     * detail's group reference.
     */
    private static DynamicObject group(String number) {
        DynamicObject group = BusinessDataServiceHelper.newDynamicObject("bos_assistantdatagroup");
        group.set("number", number);
        group.set("fbizcloudid", "ESC1");
        return group;
    }

    /**
     * The description is pasted into the JSON without escaping, so test descriptions must not
     * contain quotes or backslashes; a null userId leaves the key out entirely.
     */
    private static String params(Object userId, long type, String desc) {
        return "{" + (userId == null ? "" : "\"userId\":" + userId + ",") + "\"questionTypeId\":" + type
                + ",\"questionSubTypeId\":" + subTypeId + ",\"questionDesc\":\"" + desc + "\"}";
    }

    /**
     * Runs add on the given string, expects the service exception, and returns only its error code
     * for comparison.
     */
    private static String failure(String params) {
        return assertThrows(FIDHCBizException.class, () -> InquiryBillServiceHelper.add(params)).getErrorCode().getCode();
    }

    @Test
    void addSavesAnInquiryBillForTheUsersMainDepartment() {
        // add returns the new bill id as JSON, which is parsed back to load the saved bill.
        Object id = JSON.parse(InquiryBillServiceHelper.add(params(null, typeId, "Where is my refund?")));
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(id, "dhc_inquirybill");
        assertEquals("A", bill.getString("billstatus"));
        assertEquals(60L, bill.getLong("creator"));
        assertEquals("Where is my refund?", bill.getString("questiondesc"));
        assertEquals(typeId, bill.getLong("questiontypeid"));
        assertEquals(subTypeId, bill.getLong("questionsubtypeid"));
        // Dept comes from the main job (71) and company from its iscompany ancestor (70), even
        // though the part-time job points straight at 70.
        assertEquals(71L, bill.getLong("dept"));
        assertEquals(70L, bill.getLong("company"));
        assertTrue(bill.get("applydate") instanceof Date);
    }

    @Test
    void addRejectsBadInput() {
        // A blank string and a bare opening brace fail with different codes, so blank input is
        // checked before JSON parsing.
        assertEquals("esc.dhc.paramsIsNullOrBlank", failure(" "));
        assertEquals("esc.dhc.params_format_is_incorrect", failure("{"));
        FIDHCBizException tooLong = assertThrows(FIDHCBizException.class,
                () -> InquiryBillServiceHelper.add(params(60L, typeId, StringUtils.repeat('x', 256))));
        assertEquals("esc.dhc.inquiryBill_add_questionDesc_isOverLength", tooLong.getErrorCode().getCode());
        assertEquals("问题描述长度不能超过255", tooLong.getMessage());
        // The subtype id is a real enabled entry but belongs to the questionSubType group, so it
        // is rejected as a question type.
        assertEquals("esc.dhc.inquiryBill_add_questionTypeId_isIncorrect", failure(params(60L, subTypeId, "x")));
        // User 62 was never saved, so the userId check fails.
        assertEquals("esc.dhc.inquiryBill_add_userId_isIncorrect", failure(params(62L, typeId, "x")));
        assertEquals("esc.dhc.inquiryBill_user_need_mainDept", failure(params(61L, typeId, "x")));
    }

    @Test
    void queriesListTheEnabledEntriesOfTheirGroup() {
        JSONArray types = JSON.parseArray(InquiryBillServiceHelper.queryQuestionTypes());
        // Only one type comes back, because T2 is disabled.
        assertEquals(1, types.size());
        assertEquals("T1", types.getJSONObject(0).getString("number"));
        assertEquals("Expense", types.getJSONObject(0).getString("name"));
        assertEquals(typeId, types.getJSONObject(0).getLongValue("id"));
        assertEquals("S1", JSON.parseArray(InquiryBillServiceHelper.queryQuestionSubTypes()).getJSONObject(0).getString("number"));
    }
}
