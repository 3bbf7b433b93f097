/*
 * Copies source bill records into the dhc_mybilllist entity, either as full data (SYN_DATA) or as
 * status only (SYN_STATUS). A constructor takes either loaded source objects or a set of primary
 * keys, then prepareData fills the shared fields: field mappings, status mapping, the optional
 * subject rule, the loaded source rows and their image states. execute reads those fields and
 * gives up if dhc_billaccessed has no row for the source entity. Otherwise it matches each source
 * row to an existing list row by billid, creates or updates rows, saves them, and finally deletes
 * list rows whose source keys no longer load.
 */
package kd.fi.dhc.executor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.dhc.bizext.CallExtPluginResponseHelper;
import kd.fi.dhc.constant.EntityField;
import kd.fi.dhc.enums.DataSynErrorCodeEnum;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.service.FieldMapService;
import kd.fi.dhc.service.impl.FieldMapServiceImpl;
import kd.fi.dhc.util.BillClassificationUtil;
import kd.fi.dhc.util.DataSynchronizationUtil;
import kd.fi.dhc.util.DynamicObjectUtils;

/**
 * Each instance serves one source entity and one sync type. All fields are filled once during
 * construction, so execute can only be called usefully after a constructor received non-empty
 * input.
 */
public class DataSynchronizationExecutor {

    private static final Log log = LogFactory.getLog(DataSynchronizationExecutor.class);

    private static final String LOG_PREFIX = "-- dhc DataSynchronizationExecutor --";

    /**
     * prepareMappingFiledKeysMap throws LACK_MUST_CONFIG_FIELD when any of these keys maps to an
     * empty source field.
     */
    public static final HashSet<String> MUST_MAPPING_FIELDS = new HashSet<>(5);

    static {
        MUST_MAPPING_FIELDS.add("billno");
        MUST_MAPPING_FIELDS.add("billstatus");
        MUST_MAPPING_FIELDS.add("createtime");
        MUST_MAPPING_FIELDS.add("company");
        MUST_MAPPING_FIELDS.add("applicant");
    }

    private DataSynTypeEnum synDataType;

    private String srcEntityNumber;
    private String srcEntityId;

    /**
     * Set only for SYN_DATA and written to each new or updated list row as billkind.
     */
    private long billKindId;

    /**
     * The source property named by the "billstatus" mapping, used to turn a status code into its
     * display text.
     */
    private BillStatusProp srcBillStatusProp;

    private DynamicObject[] srcDataEntities;

    /**
     * billid string to imagestate from task_billimagemap; when a billid appears twice, the later
     * row wins.
     */
    private Map<String, String> srcDataImageStatusMap;

    /**
     * Set only by the primary-key constructor: the requested keys that did not load, whose list
     * rows execute deletes.
     */
    private Set<Object> notExistingSrcDataPkValues;

    /**
     * Key is the list field, value is the source field; entry fields use "entry.field" on both
     * sides.
     */
    private Map<String, String> mappingFiledKeysMap;

    /**
     * Extension-supplied mappings, already merged into mappingFiledKeysMap and also appended to
     * the list select fields.
     */
    private Map<String, String> extMappingFields;

    /**
     * Maps a source status code to the reimbursement status stored on the list row.
     */
    private Map<String, String> statusMap;

    /**
     * Subject rule rows sorted ascending by seq; null when no subject rule is configured.
     */
    DynamicObjectCollection billSubjectRule;

    /**
     * The entity number comes from the first object's type, so all objects are expected to share
     * that type. With null or empty input, no field is set and execute does nothing.
     */
    public DataSynchronizationExecutor(DynamicObject[] srcDataEntities, DataSynTypeEnum synDataType) {
        if (srcDataEntities != null && srcDataEntities.length > 0) {
            this.synDataType = synDataType;
            this.srcEntityNumber = srcDataEntities[0].getDynamicObjectType().getName();
            this.srcDataEntities = srcDataEntities;
            prepareData(null);
        }
    }

