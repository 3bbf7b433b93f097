/*
 * Replays a failed initial data load for one day. It reads the failing entity and the errorDate
 * argument from the stored record, collects the ids of that entity's bills created on that day,
 * and passes them to DataSynchronizationExecutor as a data sync.
 */
package kd.fi.dhc.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;

import org.apache.commons.lang3.time.DateUtils;

public class InitDataExceptionService extends ExceptionService {

    private static final String ALGO_KEY = "fi.dhc.InitDataExceptionService";

    public InitDataExceptionService() {
        super(ExceptionTypeEnum.INIT_DATA_ERROR);
    }

    @Override
    public void reRun(DynamicObject exceptionRecordDyn) {
        String entityNumber = exceptionRecordDyn.getString("billtype.number");
        String argument = exceptionRecordDyn.getString("excargument_tag");
        // The argument text is JSON whose errorDate entry holds a yyyy-MM-dd day.
        HashMap<String, String> argMap = (HashMap<String, String>) SerializationUtils.fromJsonString(argument, Map.class);

        String errorDateStr = argMap.get("errorDate");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date errorDate;
        // A missing or malformed errorDate ends the rerun with a KDException before any query
        // runs.
        try {
            errorDate = sdf.parse(errorDateStr);
        } catch (Exception ex) {
            ErrorCode errorCode =
                    new ErrorCode("fi.dhc.InitDataExceptionService", ResManager.loadKDString("时间转换出错，改异常数据参数中的errorDate时间格式错误。", "InitDataExceptionService_0", "fi-dhc-common"));
            throw new KDException(errorCode);
        }

        // The window runs from midnight of errorDate up to, but not including, midnight of the
        // next day.
        Date finishDate = DateUtils.addDays(errorDate, 1);
        QFilter[] filters = new QFilter[3];
        filters[0] = new QFilter("createtime", ">=", errorDate);
        filters[1] = new QFilter("createtime", "<", finishDate);

        // Only fa_dispatch_in bills are further limited to status C or D; other entities leave the
        // third filter slot empty.
        if ("fa_dispatch_in".equals(entityNumber)) {
            String[] billStatus = {"C", "D"};
            filters[2] = new QFilter("billstatus", "in", billStatus);
        }

        HashSet<Object> idSet = new HashSet<>();

        // Try-with-resources closes the data set once all ids are read, and the set drops
        // duplicate ids.
        try (DataSet ds = ORM.create().queryDataSet(ALGO_KEY, entityNumber, "id", filters)) {
            ds.forEach((row) -> {
                idSet.add(row.get(0));
            });
        }

        DataSynchronizationExecutor executor = new DataSynchronizationExecutor(entityNumber, idSet, DataSynTypeEnum.SYN_DATA);
        executor.execute();
    }
}
