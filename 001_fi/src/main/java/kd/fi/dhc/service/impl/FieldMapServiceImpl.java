/*
 * Reads bill field mappings from the dhc_billmapping entity, where each row ties a bill type
 * number (billnumber) and a field number to a mappingnumber. The custom-field queries select rows
 * by their cusattribute value. Each fixed-field getter passes one FixedFieldNumberEnum value to
 * getMapFieldNumberWithFixedField, which returns the first matching mappingnumber or null. The
 * reimbursement status row holds a JSON object in mappingnumber instead: getStatusJson fetches it
 * and anaStatus2Map splits it into two maps, billstatus to remistatus at index 0 and billstatus to
 * display name at index 1. Overloads that take a bill type query on each call, while those taking
 * a Map reuse one already fetched; the logger is the only shared state.
 */
package kd.fi.dhc.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.AmountProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.config.meta.CustomizedField;
import kd.fi.dhc.constant.EntityField;
import kd.fi.dhc.enums.CusAttributeEnum;
import kd.fi.dhc.enums.FixedFieldNumberEnum;
import kd.fi.dhc.enums.IsFieldEnum;
import kd.fi.dhc.service.FieldMapService;

/**
 *
 * Title：FieldMapServiceImpl
 * Description:单据字段映射关系服务实现
 **/
public class FieldMapServiceImpl implements FieldMapService {

    /**
     * Used only by anaStatus2Map, to record a JSON parse failure before the exception is rethrown.
     */
    private final static Log log = LogFactory.getLog(FieldMapServiceImpl.class);

    /**
     * 获取所有自定义字段列表
     *
     * @return
     */
    @Override
    public List<CustomizedField> getAllCustomizedField() {
        List<CustomizedField> customizedFieldList = new ArrayList<>(4);
        String selectField = EntityField.buildSelectField("name", "number");
        QFilter[] qFilters = new QFilter[2];
        // Both filters apply together: only rows marked as custom fields whose tag equals the Y
        // value are returned.
        qFilters[0] = new QFilter("cusattribute", "=", CusAttributeEnum.CUSTOM.getValue());
        qFilters[1] = new QFilter("tag", "=", IsFieldEnum.Y.getValue());
        // Sorting by number makes the returned list follow field number order.
        DynamicObjectCollection allCustomFields = QueryServiceHelper.query("dhc_billmapping", selectField, qFilters, "number");
        for (DynamicObject dyo : allCustomFields) {
            String cusFieldName = dyo.getString("name");
            String cusFieldNumber = dyo.getString("number");
            // Rows with a blank name or number are dropped, so the list can be shorter than the
            // query result and may be empty.
            if (StringUtils.isNotBlank(cusFieldName)
                    && StringUtils.isNotBlank(cusFieldNumber)) {
                CustomizedField custField = new CustomizedField(cusFieldName, cusFieldNumber);
                customizedFieldList.add(custField);
            }
        }
        return customizedFieldList;
    }

    /**
     * 获取所有自定义字段对应标准字段的列表
     *
     * @return
     */
    @Override
    public List<CustomizedField> getAllCusAndMapField(String billTypeNumber) {
        List<CustomizedField> customizedFieldList = new ArrayList<>(4);
        String selectField = EntityField.buildSelectField("name", "number", "mappingnumber");
        QFilter[] qFilters = new QFilter[2];
        // Unlike getAllCustomizedField, this narrows by bill type instead of by tag, and each row
        // must also carry a non-blank mappingnumber to be kept.
        qFilters[0] = new QFilter("cusattribute", "=", CusAttributeEnum.CUSTOM.getValue());
        qFilters[1] = new QFilter("billnumber", "=", billTypeNumber);
        DynamicObjectCollection allCustomFields = QueryServiceHelper.query("dhc_billmapping", selectField, qFilters, "number");
        for (DynamicObject dyo : allCustomFields) {
            String cusFieldName = dyo.getString("name");
            String cusFieldNumber = dyo.getString("number");
            String mapFieldNumber = dyo.getString("mappingnumber");
            if (StringUtils.isNotBlank(cusFieldName)
                    && StringUtils.isNotBlank(cusFieldNumber)
                    && StringUtils.isNotBlank(mapFieldNumber)) {
                CustomizedField custField = new CustomizedField(cusFieldName, cusFieldNumber, mapFieldNumber);
                customizedFieldList.add(custField);
            }
        }
        return customizedFieldList;
    }

