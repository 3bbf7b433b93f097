/*
 * Fills a dhc_mybilllist summary row from a source bill of any configured form. A per-form mapping
 * in dhc_billmapping says which source field feeds each standard column.
 * buildMyBillListDynamicObjectById gathers the mapped fields, the subject fields and the
 * form-specific fields, checks that the form has them, loads the bill with only those fields, and
 * passes it to transformDataToMyBillList, which fills a new or existing list row with status text,
 * reimbursement status, subject and image status. synDataByMyBillListIds works the other way: it
 * maps list row ids back to source bills grouped by form and hands each group to
 * DataSynchronizationExecutor.
 */
package kd.fi.dhc.util;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.constant.EntityField;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;
import kd.fi.dhc.service.FieldMapService;
import kd.fi.dhc.service.impl.FieldMapServiceImpl;

/**
 * The type Data synchronization util.
 */
public class DataSynchronizationUtil {
    private static final Log log = LogFactory.getLog(DataSynchronizationUtil.class);
    private static final String IMG_UPLOADING = "0";
    private static final String IMG_UPLOADED = "1";
    // 影像上传映射
    private static final String ENTITY_TASK_BILL_IMAGE_MAP = "task_billimagemap";
    // 映射字段
    public static final HashSet<String> MAPPING_FIELDS = new HashSet<>(6);



    static {
        MAPPING_FIELDS.add("billno");
        MAPPING_FIELDS.add("amount");
        MAPPING_FIELDS.add("billstatus");
        MAPPING_FIELDS.add("createtime");
        MAPPING_FIELDS.add("company");
        MAPPING_FIELDS.add("applicant");
    }

    private static final String ALGO_KEY = "fi.dhc.DataSynchronizationUtil";

    //查询选择字段
    private static final String SELECT_FIELDS = "mappingnumber,number";
    //规定查询条件
    private static final QFilter FIELD_FILTER = new QFilter("number", "in", MAPPING_FIELDS);

    /**
     * Gets field value from map.
     *
     * @param <T>        the type parameter
     * @param data       the data
     * @param field      the field
     * @param fieldClass the field class
     * @return the field value from map
     */
    public static <T> T getFieldValueFromMap(Map<String, Object> data, String field, Class<T> fieldClass) {
        if (data == null || StringUtils.isBlank(field)) {
            return null;
        }

        Object fieldValue = data.get(field);
        // isInstance is false for a null value, so a missing key and a value of the wrong type
        // both give null, and the cast below is always of a checked value.
        if (!fieldClass.isInstance(fieldValue)) {
            return null;
        }

        return (T) fieldValue;
    }

    /**
     * 根据单据元数据编码获取单据Id
     *
     * @param billMetaNumber 单据元数据编码
     * @return 单据Id
     */

    public static String getBillIdByBillMetaNumber(String billMetaNumber) {
        QFilter numberFilter = new QFilter("number", "=", billMetaNumber);
        // Returns the accessedbill reference id of the dhc_billaccessed row whose number equals
        // the form code, or null when no row matches.
        DynamicObject accessedDym = BusinessDataServiceHelper.loadSingle("dhc_billaccessed", "accessedbill",
                new QFilter[]{numberFilter});
        return accessedDym == null ? null : accessedDym.getString("accessedbill_id");
    }

