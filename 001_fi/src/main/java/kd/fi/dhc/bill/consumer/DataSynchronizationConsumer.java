/*
 * Consumes data-synchronization messages, reading operation, formMetaId and ids from a map
 * payload, and routes by operation. DELETE removes matching rows from dhc_mybilllist.
 * UPDATE_STATUS and SAVE_OR_UPDATE run a DataSynchronizationExecutor over the ids, in status mode
 * or full-data mode. A failure in any of these branches is logged and stored through
 * SynDataExceptionService together with the JSON of the original message, and the message is then
 * acknowledged anyway. Operations outside these three are discarded.
 */
package kd.fi.dhc.bill.consumer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.dhc.enums.BillOperationEnum;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;
import kd.fi.dhc.service.SynDataExceptionService;

public class DataSynchronizationConsumer implements MessageConsumer {
    private static final Log log = LogFactory.getLog(DataSynchronizationConsumer.class);

    @Override
    public void onMessage(Object msg, String msgId, boolean isResend, MessageAcker messageAcker) {
        log.debug("成功进入人人报账数据同步消费者实现类:" + this.getClass().getName() + "，mq传入消息: " + msg + ", msgId: " + msgId + ", is resend: " + isResend);
        // A message whose string form is empty is acked rather than discarded, which ends its
        // delivery with no work done.
        if (StringUtils.isEmpty(msg.toString())) {
            log.debug("消息队列中 message 为空,不用消费");
            messageAcker.ack(msgId);
            return;
        }
        Map<String, Object> dataMap = (Map<String, Object>) msg;
        String operation = (String) dataMap.get("operation");
        String entityNumber = (String) dataMap.get("formMetaId");
        List<Object> ids = (List<Object>) dataMap.get("ids");
        if (BillOperationEnum.DELETE.getValue().equals(operation)) {
            try {
                // The DELETE branch removes rows directly and does not go through the executor.
                deleteData(entityNumber, ids);
            } catch (Throwable th) {
                log.error("删除我的报账-" + entityNumber + "-单据类型数据：" + ids + "出现异常" + th.getMessage(), th);
                this.recordErrorException(entityNumber, ids, operation, th,msg);
            }
            // 如果消费方在异常情况下都没有处理好这个消息，需要对消息进行确认
            messageAcker.ack(msgId);
        } else if (BillOperationEnum.UPDATE_STATUS.getValue().equals(operation)) {
            try {
                // ids is copied into a HashSet, so a primary key repeated in the message is
                // handled once. SYN_STATUS selects the executor's status-only mode.
                DataSynchronizationExecutor executor = new DataSynchronizationExecutor(entityNumber, new HashSet<>(ids), DataSynTypeEnum.SYN_STATUS);
                executor.execute();
            } catch (Throwable th) {
                log.error("处理单据数据[" + entityNumber + '-' + ids + '-' + operation + "]存入我的报账异常，" + th.getMessage(), th);
                this.recordErrorException(entityNumber, ids, operation, th,msg);
            }
            // 如果消费方在异常情况下都没有处理好这个消息，需要对消息进行确认
            messageAcker.ack(msgId);
        } else if (BillOperationEnum.SAVE_OR_UPDATE.getValue().equals(operation)) {
            try {
                // SYN_DATA selects full-data mode for the same set of ids.
                DataSynchronizationExecutor executor = new DataSynchronizationExecutor(entityNumber, new HashSet<>(ids), DataSynTypeEnum.SYN_DATA);
                executor.execute();
            } catch (Throwable th) {
                log.error("处理单据数据[" + entityNumber + '-' + ids + '-' + operation + "]存入我的报账异常，" + th.getMessage(), th);
                this.recordErrorException(entityNumber, ids, operation, th,msg);
            }
            // 如果消费方在异常情况下都没有处理好这个消息，需要对消息进行确认
            messageAcker.ack(msgId);
        } else{
            // An operation value other than the three known ones is discarded instead of acked.
            messageAcker.discard(msgId);
        }
    }

    /**
     * Deletes dhc_mybilllist rows only where billid is in ids and billnew.id equals the entity
     * name. Both filters apply together, so the same bill id under another entity type is left
     * untouched.
     */
    private void deleteData(String entityNumber, List<Object> ids) {
        QFilter billIdFilter = new QFilter("billid", "in", ids);
        QFilter formMetaIdFilter = new QFilter("billnew.id", "=", entityNumber);
        DeleteServiceHelper.delete("dhc_mybilllist", new QFilter[]{billIdFilter, formMetaIdFilter});
    }

    private void recordErrorException(String entityNumber, List<Object> ids, String operation, Throwable e,Object mqMsg) {
        // Each id is converted to a Long through its string form, so ids must be numeric. For
        // example, "1234" and 1234L both give 1234L.
        List<Long> pkIds = ids.stream().map(i -> Long.parseLong(i.toString())).collect(Collectors.toList());
        // The error text is a localized resource with the operation put into its %s placeholder.
        // The stored record names this class and onMessage as its source and keeps the whole
        // message as JSON for later inspection.
        String errorMsg = String.format(ResManager.loadKDString("同步数据消费类进行“%s”出现异常.", "DataSynchronizationConsumer_0", "fi-dhc-common"), operation);
        SynDataExceptionService exService = new SynDataExceptionService();
        exService.saveException(
                entityNumber, "DataSynchronizationConsumer",
                "onMessage", e, errorMsg,
                SerializationUtils.toJsonString(mqMsg), true, pkIds);
    }

}