    /**
     * 获取自定义字段对应的标准字段值
     *
     * @return 单据类型为空或无自定义字段时返回空列表; 找不到对应的标准字段, 返回""
     */
    @Override
    public List<String> getAllCusFieldByBillType(String billType, List<CustomizedField> customizedColumList) {
        // A blank bill type returns a new empty list without querying; customizedColumList must be
        // non-null, since it is iterated directly.
        if (StringUtils.isBlank(billType)) {
            return new ArrayList<>();
        }
        // Blank ids are skipped here, so the result lines up with this filtered id list rather
        // than with the caller's list.
        List<String> custFieldIdList = new ArrayList<>(2);
        for (CustomizedField field : customizedColumList) {
            String fieldId = field.getCustomizedFieldId();
            if (StringUtils.isNotBlank(fieldId)) {
                custFieldIdList.add(fieldId);
            }
        }
        int size = custFieldIdList.size();
        if (size == 0) {
            return new ArrayList<>();
        }
        String selectField = EntityField.buildSelectField("number", "mappingnumber");
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("billnumber", "=", billType);
        // One "in" query fetches the mappings for all ids at once instead of querying per field.
        qFilters[1] = new QFilter("number", "in", custFieldIdList);
        DynamicObjectCollection customizedFieldInfo = QueryServiceHelper.query("dhc_billmapping", selectField, qFilters);
        // Keyed by field number; if several rows share a number, the one read last overwrites the
        // others.
        Map<String, String> fieldInfoMap = new HashMap<>(size);
        for (DynamicObject dyo : customizedFieldInfo) {
            String custFieldId = dyo.getString("number");
            String custFieldMapNo = dyo.getString("mappingnumber");
            if (StringUtils.isNotBlank(custFieldId)
                    && StringUtils.isNotBlank(custFieldMapNo)) {
                fieldInfoMap.put(custFieldId, custFieldMapNo);
            }
        }
        // 自定义字段对应的标准字段, 和原来自定义字段列表一一对应
        List<String> customizedMapFieldList = new ArrayList<>(size);
        // For ids [a, b, a] where only a maps to X, the output is ["X", "", "X"]: the order and
        // duplicates are kept, and missing mappings become empty strings.
        for (String custFieldId : custFieldIdList) {
            String custFieldMapNo = fieldInfoMap.get(custFieldId);
            if (StringUtils.isBlank(custFieldMapNo)) {
                custFieldMapNo = "";
            }
            customizedMapFieldList.add(custFieldMapNo);
        }
        return customizedMapFieldList;
    }

    /**
     * 获取单据状态对应的字段编号
     *
     * @param billType 单据类型编号
     * @return 单据状态字段编号
     */
    @Override
    public String getBillStatusField(String billType) {
        // Returns the field number mapped to the bill status fixed field, or null when the bill
        // type has no such row.
        return getMapFieldNumberWithFixedField(billType, FixedFieldNumberEnum.BILLSTATUS);
    }

    /**
     * 通过标准字段获取单据状态对应的名称
     * 此方法每次都查询数据库, 大量调用时请用 Map<String, String> getBillStatusName(String billType) 方法
     *
     * @param billType        单据类型编号
     * @param billStatusValue 单据状态值
     * @return 请检查相关字段是否配置
     */
    @Override
    public String getBillStatusName(String billType, String billStatusValue) {
        // Builds the full name map from the database on every call; null means the status JSON is
        // not configured, and a value absent from the map also yields null.
        Map<String, String> statusNameMap = getStatusNameMap(billType);
        if (statusNameMap == null) {
            return null;
        }
        return statusNameMap.get(billStatusValue);
    }