    /**
     * Gets filed mapping map.
     *
     * @param entityNumber the entity number
     * @return the filed mapping map
     */
    public static Map<String, String> getFiledMappingMap(String entityNumber) {
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("billnumber", "=", entityNumber);
        qFilters[1] = FIELD_FILTER;
        DynamicObjectCollection results = QueryServiceHelper.query("dhc_billmapping", SELECT_FIELDS, qFilters);
        if (results.isEmpty()) {
            return null;
        }

        // Keys are standard names and values are source field names; if two rows share a key the
        // later one wins instead of throwing, as toMap would by default.
        Map<String, String> reMap = results.stream()
                .collect(Collectors.toMap(re -> re.getString("number"),
                        re -> re.getString("mappingnumber"),
                        (re1, re2) -> re2));
        // 币别字段取金额字段的控制属性
        String currency = getCurrencyFieldOfAmountFiled(entityNumber, reMap.get("amount"));
        if (StringUtils.isNotBlank(currency)) {
            reMap.put("currency", currency);
        }
        if (reMap.get("company") != null) {
            // Only the part before the first dot is kept, e.g. a mapping of org.name becomes org,
            // because the transform later reads org.id.
            reMap.put("company", StringUtils.substringBefore(reMap.get("company"), "."));
        }
        if (reMap.get("applicant") != null) {
            reMap.put("applicant", StringUtils.substringBefore(reMap.get("applicant"), "."));
        }
        // Added on every call, so the creator field is always in the select list built from these
        // values.
        reMap.put("creator", "creator");
        return reMap;
    }

    private static String getCurrencyFieldOfAmountFiled(String entityName, String amountFiledName) {
        if (StringUtils.isEmpty(entityName) || StringUtils.isEmpty(amountFiledName)) {
            return null;
        }
        // A blank object is created only to obtain the form's runtime type; nothing is stored.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        DynamicObjectType type = dynamicObject.getDynamicObjectType();
        if (type == null) {
            return null;
        }
        DynamicProperty amountTypeTmp = type.getProperty(amountFiledName);
        if (!(amountTypeTmp instanceof AmountProp)) {
            return null;
        }
        AmountProp amountType = (AmountProp) amountTypeTmp;

        return amountType.getControlPropName();
    }

    /**
     * Syn data by my bill list ids.
     *
     * @param myBillListIds the my bill list ids
     */
    public static void synDataByMyBillListIds(Object[] myBillListIds) {
        QFilter filter = new QFilter("id","in",myBillListIds);
        String selectFields = EntityField.buildSelectField("billid","billnew.id");
        // try-with-resources closes the data set even if an executor throws.
        try (DataSet ds = ORM.create().queryDataSet(ALGO_KEY, "dhc_mybilllist", selectFields, filter.toArray())) {
            if (ds.hasNext()) {
                // Rows are grouped by source form, so each executor handles the bills of one form
                // in a single call.
                for (DataSet dataSet : ds.splitByGroup(new String[]{"billnew.id"})) {
                    HashSet<Object> billPkValues = new HashSet<>();
                    String entityName = "";
                    for (Row row : dataSet) {
                        // Every row in a group carries the same form id, so keeping the last one
                        // is enough; a group whose id is empty is skipped.
                        entityName = row.getString("billnew.id");
                        billPkValues.add(row.get("billid"));
                    }
                    if (StringUtils.isNotEmpty(entityName)) {
                        DataSynchronizationExecutor executor = new DataSynchronizationExecutor(entityName, billPkValues, DataSynTypeEnum.SYN_DATA);
                        executor.execute();
                    }
                }
            }
        }
    }