    /**
     * 按主键加载源单据，不存在的主键对应的我的报账数据将被删除
     */
    public DataSynchronizationExecutor(String srcEntityNumber, HashSet<Object> srcDataPkValues,
        DataSynTypeEnum synDataType) {
        // The passed set is modified in place: prepareSrcData removes the loaded keys and keeps
        // the remainder as notExistingSrcDataPkValues.
        if (srcDataPkValues != null && srcDataPkValues.size() > 0) {
            this.synDataType = synDataType;
            this.srcEntityNumber = srcEntityNumber;
            prepareData(srcDataPkValues);
        }
    }

    public void execute() {
        if (srcDataEntities != null && srcDataEntities.length > 0) {

            // 先查询该单据是否需要同步
            QFilter[] filters = new QFilter[] {new QFilter("accessedbillnew", "=", srcEntityNumber)};
            // Access configuration for this entity, loaded from cache and keyed by masterid.
            Map<Object, DynamicObject> myBillAccessedDataMap =
                BusinessDataServiceHelper.loadFromCache("dhc_billaccessed", "masterid", filters);
            // A non-null empty result means the entity is not enabled, and returning here also
            // skips the deletion at the end.
            if (myBillAccessedDataMap != null && myBillAccessedDataMap.size() == 0) {
                return;
            }

            // Existing list rows keyed by billid, so a hit means update and a miss means insert
            // (SYN_DATA) or skip (SYN_STATUS).
            Map<Object, DynamicObject> myBillListExistData = selectMyBillListData();

            List<DynamicObject> addNewData = new ArrayList<>();
            List<DynamicObject> updateData = new ArrayList<>();
            Set<Object> synStatusErrorDada = new HashSet<>();

            for (DynamicObject srcData : srcDataEntities) {

                Object srcDataPkValue = srcData.getPkValue();

                // The status is read through the configured source field, which need not be named
                // billstatus.
                String srcBillStatus = srcData.getString(mappingFiledKeysMap.get("billstatus"));

                DynamicObject correspondingData = myBillListExistData.get(srcDataPkValue);
                DynamicObject myBillData;
                if (correspondingData != null) {
                    myBillData = correspondingData;
                    // 同步状态时，只同步状态有变化的数据
                    if (DataSynTypeEnum.SYN_STATUS == synDataType) {
                        // For example, an old status "B" and a new status "B" are skipped, while
                        // "B" to "C" is saved.
                        String oldBIllStatus = myBillData.getString("billstatus");
                        if (oldBIllStatus.equals(srcBillStatus)) {
                            continue;
                        }
                    }
                    updateData.add(myBillData);
                } else {
                    if (DataSynTypeEnum.SYN_DATA == synDataType) {
                        myBillData = BusinessDataServiceHelper.newDynamicObject("dhc_mybilllist");
                        addNewData.add(myBillData);
                    } else if (DataSynTypeEnum.SYN_STATUS == synDataType) {
                        // Missing rows are only collected for the log message after the loop.
                        synStatusErrorDada.add(srcDataPkValue);
                        // 同步状态时只同步已在我的报账的数据，该数据在我的报账不存在则不做处理
                        continue;
                    } else {
                        // Any other sync type leaves execute at once, without saving anything
                        // collected so far.
                        return;
                    }
                }

                myBillData.set("billstatus", srcBillStatus);

                // 单据状态的文本
                String billStatusValue = srcBillStatusProp.getStatusItem(srcBillStatus) == null ? ""
                    : srcBillStatusProp.getStatusItem(srcBillStatus).getStatusName().getLocaleValue();
                myBillData.set("billstatusext", billStatusValue);
                // If the status code has no entry in statusMap, null is written.
                myBillData.set("reimbursestatus", statusMap.get(srcBillStatus));// 报账状态

                // 补充影像同步状态
                String imgStatus = "0";
                String oldImageStatus = srcDataImageStatusMap.get(srcDataPkValue.toString());
                if (oldImageStatus != null && !"1".equals(oldImageStatus)) {
                    imgStatus = oldImageStatus;
                }
                myBillData.set("imagestatus", imgStatus);
                myBillData.set("imageupdatetime", new Date());

                if (DataSynTypeEnum.SYN_DATA == synDataType) {
                    // 单据标识
                    myBillData.set("billid", srcDataPkValue);

                    // 单据分类
                    myBillData.set("billkind", billKindId);

                    // bill
                    String srcEntityId = MetadataDao.getIdByNumber(srcEntityNumber, MetaCategory.Form);
                    myBillData.set("bill", srcEntityId);

                    // 单据类型
                    myBillData.set("billnew", srcEntityNumber);

                    // 单据主题
                    myBillData.set("billsubject", getBillSubject(srcData));

                    // 分录映射关系
                    // key是报账单分录标识-源单分录标识，value是字段映射关系
                    Map<String, Map<String, String>> entryFieldMap = new HashMap<>(2);

                    // 批量赋值
                    for (Map.Entry<String, String> en : mappingFiledKeysMap.entrySet()) {
                        String dhcFieldKey = en.getKey();
                        String srcFieldKey = en.getValue();
                        // 分录字段，先收集，二次循环赋值
                        if (dhcFieldKey.contains(".")) {
                            String[] dhcEntryField = dhcFieldKey.split("\\.");
                            String[] srcEntryField = srcFieldKey.split("\\.");
                            // A mapping where only one side has a dot is dropped.
                            if (dhcEntryField.length > 1 && srcEntryField.length > 1) {
                                entryFieldMap
                                    .computeIfAbsent(dhcEntryField[0] + "-" + srcEntryField[0], k -> new HashMap<>(4))
                                    .put(dhcEntryField[1], srcEntryField[1]);
                            }
                            continue;
                        }
                        // Header fields are copied directly; entry fields were skipped above and
                        // are handled after the loop.
                        Object srcFiledValue = srcData.get(srcFieldKey);
                        // srcFieldKey为creator, applicant, company时获取值为null，需要添加"_id"后缀，进行二次获取
                        if (srcFiledValue == null && ("creator".equals(srcFieldKey) || "applicant".equals(srcFieldKey)
                            || "company".equals(srcFieldKey))) {
                            // A null value for these three keys is retried with the "_id" suffix,
                            // e.g. company then company_id.
                            srcFiledValue = srcData.get(srcFieldKey + "_id");
                        }
                        myBillData.set(dhcFieldKey, srcFiledValue);
                    }

                    // Runs after the header copy, and only in SYN_DATA mode.
                    synEntryData(myBillData, srcData, entryFieldMap);
                }
            }

            // 新增
            if (addNewData.size() > 0) {
                // Inserts and updates are saved in two separate batches.
                SaveServiceHelper.save(addNewData.toArray(new DynamicObject[0]));
            }
            // 更新
            if (updateData.size() > 0) {
                SaveServiceHelper.save(updateData.toArray(new DynamicObject[0]));
            }
            if (synStatusErrorDada.size() > 0) {
                log.info(LOG_PREFIX + String.format("同步我的报账数据状态时，实体%s要同步状态的数据%s在我的报账不存在数据", srcEntityNumber, synStatusErrorDada));
            }
        }
        // This also runs when none of the requested keys loaded, since it does not depend on
        // srcDataEntities.
        if (notExistingSrcDataPkValues != null && notExistingSrcDataPkValues.size() > 0) {
            QFilter[] filters = new QFilter[] {new QFilter("billnew", "=", srcEntityNumber),
                new QFilter("billid", "in", notExistingSrcDataPkValues)};
            DeleteServiceHelper.delete("dhc_mybilllist", filters);
        }
    }