    /**
     * 通过标准字段获取单据状态对应的名称
     * 使用已获取的映射, 不再查询数据库
     *
     * @param statusNameMap   getStatusNameMap(billType) 方法返回
     * @param billStatusValue 单据状态值
     * @return 请检查相关字段是否配置
     */
    @Override
    public String getBillStatusName(Map<String, String> statusNameMap, String billStatusValue) {
        // Same lookup as the overload above, but against a map the caller already obtained, so no
        // query runs.
        if (statusNameMap == null) {
            return null;
        }
        return statusNameMap.get(billStatusValue);
    }

    /**
     * @param billType        单据类型编号
     * @return Map<String, String>
     */
    @Override
    public Map<String, String> getBillStatusName(String billType) {
        // Gives the same result as getStatusNameMap: the billstatus to name map, or null when
        // unconfigured.
        Map<String, String> statusNameMap = getStatusNameMap(billType);
        if (statusNameMap == null) {
            return null;
        }
        return statusNameMap;
    }

    /*
     * 获取单据状态名称 map(billstatus, billstatusname), 未配置时返回null
     *
     * @param billType 单据类型编号
     */
    @Override
    public Map<String, String> getStatusNameMap(String billType) {
        String jsonString = getStatusJson(billType);
        // Both a missing row (null) and a blank JSON string count as not configured.
        if (StringUtils.isBlank(jsonString)) {
            return null;
        }
        List<Map<String, String>> statusMapList = anaStatus2Map(jsonString);
        // Index 1 is the billstatus to name map that anaStatus2Map always places second.
        Map<String, String> billStatusMap = statusMapList.get(1);
        return billStatusMap;
    }

    /**
     * 获取报帐状态与单据状态名称的映射列表, 未配置时返回null
     *
     * @param billType 单据类型编号
     */
    @Override
    public List<Map<String, String>> getStatusMapList(String billType) {
        String jsonString = getStatusJson(billType);
        if (StringUtils.isBlank(jsonString)) {
            return null;
        }
        // Returns both maps, billstatus to remistatus first and billstatus to name second, parsed
        // from one query.
        List<Map<String, String>> statusMapList = anaStatus2Map(jsonString);
        return statusMapList;
    }

    /**
     * 获取报帐状态
     *
     * @param billType        单据类型编号
     * @param billStatusValue 单据状态枚举值
     * @return null 请检查相关字段是否配置 ；否则为报帐状态
     */
    @Override
    public String getRemiStatus(String billType, String billStatusValue) {
        // Null from getStatusMap means no status JSON is configured for this bill type; an unknown
        // status value also returns null.
        Map<String, String> statusMap = getStatusMap(billType);
        if (statusMap == null) {
            return null;
        }
        return statusMap.get(billStatusValue);
    }

    /**
     * 获取该value对应的报帐状态
     *
     * @param statusMap       getRemiStatus(String billType) 的结果
     * @param billStatusValue 状态枚举值
     * @return
     */
    @Override
    public String getRemiStatus(Map<String, String> statusMap, String billStatusValue) {
        // Lets callers that handle many bills fetch the map once with getRemiStatus(billType) and
        // reuse it.
        if (statusMap == null) {
            return null;
        }
        return statusMap.get(billStatusValue);
    }

    /**
     * 获取报帐状态 map(billstatus, remistatus)
     *
     * @return null 请检查相关字段是否配置 ；否则为 map(billstatus, remistatus)
     */
    @Override
    public Map<String, String> getRemiStatus(String billType) {
        Map<String, String> statusMap = getStatusMap(billType);
        if (statusMap == null) {
            return null;
        }
        return statusMap;
    }

    /*
     * 获取报帐状态 map(billstatus, remistatus), 未配置时返回null
     *
     * @param billType 单据类型编号
     */
    @Override
    public Map<String, String> getStatusMap(String billType) {
        String jsonString = getStatusJson(billType);
        if (StringUtils.isBlank(jsonString)) {
            return null;
        }
        List<Map<String, String>> statusMapList = anaStatus2Map(jsonString);
        // Index 0 is the billstatus to remistatus map.
        return statusMapList.get(0);
    }