    /**
     * Build my bill list dynamic object dynamic object.
     *
     * @param entityNumber the entity number
     * @param billId       the bill id
     * @return the dynamic object
     */
    public static DynamicObject buildMyBillListDynamicObjectById(String entityNumber, long billId) {
        if (StringUtils.isEmpty(entityNumber) || billId == 0) {
            return null;
        }
        // 构建 SELECT 字段
        HashSet<String> selectFields = new HashSet<>(16);


        Map<String, String> filedMappingMap = getFiledMappingMap(entityNumber);
        if (filedMappingMap == null) {
            return null;
        }

        // The select list is built from the mapped source fields, not the standard keys, e.g.
        // company mapped to org contributes org.
        selectFields.addAll(filedMappingMap.values());
        //商旅出差申请单：要预取isloan
        if ("er_tripreqbill".equals(entityNumber)) {
            // The transform reads isloan for this form to choose the reimbursement status code, so
            // it must be loaded.
            selectFields.add("isloan");
        }


        //单据主题配置中用到的字段也要查询
        Set<String> subjectConfiguredFields = getSubjectConfiguredFields(entityNumber);
        if (subjectConfiguredFields != null && !subjectConfiguredFields.isEmpty()) {
            selectFields.addAll(subjectConfiguredFields);
        }

        //去掉空字段
        selectFields.removeIf(String::isEmpty);
        HashSet<String> notContainsFields = DynamicObjectUtils.entityNotContainsFields(entityNumber, selectFields);
        // Null from entityNotContainsFields is reported as a form without bill configuration, and
        // a non-empty set lists the names the form lacks; either way an exception stops the sync
        // before anything is loaded.
        if (notContainsFields == null) {
            ErrorCode code = new ErrorCode("fi.dhc.synData",
                    String.format(ResManager.loadKDString("元数据%s不存在报账单据配置，请检查。", "DataSynchronizationUtil_1", "fi-dhc-common"), entityNumber));
            throw new KDException(code);
        }
        if (notContainsFields.size() > 0) {
            ErrorCode code = new ErrorCode("fi.dhc.synData", String.format(
                    ResManager.loadKDString("元数据%1$s的“报账单据配置”包含未知属性：%2$s", "DataSynchronizationUtil_2", "fi-dhc-common"),
                    entityNumber, String.join(",", notContainsFields)));
            throw new KDException(code);
        }

        // Only the gathered fields are loaded; the HashSet gives the comma-joined list no fixed
        // order.
        DynamicObject billData = BusinessDataServiceHelper.loadSingle(billId, entityNumber, String.join(",", selectFields));
        return transformDataToMyBillList(entityNumber, billData, filedMappingMap);
    }

