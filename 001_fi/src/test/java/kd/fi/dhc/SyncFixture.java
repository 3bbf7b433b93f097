/*
 * Builds, for the sync and print tests, one expense bill type with its metadata, access row, field
 * mappings, subject template and classification, and offers helpers that save rows, create bills
 * of that type and read the synchronized my-bill rows. setUp must run before bill and myBill,
 * which depend on the metadata and records it saves.
 */
package kd.fi.dhc;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Plays the host and the admin: the source bill type, its configuration rows and its bills. */
public class SyncFixture {
    public static final String BILL = "er_dailyreimbursebill";
    public static final String FORM_ID = "FM_DAILY";

    public static void setUp() {
        // User 2 is the current user and, through bill, the applicant and creator of every bill.
        RequestContext.get().setCurrUserId(2L);
        EntityMetadataCache.declare("{\"" + BILL + "\":{\"kind\":\"bill\",\"fields\":{\"billno\":\"text\","
                + "\"billstatus\":\"status:A=Draft,B=Submitted,C=Audited\",\"amount\":\"amount:currency\","
                + "\"currency\":\"ref:bd_currency\",\"company\":\"ref:bos_org\",\"applicant\":\"ref:bos_user\","
                + "\"createtime\":\"date\",\"creator\":\"ref:bos_user\"}}}");
        save("bos_formmeta", "id", FORM_ID, "number", BILL);
        save("bd_currency", "id", 7L, "sign", "$");
        save("bos_org", "id", 1L, "number", "ORG1", "iscompany", true);
        save("bos_user", "id", 2L, "name", "Tom");
        // Links the bill number to form FORM_ID and the new-bill entity, read back by the sync
        // tests as bill.id and billnew.id.
        save("dhc_billaccessed", "number", BILL, "accessedbill", FORM_ID, "accessedbillnew", BILL);
        // Each pair is a my-bill field and its source expression; a dotted path reads a field of a
        // referenced record, and the reimbursestatus JSON turns statuses A, B, C into 0, 1, 2.
        String[][] mappings = {{"billno", "billno"}, {"billstatus", "billstatus"}, {"createtime", "createtime"},
            {"company", "company.number"}, {"applicant", "applicant.name"}, {"amount", "amount"},
            {"reimbursestatus", "{\"0\":\"A_Draft\",\"1\":\"B_Submitted\",\"2\":\"C_Audited\"}"}};
        for (String[] mapping : mappings) {
            save("dhc_billmapping", "billnumber", BILL, "number", mapping[0], "mappingnumber", mapping[1]);
        }
        DynamicObject subject = BusinessDataServiceHelper.newDynamicObject("dhc_billsubject");
        subject.set("billnumber", BILL);
        // Entries are added with seq 2 then seq 1, so the subject follows seq, not insertion: No.
        // plus billno comes before the amount.
        DynamicObject first = subject.getDynamicObjectCollection("entryentity").addNew();
        first.set("seq", 2);
        first.set("mark", "amount");
        DynamicObject second = subject.getDynamicObjectCollection("entryentity").addNew();
        second.set("seq", 1);
        second.set("pretext", "No.");
        second.set("mark", "billno");
        SaveServiceHelper.save(new DynamicObject[]{subject});
        // The saved subject's primary key becomes the billsubject mapping, so the subject must be
        // saved before this row.
        save("dhc_billmapping", "billnumber", BILL, "number", "billsubject", "mappingnumber", subject.getPkValue().toString());
        DynamicObject classification = BusinessDataServiceHelper.newDynamicObject("dhc_billclassification");
        classification.getDynamicObjectCollection("entryentity").addNew().set("billnew", BILL);
        SaveServiceHelper.save(new DynamicObject[]{classification});
    }

    public static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        // Arguments alternate field name and value; an odd count fails on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    /**
     * Currency 7, company 1 and user 2 are the rows saved by setUp.
     */
    public static DynamicObject bill(String billNo, String status, String amount) {
        return save(BILL, "billno", billNo, "billstatus", status, "amount", new BigDecimal(amount), "currency", 7L,
                "company", 1L, "applicant", 2L, "creator", 2L, "createtime", new Date());
    }

    public static DynamicObject myBill(Object billId) {
        return BusinessDataServiceHelper.loadSingle("dhc_mybilllist", new QFilter("billid", "=", billId).toArray());
    }

    public static int myBillCount() {
        return QueryServiceHelper.query("dhc_mybilllist", "id", null).size();
    }
}