    /**
     * 获取单据编号对应的字段编号
     *
     * @param billType 单据类型编号
     * @return
     */
    @Override
    public String getBillNoField(String billType) {
        // Same single-row lookup as the other fixed-field getters, keyed by the bill number fixed
        // field.
        return getMapFieldNumberWithFixedField(billType, FixedFieldNumberEnum.BILLNO);
    }

    /**
     * 获取单据金额对应的字段编号
     *
     * @param billType 单据类型编号
     * @return
     */
    @Override
    public String getBillAmountField(String billType) {
        return getMapFieldNumberWithFixedField(billType, FixedFieldNumberEnum.BILLAMOUNT);
    }

    /**
     * 获取当前处理人字段
     *
     * @param billType 单据类型编号
     * @return
     */
    @Override
    public String getCurrentDealerField(String billType) {
        return getMapFieldNumberWithFixedField(billType, FixedFieldNumberEnum.CURRENTDEALER);
    }

    /**
     * 获取申请人
     *
     * @param billType 单据类型编号
     * @return
     */
    @Override
    public String getBillApplicantField(String billType) {
        return getMapFieldNumberWithFixedField(billType, FixedFieldNumberEnum.BILLAPPLICANT);
    }

    /**
     * Returns the field mapped to the creation time fixed field, or null when none is configured.
     */
    @Override
    public String getCreatetimeField(String billType) {
        return getMapFieldNumberWithFixedField(billType, FixedFieldNumberEnum.CREATETIME);
    }

    /**
     * 获取公司
     *
     * @param billType 单据类型编号
     * @return
     */
    @Override
    public String getCompanyField(String billType) {
        return getMapFieldNumberWithFixedField(billType, FixedFieldNumberEnum.COMPANY);
    }

    /**
     * 获取单据主题标准字段对应的字段编号
     *
     * @param billType 单据类型码
     * @return 对应的字段编号, 查不到返回null
     */
    @Override
    public String getBillSubjectPkId(String billType) {
        return getMapFieldNumberWithFixedField(billType, FixedFieldNumberEnum.BILLSUBJECT);
    }

    // 获取单据金额标准字段所对应的币别字段, 单据对应的实体中有该金额字段才能使用此方法
    // 未配置金额字段或该字段不是金额类型时返回空串
    @Override
    public String getCurrency(String billType) {
        String currencyField = "";
        // The currency lookup depends on the amount mapping; with no mapped amount field the
        // method returns the empty string without loading metadata.
        String amountField = getBillAmountField(billType);
        if (StringUtils.isBlank(amountField)) {
            return currencyField;
        }
        // An empty object of the bill entity is created only to read its type metadata, so
        // billType must name an entity the platform can instantiate.
        DynamicObjectType type = BusinessDataServiceHelper.newDynamicObject(billType).getDynamicObjectType();
        if (type != null) {
            DynamicProperty amountTypeTmp = type.getProperty(amountField);
            // A missing property (null) or a non-amount property fails this check and leaves the
            // empty string to be returned.
            if (amountTypeTmp instanceof AmountProp) {
                AmountProp amountType = (AmountProp) amountTypeTmp;
                // The amount property's control property name is taken as the currency field.
                currencyField = amountType.getControlPropName();
                if (StringUtils.isNotBlank(currencyField)) {
                    return currencyField;
                }
            }
        }
        // Reaching here, currencyField holds either its initial empty string or the blank control
        // name from the amount property.
        return currencyField;
    }