    private static DynamicObject transformDataToMyBillList(String entityNumber,
                                                           DynamicObject billData, Map<String, String> fieldMappingMap) {
        FieldMapService service = new FieldMapServiceImpl();
        String entityId = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
        QFilter idFilter = new QFilter("billid", "=", billData.getPkValue());
        QFilter metaNumberFilter = new QFilter("bill.id", "=", entityId);
        // The lookup is keyed by both source bill id and form id, so each bill maps to one row: an
        // existing row is updated, otherwise a new one is built.
        boolean exists = QueryServiceHelper.exists("dhc_mybilllist", new QFilter[]{idFilter, metaNumberFilter});
        DynamicObject myBillData;
        if (exists) {
            myBillData = BusinessDataServiceHelper.loadSingleFromCache("dhc_mybilllist", new QFilter[]{idFilter, metaNumberFilter});
        } else {
            myBillData = BusinessDataServiceHelper.newDynamicObject("dhc_mybilllist");
        }
        String billNo = "";
        if (StringUtils.isNotEmpty(fieldMappingMap.get("billno"))) {
            billNo = billData.getString(fieldMappingMap.get("billno"));
            myBillData.set("billno", billNo);
        }
        myBillData.set("billid", billData.getPkValue());
        // 获取单据的分类
        Long billKindId = BillClassificationUtil.getBillClassificationFromBillNumber(entityNumber);
        myBillData.set("billkind", billKindId);  // 设置单据的分类
        String srcEntityId = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
        myBillData.set("bill", srcEntityId);
        myBillData.set("billnew", entityNumber);
        // 获取单据的 状态
        String billStatusFiled = fieldMappingMap.get("billstatus");
        // The status code is stored as is, and its display text is the localized name of the
        // BillStatusProp item for that code.
        if (StringUtils.isNotEmpty(billStatusFiled)) {
            String billStatus = billData.getString(billStatusFiled);
            myBillData.set("billstatus", billStatus);
            BillStatusProp billStatusProp = (BillStatusProp) billData.getDataEntityType().getProperties().get(billStatusFiled);
            String billStatusValue = billStatusProp.getStatusItem(billStatus).getStatusName().getLocaleValue();
            myBillData.set("billstatusext", billStatusValue);
            String  metaNumber=entityNumber;
            //商旅出差申请单：借款单使用带_loan后缀的编码
            if ("er_tripreqbill".equals(entityNumber) && billData.getBoolean("isloan")) {
                metaNumber= entityNumber.concat("_loan");
            }
            Object remiStatus =service.getRemiStatus(metaNumber,billStatus);
            myBillData.set("reimbursestatus", remiStatus);

        }

        try {
            String billSubject = BillSubjectUtil.getBillSubject(entityNumber, billData);

            // Subjects longer than 250 characters are cut to their first 250.
            if (billSubject.length() > 250) {
                //截取
                billSubject = billSubject.substring(0, 250);

            }
            myBillData.set("billsubject", billSubject);
        } catch (Exception e) {
            log.error("设置主题时发生异常 ", e);
            ErrorCode code = new ErrorCode("fi.dhc.synData",
                    String.format(ResManager.loadKDString("%1$s的单据%2$s设置主题时发生错误", "DataSynchronizationUtil_0", "fi-dhc-common"), entityNumber, billNo));
            throw new KDException(code);
        }


        if (StringUtils.isNotEmpty(fieldMappingMap.get("amount"))) {
            myBillData.set("amount", billData.get(fieldMappingMap.get("amount")));
        }
        if (StringUtils.isNotEmpty(fieldMappingMap.get("currency"))) {
            myBillData.set("currency", billData.get(fieldMappingMap.get("currency")));
        }

        // Defaults to IMG_UPLOADING when no image mapping exists; a stored state equal to
        // IMG_UPLOADED is also written as IMG_UPLOADING, and any other stored state is copied as
        // read.
        String imgStatus = "0";
        // 查看当前单据是否已有影像上传
        QFilter billIdFilter = new QFilter("billid", "=", String.valueOf(billData.getPkValue()));
        if (QueryServiceHelper.exists(ENTITY_TASK_BILL_IMAGE_MAP, new QFilter[]{billIdFilter})) {
            DynamicObject billImageMap = QueryServiceHelper.queryOne(ENTITY_TASK_BILL_IMAGE_MAP,
                    "imagestate",
                    new QFilter[]{billIdFilter});
            imgStatus = billImageMap.getString("imagestate");
            if (IMG_UPLOADED.equals(imgStatus)) {
                imgStatus = IMG_UPLOADING;
            }
        }
        myBillData.set("imagestatus", imgStatus);

        if (StringUtils.isNotEmpty(fieldMappingMap.get("applicant"))) {
            // The mapped name was cut to its reference field earlier, so appending .id reads the
            // referenced record's id.
            myBillData.set("applicant", billData.get(fieldMappingMap.get("applicant") + ".id"));
        }
        Object creator = billData.get("creator");
        // Falls back to creator_id when the creator value itself is null.
        if (creator == null) {
            creator = billData.get("creator_id");
        }
        myBillData.set("creator", creator);
        if (StringUtils.isNotEmpty(fieldMappingMap.get("createtime"))) {
            myBillData.set("createtime", billData.get(fieldMappingMap.get("createtime")));
        }
        // Set to the current time on every sync, whether or not images changed.
        myBillData.set("imageupdatetime", new Date());
        if (StringUtils.isNotEmpty(fieldMappingMap.get("company"))) {
            myBillData.set("company", billData.get(fieldMappingMap.get("company") + ".id"));
        }
        return myBillData;
    }

    /**
     * Collects the mark paths of the dhc_billsubject rule whose billnumber equals the form code,
     * or returns null when the form has no such rule.
     */
    private static Set<String> getSubjectConfiguredFields(String entityNumber) {
        QFilter numberFilter = new QFilter("billnumber", "=", entityNumber);
        DynamicObject subDyn = BusinessDataServiceHelper.loadSingle("dhc_billsubject", "entryentity.mark", new QFilter[]{numberFilter});
        if (subDyn != null) {
            HashSet<String> fields = new HashSet<>();
            DynamicObjectCollection entry = subDyn.getDynamicObjectCollection("entryentity");
            for (DynamicObject dyn : entry) {
                fields.add(dyn.getString("mark"));
            }

            return fields;
        }
        return null;
    }

}
