/*
 * Consumes ImageStatusSynMessage messages and copies an image status onto the matching
 * dhc_mybilllist rows, stamping imageupdatetime with the current time. The status written comes
 * from the bill's task_billimagemap row when one exists, and from the message only when it does
 * not. Errors during the update are logged and recorded through SynImageExceptionService with the
 * bill type, the message JSON and the bill id. Empty messages and messages of another type are
 * acked without work, and a processed message is acked whether or not its update failed.
 */
package kd.fi.dhc.bill.consumer;

import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.dhc.service.SynImageExceptionService;

/**
 *影像状态更新消息消费者
 * 将"任务影像映射表"中的影像状态更新到我的报账数据中
 */
public class ImageStatusSynchronizationConsumer implements MessageConsumer {

    private static final Log log = LogFactory.getLog(ImageStatusSynchronizationConsumer.class);

    /**
     * 上传中的影像状态
     */
    private static final String IMAGE_UPLOADING = "1";
    /**
     * 放弃的影像状态
     */
    private static final String IMAGE_ABANDON = "5";

    @Override
    public void onMessage(Object msg, String msgId, boolean isResend, MessageAcker messageAcker) {
        log.info("成功进入影像状态同步消费者实现类:" + this.getClass().getName() + "，mq传入消息: " + msg + ", msgId: " + msgId + ", is resend: " + isResend);
        // Null is checked before toString is called, so a null message is acked instead of
        // throwing.
        if(null == msg || StringUtils.isEmpty(msg.toString())){
            log.info("消息队列中 message 为空,不用消费");
            messageAcker.ack(msgId);
            return;
        }
        //msg的类型是ImageStatusSynMessage，包括了影像状态、单据id、单据类型
        if (msg instanceof ImageStatusSynMessage) {
            // The message supplies the bill id and the new status; its bill type is used only when
            // an error is recorded.
            ImageStatusSynMessage message = (ImageStatusSynMessage) msg;
            String billId = message.getBillId();
            String imageStatus = message.getImageState();
            try {
                this.updateImageStatus(billId, imageStatus);
            } catch(Exception e) {
                log.error("人人报账单据影像状态同步出错 msgId: " + msgId, e);
                String exceptionMsg = ResManager.loadKDString("影像状态同步消费类出现异常。",
                        "ImageStatusSynchronizationConsumer_0", "fi-dhc-common");
                // 记录影像同步异常
                SynImageExceptionService exService = new SynImageExceptionService();
                // The record is tied to the single bill named in the message, parsed to a Long.
                exService.saveException(message.getBillType(), "ImageStatusSynchronizationConsumer",
                        "onMessage", e, exceptionMsg,
                        SerializationUtils.toJsonString(msg), true, Collections.singletonList(Long.valueOf(billId)));
            }
            // 如果消费方在异常情况下都没有处理好这个消息，需要对消息进行确认
            messageAcker.ack(msgId);
        } else {
            log.error("消息队列中 message 类型不匹配: " + ImageStatusSynMessage.class.getName() + " msgId: " + msgId);
            // A message of another type is logged as an error but still acked, so it is not
            // delivered again.
            messageAcker.ack(msgId);
        }
    }

    public void updateImageStatus(String billId, String imageStatus){
        // A blank bill id or a blank status leaves nothing to update, so the method returns
        // quietly.
        if(StringUtils.isEmpty(billId) || StringUtils.isEmpty(imageStatus)){
            return;
        }
        QFilter [] qFilters = new QFilter[1];
        // billId must be a numeric string; Long.valueOf throws on anything else, and that
        // exception reaches the catch in onMessage.
        qFilters[0] = new QFilter("billid", "=", Long.valueOf(billId));
        //我的报账中不存在该单据时不处理；否则按任务影像映射表中的状态更新，映射表无数据时使用消息中的状态
        if (!QueryServiceHelper.exists("dhc_mybilllist", qFilters)) {
            return;
        }
        QFilter[] billFilters = {new QFilter("billid", "=", billId)};
        // Only one mapping row is read, and only its imagestate field.
        DynamicObject imageStatusInfo = QueryServiceHelper.queryOne("task_billimagemap", "imagestate", billFilters);
        if (null == imageStatusInfo) {
            log.info("影像映射表数据查询为空，更改影像状态为: {}", imageStatus);
            // Without a mapping row, the status from the message is written as is to every list
            // row with this billid, and all of them are saved in one call.
            DynamicObject[] datas = BusinessDataServiceHelper.load("dhc_mybilllist", "imagestatus,imageupdatetime", qFilters);
            for (DynamicObject data : datas) {
                data.set("imagestatus", imageStatus);
                data.set("imageupdatetime", new Date());
            }
            SaveServiceHelper.save(datas);
            log.warn("消息被成功消费，影像状态已经更新。[单据id，影像状态]：[" + billId + "," + imageStatus + "]");

        } else {
            Object imageState = imageStatusInfo.get("imagestate");
            // A null or non-string imagestate leaves the list untouched.
            if(!(imageState instanceof String)){
                return ;
            }
            String state = (String) imageState;
            //忽略上传中和放弃的影像状态
            if(!IMAGE_UPLOADING.equals(state) && !IMAGE_ABANDON.equals(state)){
                DynamicObject[] datas = BusinessDataServiceHelper.load("dhc_mybilllist", "imagestatus,imageupdatetime", qFilters);
                for (DynamicObject data : datas) {
                    data.set("imagestatus", state);
                    data.set("imageupdatetime", new Date());
                }
                SaveServiceHelper.save(datas);
                log.warn("消息被成功消费，影像状态已经更新。[单据id，影像状态]：[" + billId + "," + state + "]");
            }
        }
    }

}