    /**
     * Order matters: the mapping must exist before status and select fields are resolved; the
     * subject rule must be loaded before prepareSrcData, because its marks add select fields;
     * image states need srcDataEntities to be set.
     */
    private void prepareData(HashSet<Object> srcDataPkValues) {

        prepareMappingFiledKeysMap();

        if (DataSynTypeEnum.SYN_DATA == synDataType) {
            billKindId = BillClassificationUtil.getBillClassificationFromBillNumber(srcEntityNumber);
            prepareBillSubjectRule();
        }

        prepareSrcBillStatus();

        if (srcDataPkValues != null) {
            prepareSrcData(srcDataPkValues);
        }

        // 补充：影像同步状态
        prepareSrcDataImageStatus();
    }

    /**
     * Throws KDException when no mapping exists or a must-map field is blank.
     */
    private void prepareMappingFiledKeysMap() {
        Map<String, String> filedMappingMap = DataSynchronizationUtil.getFiledMappingMap(srcEntityNumber);
        if (filedMappingMap == null) {
            ErrorCode code = new ErrorCode(DataSynErrorCodeEnum.LACK_BILL_MAPPING_CONFIG.getCode(),
                String.format(ResManager.loadKDString("元数据%s不存在报账单据配置，请检查。",
                    "DataSynchronizationExecutor_0", "fi-dhc-common"), srcEntityNumber));
            throw new KDException(code);
        }
        for (String fieldKey : MUST_MAPPING_FIELDS) {
            if (StringUtils.isEmpty(filedMappingMap.get(fieldKey))) {
                ErrorCode code = new ErrorCode(DataSynErrorCodeEnum.LACK_MUST_CONFIG_FIELD.getCode(),
                    String.format(ResManager.loadKDString("元数据%s的报账单据配置缺少必须映射的字段，请检查。",
                        "DataSynchronizationExecutor_1", "fi-dhc-common"), srcEntityNumber));
                throw new KDException(code);
            }
        }
        // amount不是必填字段，为空移除此字段的映射
        if (StringUtils.isEmpty(filedMappingMap.get("amount"))) {
            filedMappingMap.remove("amount");
        }
        mappingFiledKeysMap = filedMappingMap;

        Map<String, String> extMappingFields = CallExtPluginResponseHelper.getExtMappingFields(srcEntityNumber);
        if (extMappingFields != null && extMappingFields.size() > 0) {
            this.extMappingFields = extMappingFields;
            // Extension mappings override base mappings that have the same list field key.
            mappingFiledKeysMap.putAll(extMappingFields);
        }
    }

