/*
 * Turns an operation on one bill, or a delete on a list of bills, into a map message and publishes
 * it to the data-synchronization publisher. Each message carries the entity name under formMetaId,
 * the primary keys under ids and a BillOperationEnum value under operation.
 * DataSynchronizationConsumer reads these same three keys. deleteBillData is the shared last step
 * for deletes: it fills in the operation and publishes the map it is given.
 */
package kd.fi.dhc.bill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.dhc.enums.BillOperationEnum;
import kd.fi.dhc.factory.PublisherFactory;

/**
 * 人人报账单据数据同步消息发送
 */
public class DataSynchronizationByMservice {
    private static final Log log = LogFactory.getLog(DataSynchronizationByMservice.class);

    /**
     * Operation codes as they arrive in the operation entry of dataMap; matching uses equals, so
     * it is exact and case-sensitive.
     */
    private static final String OP_DELETE = "delete";
    private static final String OP_SAVE = "save";
    private static final String OP_SUBMIT = "submit";
    private static final String OP_SUBMIT_AND_NEW = "submitandnew";
    private static final String OP_UNSUBMIT = "unsubmit";
    private static final String OP_AUDIT = "audit";
    private static final String OP_UNAUDIT = "unaudit";

    /**
     * 单个单据数据消息发送
     */
    public void operateBillData(Map<String, Object> dataMap) {
        // dataMap must hold the operation code under operation and a single DynamicObject under
        // data; the id list then holds just that bill's primary key.
        String operation = (String) dataMap.get("operation");
        DynamicObject data = (DynamicObject) dataMap.get("data");
        List<Object> ids = new ArrayList<>(1);
        ids.add(data.getPkValue());
        Map<String, Object> syncMap = new HashMap<>(16);
        syncMap.put("formMetaId", data.getDataEntityType().getName());
        syncMap.put("ids", ids);
        // Save, submit and submitandnew map to SAVE_OR_UPDATE, which the consumer runs as a full
        // data sync; unsubmit, audit and unaudit map to UPDATE_STATUS, a status-only sync. For
        // example, operation audit on a bill with key 42 gives ids [42] with the UPDATE_STATUS
        // value.
        if (OP_SAVE.equals(operation) || OP_SUBMIT.equals(operation) || OP_SUBMIT_AND_NEW.equals(operation)) {
            syncMap.put("operation", BillOperationEnum.SAVE_OR_UPDATE.getValue());
        } else if (OP_UNSUBMIT.equals(operation) || OP_AUDIT.equals(operation) || OP_UNAUDIT.equals(operation)) {
            syncMap.put("operation", BillOperationEnum.UPDATE_STATUS.getValue());
        } else if (OP_DELETE.equals(operation)) {
            // Delete publishes through deleteBillData and returns at once, so the publish below is
            // not reached a second time.
            deleteBillData(syncMap);
            return;
        } else {
            // Any other operation code sends nothing.
            return;
        }
        PublisherFactory.getDataSynchronizationPub().publish(syncMap);
        log.debug("数据同步：" + operation + "单据数据，向mq发送消息：" + syncMap);
    }

    /**
     * 列表多个单据数据消息发送
     */
    public void operateBillsData(Map<String, Object> dataMap) {
        String operation = (String) dataMap.get("operation");
        // The first element's entity name becomes formMetaId for every id, so all elements are
        // taken as one entity type and the list must not be empty.
        List<DynamicObject> datas = (List<DynamicObject>) dataMap.get("data");
        String formMetaId = datas.get(0).getDataEntityType().getName();
        List<Object> ids = new ArrayList<>(16);
        for (DynamicObject data : datas) {
            ids.add(data.getPkValue());
        }
        Map<String, Object> syncMap = new HashMap<>(16);
        syncMap.put("formMetaId", formMetaId);
        syncMap.put("ids", ids);
        // Only delete is published for lists; for other codes the map is built but never sent.
        if (OP_DELETE.equals(operation)) {
            deleteBillData(syncMap);
        }

    }

    /**
     * Sets operation to DELETE on the caller's own map before publishing it, so the map must
     * already hold formMetaId and ids.
     */
    public void deleteBillData(Map<String, Object> dataMap) {
        dataMap.put("operation", BillOperationEnum.DELETE.getValue());
        PublisherFactory.getDataSynchronizationPub().publish(dataMap);
        log.debug("数据同步：删除单据数据，向mq发送消息：" + dataMap);
    }
}
