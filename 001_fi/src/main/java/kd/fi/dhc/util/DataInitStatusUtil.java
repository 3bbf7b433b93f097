/*
 * Loads the data-initialization record linked to a bill, sets its initstatus to "E" and returns
 * the changed object; nothing here saves it.
 */
package kd.fi.dhc.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @Title: DataInitStatusUtil
 * @Description: 单据数据初始化标记
 */
public class DataInitStatusUtil {

    /**
     * @param billId 单据Id
     * @return kd.bos.dataentity.entity.DynamicObject
     * @Description: 设置标记为数据初始化异常 <br>
     */
    public static DynamicObject setStatusAsExFail(String billId) {
        // The record is found by bill id, and loadSingle reads only the initstatus field, so the
        // returned object carries just that field.
        QFilter idFilter = new QFilter("bill.id", "=", billId);
        DynamicObject dataInitdym = BusinessDataServiceHelper.loadSingle("dhc_billdatainit", "initstatus",
                new QFilter[]{idFilter});
        dataInitdym.set("initstatus", "E");
        return dataInitdym;
    }

}