    /**
     * Without a configured subject id, billSubjectRule stays null and getBillSubject returns an
     * empty string. A non-numeric id makes Long.parseLong throw.
     */
    private void prepareBillSubjectRule() {
        FieldMapService service = new FieldMapServiceImpl();
        String billSubjectIdTmp = service.getBillSubjectPkId(srcEntityNumber);
        if (StringUtils.isEmpty(billSubjectIdTmp)) {
            return;
        }
        long billSubjectId = Long.parseLong(billSubjectIdTmp);
        DynamicObject billSubject = BusinessDataServiceHelper.loadSingle(billSubjectId, "dhc_billsubject");
        if (billSubject != null) {
            billSubjectRule = billSubject.getDynamicObjectCollection("entryentity");
            if (billSubjectRule != null && billSubjectRule.size() > 0) {
                // Ascending seq order decides the order in which parts appear in the subject text.
                billSubjectRule.sort((o1, o2) -> {
                    int s1 = (Integer)o1.get("seq");
                    int s2 = (Integer)o2.get("seq");
                    return s1 - s2;
                });
            }
        }
    }

    /**
     * 处理源单状态
     */
    private void prepareSrcBillStatus() {

        String srcBillStatusField = mappingFiledKeysMap.get("billstatus");
        srcBillStatusProp = (BillStatusProp)EntityMetadataCache.getDataEntityType(srcEntityNumber)
            .getProperty(srcBillStatusField);

        FieldMapService service = new FieldMapServiceImpl();
        Map<String, String> statusMap = service.getStatusMap(srcEntityNumber);
        if (statusMap == null) {
            ErrorCode code = new ErrorCode(DataSynErrorCodeEnum.LACK_STATUS_MAPPING_CONFIG.getCode(),
                String.format(ResManager.loadKDString("元数据%s的报账单据配置缺少“报账状态”配置，请检查。",
                    "DataSynchronizationExecutor_2", "fi-dhc-common"), srcEntityNumber));
            throw new KDException(code);
        }
        this.statusMap = statusMap;
    }