    /**
     * 获取标准字段所对应的自定义字段标识
     *
     * @param billType          单据类型
     * @param fixedFieldNumber  标准字段标识
     * @return 查不到返回null
     */
    private String getMapFieldNumberWithFixedField(String billType, FixedFieldNumberEnum fixedFieldNumber) {
        String selectField = "mappingnumber";
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("billnumber", "=", billType);
        // The enum value is the number of the row that stores this fixed field's mapping for the
        // bill type.
        qFilters[1] = new QFilter("number", "=", fixedFieldNumber.getValue());
        DynamicObjectCollection qryResult = QueryServiceHelper.query("dhc_billmapping", selectField, qFilters);

        // No matching row gives null; when several rows match, only the first returned row is
        // used.
        if (qryResult.isEmpty()) {
            return null;
        }

        return qryResult.get(0).getString("mappingnumber");
    }

    /**
     * 获取标准字段中的单据状态所转化的JsonString
     *
     * @param billType          单据类型
     * @return 查不到返回null
     */
    private String getStatusJson(String billType) {
        String selectField = "mappingnumber";
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("billnumber", "=", billType);
        // Same lookup shape as getMapFieldNumberWithFixedField, but for the reimbursement status
        // row, whose mappingnumber carries JSON rather than a field number.
        qFilters[1] = new QFilter("number", "=", FixedFieldNumberEnum.REIMSTATUS.getValue());
        DynamicObjectCollection qryResult = QueryServiceHelper.query("dhc_billmapping", selectField, qFilters);

        if (qryResult.isEmpty()) {
            return null;
        }

        return qryResult.get(0).getString("mappingnumber");
    }

    /**
     * 解析标准字段中的单据状态json串
     *
     * @param jsonString 单据状态映射json串
     * @return list_0 remistatus(billstatus, remistatus) list_1 billstatus(billstatus, billstatusname), 注意需要判空
     */
    private List<Map<String, String>> anaStatus2Map(String jsonString) {
        // Both maps are added before any parsing, so the list always has exactly two entries and
        // callers can index 0 and 1 without checking size.
        List<Map<String, String>> statusMapList = new ArrayList<>(2);
        Map<String, String> reimStatusMap = new HashMap<>(4);
        Map<String, String> billStatusMap = new HashMap<>(4);
        statusMapList.add(reimStatusMap);
        statusMapList.add(billStatusMap);
        // A blank string yields two empty maps rather than null.
        if (StringUtils.isBlank(jsonString)) {
            return statusMapList;
        }
        Map<String, String> statusMap;
        try {
            // 解析json string
            statusMap = (Map<String, String>) SerializationUtils.fromJsonString(jsonString, Map.class);
        } catch (Exception e) {
            // Parse errors are logged with their message and rethrown, so callers see the failure
            // instead of empty maps.
            log.error("FieldMapServiceImpl.anaStatus2Map jason 解析出错:" + e.getMessage(), e);
            throw e;
        }

        // Each JSON key is a reimbursement status and its value a comma list of billstatus_name
        // items; for {"R1":"A_Saved,B_Sent","R2":"C"} the first map becomes {A:R1, B:R1, C:R2} and
        // the second {A:Saved, B:Sent}.
        for (Map.Entry<String, String> entry : statusMap.entrySet()) {
            String reimStatus = entry.getKey();
            String value = entry.getValue();
            // A blank value means the reimbursement status lists no bill statuses and contributes
            // nothing.
            if (StringUtils.isBlank(value)) {
                continue;
            }
            String[] billStatusArr = value.split(",");
            for (String str : billStatusArr) {
                if (StringUtils.isBlank(str)) {
                    continue;
                }
                // Only the first two parts of an underscore split are used, so "D_x_y" records the
                // name "x"; an item with no underscore gets a reimbursement status but no name.
                String[] childValue = str.split("_");
                String billStatus = childValue[0];
                if (StringUtils.isNotBlank(billStatus)) {
                    // A bill status listed under two reimbursement statuses keeps whichever entry
                    // the map iteration reaches last.
                    reimStatusMap.put(billStatus, reimStatus);
                    if (childValue.length >= 2) {
                        String billStatusName = childValue[1];
                        if (StringUtils.isNotBlank(billStatusName)) {
                            billStatusMap.put(billStatus, billStatusName);
                        }
                    }
                }
            }
        }
        return statusMapList;
    }

}
