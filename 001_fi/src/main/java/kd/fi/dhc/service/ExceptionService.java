/*
 * Base for services that record failed processing and replay it: each subclass fixes an exception
 * type through its constructor and implements reRun to redo the work described by one stored
 * record. The saveException overloads turn a failure into RecordExceptionDO entries with state
 * "0". Each entry is tagged with the form id, trace id, stack trace, argument text and retry flag,
 * and the entries are handed to RecordExceptionUtil. Both overloads read exceptionType, so the
 * instance must have been built with the one-argument constructor.
 */
package kd.fi.dhc.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dhc.domain.RecordExceptionDO;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.util.DynamicObjectUtils;
import kd.fi.dhc.util.RecordExceptionUtil;

/**
 * 异常数据重跑逻辑
 */
public abstract class ExceptionService{

    /**
     * Written into every saved record as its excType value.
     */
    protected ExceptionTypeEnum exceptionType;

    public ExceptionService(){

    }

    public ExceptionService(ExceptionTypeEnum exceptionType){
        this.exceptionType = exceptionType;
    }

    /**
     * 实现异常数据技术逻辑
     * @param exceptionRecordDyn
     */
    public abstract void reRun(DynamicObject exceptionRecordDyn);


    /**
     * Stores one record that is not tied to a bill, so billId and billNumber are left unset on the
     * builder.
     */
    public void saveException(String entityNumber, String classpath, String methodName, Throwable exception, String exceptionMsg,
                              String arguments, boolean canRetry){
        String entityId = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
        RecordExceptionDO recordExceptionDO = RecordExceptionDO.builder()
                .excType(this.exceptionType.getValue())
                .billType(entityId)
                .classname(classpath)
                .methodName(methodName)
                .traceId(RequestContext.get().getTraceId())
                .excReason(exceptionMsg)
                .excReason_tag(RecordExceptionUtil.getStackTrace(exception))
                .excArgument_tag(arguments)
                .canRetry(canRetry)
                .state("0")
                .build();
        RecordExceptionUtil.saveRecordExcept(recordExceptionDO);
    }

    public void saveException(String entityNumber, String classpath, String methodName, Throwable exception,
                              String exceptionMsg, String arguments, boolean canRetry, List<Long> billIds){
        // A null or empty id list saves nothing.
        if(billIds == null || billIds.size() < 1){
            return;
        }
        String entityId = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
        //获取编号字段
        String numberProperty = DynamicObjectUtils.getNumberProperty(entityNumber);
        String traceId = RequestContext.get().getTraceId();
        String stackTrace = RecordExceptionUtil.getStackTrace(exception);

        // Only the first record keeps the full message, stack trace and arguments. For ids [11,
        // 12, 13], the records for 12 and 13 get "same with " plus bill 11's number as their
        // reason, and null tags.
        String sameErrorMark = "same with " + getBillNo(billIds.get(0), entityNumber, numberProperty);

        List<RecordExceptionDO> exceptionDOs = new ArrayList<>(billIds.size());
        for (int i = 0; i < billIds.size(); i++) {
            Long billId = billIds.get(i);
            RecordExceptionDO recordExceptionDO = RecordExceptionDO.builder()
                    .excType(this.exceptionType.getValue())
                    .billType(entityId)
                    .billId(billId)
                    .billNumber(getBillNo(billId, entityNumber, numberProperty))
                    .classname(classpath)
                    .methodName(methodName)
                    .traceId(traceId)
                    .excReason(exceptionMsg)
                    .excReason_tag(stackTrace)
                    .excArgument_tag(arguments)
                    .canRetry(canRetry)
                    .state("0")
                    .build();
            if(i > 0){
                recordExceptionDO.setExcReason(sameErrorMark);
                recordExceptionDO.setExcArgument_tag(null);
                recordExceptionDO.setExcReason_tag(null);
            }
            exceptionDOs.add(recordExceptionDO);
        }
        // All records are stored in one batch call after the loop.
        RecordExceptionUtil.saveBatchRecordExcept(exceptionDOs);
    }


    private String getBillNo(Long billId, String entityNumber, String numberFieldKey){
        // With no entity or number property, returns an empty string without loading the bill.
        if(entityNumber == null || numberFieldKey == null){
            return "";
        }
        // Loads only the number field of the bill.
        DynamicObject billData = BusinessDataServiceHelper.loadSingle(billId, entityNumber, numberFieldKey);
        return billData.getString(numberFieldKey);
    }

}