    /**
     * Loads only the selected fields through a reduced sub-type. For example, keys {1,2,3} with
     * {1,3} loaded leave {2} as notExistingSrcDataPkValues.
     */
    private void prepareSrcData(HashSet<Object> srcDataPkValues) {
        HashSet<String> srcSelectedFields = getSrcSelectedFields();
        DynamicObjectType subDataEntityType =
            EntityMetadataCache.getSubDataEntityType(srcEntityNumber, srcSelectedFields);
        DynamicObject[] existingData = BusinessDataServiceHelper.load(srcDataPkValues.toArray(), subDataEntityType);
        // 源单据业务数据
        srcDataEntities = existingData;
        // 找出都存在的公共id列表，srcDataPkValues剩下的就是不存在的了
        Set<Object> existingPkValues =
            Arrays.stream(existingData).map(DataEntityBase::getPkValue).collect(Collectors.toSet());
        srcDataPkValues.removeAll(existingPkValues);
        // 源单据已不存在的业务数据id集合
        notExistingSrcDataPkValues = srcDataPkValues;
    }

    private void prepareSrcDataImageStatus() {
        // Keys are compared as strings against the billid of task_billimagemap.
        Set<String> pkValues = Arrays.stream(srcDataEntities).map(v -> v.getPkValue().toString()).collect(Collectors.toSet());
        QFilter billIdFilter = new QFilter("billid", "in", pkValues);
        DynamicObjectCollection srcDataImageState = QueryServiceHelper.query("task_billimagemap", "billid,imagestate", billIdFilter.toArray());
        if (srcDataImageState != null) {
            srcDataImageStatusMap = srcDataImageState.stream().collect(Collectors.toMap(im -> im.getString("billid"),
                im -> im.getString("imagestate"), (im1, im2) -> im2));
        }
    }

    /**
     * In SYN_DATA mode, all mapped source paths plus the top-level subject fields are selected; in
     * SYN_STATUS mode only the status field. Any name the entity lacks raises
     * ERROR_BILL_MAPPING_CONFIG listing those names.
     */
    private HashSet<String> getSrcSelectedFields() {
        // 获取源单据上要select的字段
        HashSet<String> selectFields = new HashSet<>(8);
        if (DataSynTypeEnum.SYN_DATA == synDataType) {
            selectFields.addAll(mappingFiledKeysMap.values());
            selectFields.addAll(getSubjectConfiguredFields());
        } else if (DataSynTypeEnum.SYN_STATUS == synDataType) {
            selectFields.add(mappingFiledKeysMap.get("billstatus"));
        }
        HashSet<String> notContainsFields = DynamicObjectUtils.entityNotContainsFields(srcEntityNumber, selectFields);
        if (notContainsFields != null && notContainsFields.size() > 0) {
            ErrorCode code = new ErrorCode(DataSynErrorCodeEnum.ERROR_BILL_MAPPING_CONFIG.getCode(),
                String.format(ResManager.loadKDString("元数据%1$s的“报账单据配置”包含未知属性：%2$s",
                    "DataSynchronizationExecutor_3", "fi-dhc-common"), srcEntityNumber,
                    String.join(",", notContainsFields)));
            throw new KDException(code);
        }

        return selectFields;
    }

