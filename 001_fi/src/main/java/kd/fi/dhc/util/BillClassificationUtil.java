/*
 * Looks up the classification record whose entry rows reference a given bill form id and returns
 * that record's id, with 0 meaning none was found.
 */
package kd.fi.dhc.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 单据分类信息
 */
public class BillClassificationUtil {
    private static final String ENTITY_BILLCLASSIFY = "dhc_billclassification";


    /**
     * 根据单据元数据ID获取单据分类
     *
     * @param formMetaId 单据元数据ID
     * @return Long 单据分类ID
     */
    public static Long getBillClassificationFromBillNumber(String formMetaId) {
        // 根据单据的ID，获取单据的分类
        if (StringUtils.isBlank(formMetaId)) {
            // Blank input returns 0 without querying, the same value returned when nothing
            // matches, so callers cannot tell the two cases apart.
            return 0L;
        }
        // This matches classification records having any entry row whose billnew id equals the
        // argument; with several matches the lowest id is taken, because the query sorts ascending
        // and keeps one row.
        QFilter qFilter = new QFilter("entryentity.billnew.id", "=", formMetaId);
        DynamicObjectCollection resultList = QueryServiceHelper.query(ENTITY_BILLCLASSIFY, "id",
                new QFilter[]{qFilter}, "id asc", 1);

        DynamicObject result = resultList.size() == 0 ? null : resultList.get(0);
        if (result != null) {
            return result.getLong("id");
        } else {
            return 0L;
        }
    }
}
