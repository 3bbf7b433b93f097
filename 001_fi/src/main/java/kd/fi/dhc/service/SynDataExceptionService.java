/*
 * Replays a failed data sync for the single bill named in the exception record. It runs
 * DataSynchronizationExecutor in SYN_DATA mode on that bill's id within the recorded entity.
 */
package kd.fi.dhc.service;

import java.util.HashSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;

/**
 * 同步数据异常重跑
 */
public class SynDataExceptionService extends ExceptionService {

    public SynDataExceptionService() {
        super(ExceptionTypeEnum.SYN_DATA_ERROR);
    }

    @Override
    public void reRun(DynamicObject exceptionRecordDyn) {
        String entityNumber = exceptionRecordDyn.getString("billtype.number");
        // The stored bill id is the only primary key passed to the executor.
        Long billId = exceptionRecordDyn.getLong("billid");
        HashSet<Object> pkValues = new HashSet<>();
        pkValues.add(billId);
        DataSynchronizationExecutor executor = new DataSynchronizationExecutor(entityNumber, pkValues, DataSynTypeEnum.SYN_DATA);
        executor.execute();
    }
}