    /**
     * A mark "e1.f1" contributes "e1", because the whole entry is loaded, and a mark "f1"
     * contributes "f1". A mark starting with a dot is added unchanged because indexOf returns 0.
     */
    private HashSet<String> getSubjectConfiguredFields() {
        HashSet<String> fields = new HashSet<>();
        if (billSubjectRule == null) {
            return fields;
        }
        for (DynamicObject dyn : billSubjectRule) {
            String subField = dyn.getString("mark");
            if (StringUtils.isNotEmpty(subField)) {
                int splitIndex = subField.indexOf(".");
                if (splitIndex > 0) {
                    fields.add(subField.substring(0, splitIndex));
                } else {
                    fields.add(subField);
                }
            }
        }
        return fields;
    }

    /**
     * Returns an empty map when the sync type has no select fields or no list rows match.
     */
    private Map<Object, DynamicObject> selectMyBillListData() {
        // dhc_mybilllist表里面的所有源单据id集合的数据就是要更新的数据
        Map<Object, DynamicObject> re = new HashMap<>();

        Set<Object> pkValues = Arrays.stream(srcDataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toSet());
        QFilter[] filters = new QFilter[] {new QFilter("billid", "in", pkValues),
            new QFilter("billnew", "=", srcEntityNumber)};
        String selectFields = getMyBillListSelectFields();
        if (selectFields != null) {
            Map<Object, DynamicObject> myBillListDataMap =
                BusinessDataServiceHelper.loadFromCache("dhc_mybilllist", selectFields, filters);
            if (myBillListDataMap != null && myBillListDataMap.size() > 0) {
                // Re-keys the cached rows from id to billid as Long; if two rows share a billid,
                // the first is kept.
                re = myBillListDataMap.values().stream()
                    .collect(Collectors.toMap(m -> m.getLong("billid"), m -> m, (m1, m2) -> m1));
            }
        }

        return re;
    }

    /**
     * Returns null for sync types other than the two handled.
     */
    private String getMyBillListSelectFields() {
        if (DataSynTypeEnum.SYN_DATA == synDataType) {
            String selectFields = EntityField.buildSelectField("id", "billno", "billid", "billkind", "bill", "billnew",
                "reimbursestatus", "businessstatus", "billsubject", "amount", "billstatus", "billstatusext",
                "imagestatus", "applicant", "creator", "createtime", "currency", "company", "imageupdatetime");
            // 追加扩展映射字段
            if (extMappingFields != null) {
                selectFields += "," + String.join(",", extMappingFields.keySet());
            }
            return selectFields;
        }
        if (DataSynTypeEnum.SYN_STATUS == synDataType) {
            return EntityField.buildSelectField("id", "billid", "reimbursestatus", "businessstatus", "billstatus",
                "billstatusext", "imagestatus", "imageupdatetime");
        }

        return null;

    }

