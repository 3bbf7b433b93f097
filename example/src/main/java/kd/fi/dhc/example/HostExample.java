/*
 * Plays the host for the app: it sets the request context, declares one bill entity and saves the
 * data the sync depends on. That data is reference rows, the bill-access link, a subject template,
 * field mappings and a classification. It then saves two bills and drives three sync paths,
 * printing dhc_mybilllist after each: a save message for both bills, an image-status message for
 * the first and a direct delete of the second. Finally it writes raw rows into fi tables, runs
 * DhcMyFBillUpdateServiceImpl and prints the fbill column it produced. All configuration is saved
 * before the first message is published.
 */
package kd.fi.dhc.example;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.mq.MQFactory;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.bill.DataSynchronizationByMservice;
import kd.fi.dhc.factory.PublisherFactory;
import kd.fi.dhc.upgradeservice.DhcMyFBillUpdateServiceImpl;

/**
 * Plays the host's part, and no more: declares a source bill type, enters the configuration,
 * saves two bills and drives the app's own publishers, consumers and one upgrade service on the
 * stand-in, printing what the app's code produced after each step.
 */
public class HostExample {
    /**
     * The bill's entity number, used as the declared entity, the form number, the mapping key and
     * the raw fbillnew value.
     */
    private static final String BILL = "er_dailyreimbursebill";

