/*
 * Replays a failed image status sync for the single bill in the exception record, running
 * DataSynchronizationExecutor in SYN_STATUS mode on that bill's id within the recorded entity.
 */
package kd.fi.dhc.service;

import java.util.HashSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;

public class SynImageExceptionService extends ExceptionService {

    public SynImageExceptionService() {
        super(ExceptionTypeEnum.SYN_IMAGE_STATUS_ERROR);
    }

    @Override
    public void reRun(DynamicObject exceptionRecordDyn) {
        String entityNumber = exceptionRecordDyn.getString("billtype.number");
        Long billId = exceptionRecordDyn.getLong("billid");
        HashSet<Object> pkValues = new HashSet<>();
        pkValues.add(billId);
        // The lookup matches the data-sync replay; only the SYN_STATUS type differs.
        DataSynchronizationExecutor executor = new DataSynchronizationExecutor(entityNumber, pkValues, DataSynTypeEnum.SYN_STATUS);
        executor.execute();
    }
}