    /**
     * Concatenates, for each rule row, its pretext, the marked value and its posttext, joined by
     * "_". The separator is added before every row once any text exists, so a row that adds
     * nothing still leaves a "_".
     */
    private String getBillSubject(DynamicObject billData) {
        if (billData == null) {
            return "";
        }
        StringBuilder billSubject = new StringBuilder();
        if (billSubjectRule == null) {
            return billSubject.toString();
        }
        for (DynamicObject entry : billSubjectRule) {
            if (billSubject.length() != 0) {
                billSubject.append('_');
            }
            String preText = entry.getString("pretext");
            if (StringUtils.isNotEmpty(preText)) {
                billSubject.append(preText);
            }
            String element = entry.getString("mark");
            if (StringUtils.isNotEmpty(element)) {
                DynamicObject dyn = billData;
                // 解析分录
                if (element.contains(".")) {
                    String[] elements = element.split("\\.");
                    element = elements[elements.length - 1];

                    String[] elementsTemp = new String[elements.length - 1];
                    System.arraycopy(elements, 0, elementsTemp, 0, elementsTemp.length);

                    for (String ele : elementsTemp) {
                        Object obj = dyn.get(ele);
                        if (obj == null) {
                            dyn = null;
                            break;
                        }
                        // 以分录的第一条数据为准
                        if (obj instanceof DynamicObjectCollection) {
                            if (((DynamicObjectCollection)obj).size() <= 0) {
                                dyn = null;
                                break;
                            }
                            dyn = ((DynamicObjectCollection)obj).get(0);
                        } else if (obj instanceof DynamicObject) {
                            dyn = (DynamicObject)obj;
                        }
                    }
                }
                if (dyn != null) {
                    String fieldAmount = mappingFiledKeysMap.get("amount");
                    String fieldCurrency = mappingFiledKeysMap.get("currency");
                    // The currency sign is read from the header, not the entry, and is added only
                    // when the mark's last segment matches the amount mapping ignoring case. For
                    // example, sign "$" and amount 12.341 give "$12.35".
                    if (StringUtils.isNotEmpty(fieldAmount) && StringUtils.isNotEmpty(fieldCurrency)
                        && fieldAmount.equalsIgnoreCase(element)) {
                        DynamicObject currency = billData.getDynamicObject(fieldCurrency);
                        String sign = "";
                        if (currency != null) {
                            sign = currency.getString("sign");
                        }
                        billSubject.append(sign);
                    }
                    Object ele = dyn.get(element);
                    if (ele instanceof BigDecimal) {
                        BigDecimal elementValue = (BigDecimal)ele;
                        // RoundingMode.UP rounds away from zero, so 12.341 becomes 12.35 and
                        // -1.001 becomes -1.01.
                        ele = elementValue.setScale(2, RoundingMode.UP); // 保留两位小数
                    }
                    if (ele != null) {
                        billSubject.append(ele);
                    }
                }
            }
            String postText = entry.getString("posttext");
            if (StringUtils.isNotEmpty(postText)) {
                billSubject.append(postText);
            }
        }
        // 单据主题超过250个字符时截取
        if (billSubject.length() > 250) {
            return billSubject.substring(0, 250);
        }
        return billSubject.toString();
    }

    /**
     * For each "listEntry-srcEntry" key, rebuilds the list entry from the source entry, adding one
     * new row per source row with the mapped fields copied.
     */
    private void synEntryData(DynamicObject dhcData, DynamicObject srcData,
        Map<String, Map<String, String>> entryFieldMapping) {
        if (entryFieldMapping == null || entryFieldMapping.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Map<String, String>> entry : entryFieldMapping.entrySet()) {// 一级循环分录 报账单分录-源单分录 -> 字段映射
            String[] entryKey = entry.getKey().split("-");
            String dhcEntryKey = entryKey[0];
            String srcEntryKey = entryKey[1];
            DynamicObjectCollection srcEntryDataCol = srcData.getDynamicObjectCollection(srcEntryKey);// 源单分录
            // An empty or missing source entry leaves the existing list entry rows untouched.
            if (srcEntryDataCol == null || srcEntryDataCol.isEmpty()) {
                // 当源单分录没有值时，保留报账单分录原始值
                continue;
            }
            // 源单分录有值时，继续保存
            Map<String, String> fieldMapping = entry.getValue();// 分录对应的字段 报账单分录字段 -> 源单分录字段
            DynamicObjectCollection dhcEntryDataCol = dhcData.getDynamicObjectCollection(dhcEntryKey);// 报账单分录
            // Clearing first means rows are replaced rather than merged, so a resync never
            // duplicates rows.
            dhcEntryDataCol.clear();
            for (DynamicObject srcEntryData : srcEntryDataCol) {// 二级循环源单分录条数
                DynamicObject dhcEntryData = dhcEntryDataCol.addNew();// 新增一条报账单分录
                for (Map.Entry<String, String> ele : fieldMapping.entrySet()) {// 三级循环映射字段
                    String dhcEntryFieldKey = ele.getKey();// 报账单分录字段
                    String srcEntryFieldKey = ele.getValue();// 源单分录字段
                    dhcEntryData.set(dhcEntryFieldKey, srcEntryData.get(srcEntryFieldKey));// 赋值
                }
            }
        }
    }
}