    public static void main(String[] args) {
        // The context is filled first, so user 2, Tom, and org 1 are current for everything the
        // app does below.
        RequestContext.get().setCurrUserId(2L);
        RequestContext.get().setUserName("Tom");
        RequestContext.get().setOrgId(1L);
        // Declares BILL as a bill entity with typed fields; each ref field names the entity whose
        // id it holds, matching the currency 7, org 1 and user 2 rows saved next.
        EntityMetadataCache.declare("{\"" + BILL + "\":{\"kind\":\"bill\",\"fields\":{\"billno\":\"text\","
                + "\"billstatus\":\"status:A=暂存,B=已提交,C=已审核\",\"amount\":\"amount:currency\",\"currency\":\"ref:bd_currency\","
                + "\"company\":\"ref:bos_org\",\"applicant\":\"ref:bos_user\",\"createtime\":\"date\",\"creator\":\"ref:bos_user\"}}}");

        // Links the form id 0DAILYFORM to BILL; the same id is used in dhc_billaccessed here and
        // in the raw t_dhc_billaccessed row at the end.
        save("bos_formmeta", "id", "0DAILYFORM", "number", BILL);
        save("bd_currency", "id", 7L, "sign", "¥");
        save("bos_org", "id", 1L, "number", "ORG1");
        save("bos_user", "id", 2L, "name", "Tom");
        save("dhc_billaccessed", "number", BILL, "accessedbill", "0DAILYFORM", "accessedbillnew", BILL);
        // A subject template with a single part: fixed text followed by the bill's amount.
        DynamicObject subject = BusinessDataServiceHelper.newDynamicObject("dhc_billsubject");
        DynamicObject part = subject.getDynamicObjectCollection("entryentity").addNew();
        part.set("seq", 1);
        part.set("pretext", "日常报销 ");
        part.set("mark", "amount");
        SaveServiceHelper.save(new DynamicObject[]{subject});
        // Each pair is a target field in dhc_mybilllist and its source. Dotted paths such as
        // company.number walk a reference to the referenced row, and billsubject points at the
        // template by its id. reimbursestatus maps index keys to code_text values as JSON.
        String[][] mappings = {{"billno", "billno"}, {"billstatus", "billstatus"}, {"createtime", "createtime"},
            {"company", "company.number"}, {"applicant", "applicant.name"}, {"amount", "amount"},
            {"billsubject", subject.getPkValue().toString()},
            {"reimbursestatus", "{\"0\":\"A_暂存\",\"1\":\"B_已提交\",\"2\":\"C_已审核\"}"}};
        for (String[] mapping : mappings) {
            save("dhc_billmapping", "billnumber", BILL, "number", mapping[0], "mappingnumber", mapping[1]);
        }
        DynamicObject kind = BusinessDataServiceHelper.newDynamicObject("dhc_billclassification");
        kind.getDynamicObjectCollection("entryentity").addNew().set("billnew", BILL);
        SaveServiceHelper.save(new DynamicObject[]{kind});

        // The amounts are built from strings, so 128.456 keeps its three decimals exactly; bill 1
        // is saved in status A and bill 2 in status C.
        DynamicObject first = bill("BX-0001", "A", "128.456");
        DynamicObject second = bill("BX-0002", "C", "66");
        Map<String, Object> message = new HashMap<>();
        message.put("operation", "save");
        message.put("formMetaId", BILL);
        // Both bills go out in one message, identified by id under the form number BILL.
        message.put("ids", Arrays.asList(first.getPkValue(), second.getPkValue()));
        PublisherFactory.getDataSynchronizationPub().publish(message);
        print("after the save message");

        // Status "2" is sent for the first bill only, through the named queue on the fi region, so
        // only its image status can change.
        MQFactory.get().createSimplePublisher("fi", "kd.fi.dhc.ImageStatusSynchronizationQueue")
                .publish(new ImageStatusSynMessage(first.getPkValue().toString(), BILL, "2"));
        print("after the image status message");

        Map<String, Object> delete = new HashMap<>();
        delete.put("operation", "delete");
        // The delete path receives the bill object itself under data, not a list of ids as the
        // save message does.
        delete.put("data", second);
        new DataSynchronizationByMservice().operateBillData(delete);
        print("after deleting " + second.getString("billno"));

        DBRoute fi = DBRoute.of("fi");
        DB.executeBatch(fi, "insert into t_dhc_billaccessed (fid, fnumber, faccessedbill) values (?, ?, ?)",
                Arrays.<Object[]>asList(new Object[]{1L, BILL, "0DAILYFORM"}));
        // Row 1 holds a single space and row 2 an empty string; both count as a blank fbill for
        // the upgrade service to fill from faccessedbill 0DAILYFORM.
        DB.executeBatch(fi, "insert into t_dhc_mybilllist (fid, fbill, fbillnew) values (?, ?, ?)",
                Arrays.asList(new Object[]{1L, " ", BILL}, new Object[]{2L, "", BILL}));
        UpgradeResult result = new DhcMyFBillUpdateServiceImpl().beforeExecuteSqlWithResult("1.0", null, "fi", null);
        System.out.println("upgrade DhcMyFBillUpdateServiceImpl: success=" + result.isSuccess());
        for (Row row : DB.queryDataSet("example", fi, "select fid, fbill, fbillnew from t_dhc_mybilllist order by fid")) {
            System.out.println("  t_dhc_mybilllist fid=" + row.get("fid") + " fbill=" + row.get("fbill") + " fbillnew=" + row.get("fbillnew"));
        }
    }

    /**
     * Same pairing rule as the tests' helper: names and values alternate, and the saved row is
     * returned so its id can be read.
     */
    private static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    /**
     * currency 7, company 1 and applicant and creator 2 refer to the rows saved at the start of
     * main, and createtime is the moment of saving.
     */
    private static DynamicObject bill(String billNo, String status, String amount) {
        return save(BILL, "billno", billNo, "billstatus", status, "amount", new BigDecimal(amount), "currency", 7L,
                "company", 1L, "applicant", 2L, "creator", 2L, "createtime", new Date());
    }

    private static void print(String step) {
        System.out.println("dhc_mybilllist " + step + ":");
        for (DynamicObject row : BusinessDataServiceHelper.load("dhc_mybilllist", "billno", null)) {
            System.out.println("  billno=" + row.getString("billno") + " billstatus=" + row.getString("billstatus")
                    + " reimbursestatus=" + row.getString("reimbursestatus") + " imagestatus=" + row.getString("imagestatus")
                    + " billsubject=" + row.getString("billsubject"));
        }
    }
}
