/*
 * Looks up platform data through metadata and query helpers: assistant-data detail records
 * filtered by group number, business-cloud id and enable flag, business-cloud ids by number, and
 * the number field of a base-data or bill entity. getBizCloudIdByNumber yields the cloud id that
 * queryAssistantDatas and isAssistantDataExists take as cloudId. entityNotContainsFields checks
 * field keys against an entity's metadata and descends one level into entry collections. The class
 * holds no state besides two entity-name constants.
 */
package kd.fi.dhc.util;

import java.util.HashSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.dhc.mircoservice.exception.FIDHCBizException;
import kd.fi.dhc.mircoservice.result.FIDHCErrorCode;

import org.apache.commons.lang3.ArrayUtils;

public class DynamicObjectUtils {
    /**
     * Entity name of assistant-data detail records; every assistant-data lookup here queries it.
     */
    public static final String BOS_ASSISTANTDATA_DETAIL = "bos_assistantdata_detail";
    /**
     * Entity holding business clouds, resolved by number in getBizCloudIdByNumber.
     */
    private static final String BIZ_CLOUD = "bos_devportal_bizcloud";

    /**
     * 根据辅助资料主键Id获取信息
     *
     * @param id 主键Id
     * @return 辅助资料信息
     */
    @SuppressWarnings("unused")
    public static DynamicObject getAssistantDataById(Long id) {
        if (id == 0L) { // id 为 0 视为未选取
            return null;
        }
        // 先查询数据库中是否存在该数据，再按其实际类型加载完整信息
        DynamicObject assistantData = BusinessDataServiceHelper.loadSingle(BOS_ASSISTANTDATA_DETAIL, "id", new QFilter("id", "=", id).toArray());
        if (assistantData != null) {
            // The first load reads only the id; the second loads the record again by that id under
            // the type name of the loaded object.
            return BusinessDataServiceHelper.loadSingle(assistantData.get("id"), assistantData.getDynamicObjectType().getName());
        }
        return null;
    }

    /**
     * 根据资料组编码和云获取信息
     *
     * @param cloudId     云
     * @param groupNumber 资料编码
     * @return 辅助资料
     */
    public static DynamicObject[] queryAssistantDatas(String cloudId, String groupNumber) {
        // Only id, name and number are requested from the load.
        String queryFields = "id,name,number";
        QFilter qFilter = new QFilter("group.number", "=", groupNumber);
        qFilter.and(new QFilter("group.fbizcloudid.id", "=", cloudId));
        // Only records whose enable flag is "1" are returned; the three conditions are combined
        // with and.
        qFilter.and(new QFilter("enable", "=", "1"));
        return BusinessDataServiceHelper.load(BOS_ASSISTANTDATA_DETAIL, queryFields, new QFilter[]{qFilter});
    }

    /**
     * 根据云和某个属性值判断是否对应信息是否存在
     *
     * @param cloudId     云
     * @param groupNumber 编码
     * @param id          主键id
     * @return 是否存在
     */
    public static boolean isAssistantDataExists(String cloudId, String groupNumber, Long id) {
        // Unlike queryAssistantDatas, no enable filter is applied, so a disabled record matching
        // id, group number and cloud still counts as existing.
        QFilter qFilter = new QFilter("group.number", "=", groupNumber);
        qFilter.and(new QFilter("group.fbizcloudid.id", "=", cloudId));
        qFilter.and(new QFilter("id", "=", id));
        return QueryServiceHelper.exists(BOS_ASSISTANTDATA_DETAIL, new QFilter[]{qFilter});
    }

    /**
     * 根据业务编码获取业务云标识
     *
     * @param cloudNumber 业务云编码
     */
    public static String getBizCloudIdByNumber(String cloudNumber) {
        String queryFields = "id,number";
        QFilter qFilter = new QFilter("number", "=", cloudNumber);
        DynamicObject[] clouds = BusinessDataServiceHelper.load(BIZ_CLOUD, queryFields, new QFilter[]{qFilter});
        // An unknown number throws instead of returning null; when several clouds share the
        // number, the id of the first loaded one is returned.
        if (ArrayUtils.isEmpty(clouds)) {
            throw new FIDHCBizException(FIDHCErrorCode.ESC_BIZ_CLOUD_GET_FAILED);
        }
        return clouds[0].getString("id");
    }

    /**
     * 是否新增，如果是新增那么就不用判断是不是存在与数据库中
     *
     * @param data 信息
     * @return 是否新增
     */
    public static boolean isNewCreate(DynamicObject data) {
        // True when the object was not read from the database, that is, when its entity state's
        // from-database flag is false.
        return !data.getDataEntityState().getFromDatabase();
    }

    /**
     * 获取 基础实体或单据的编码
     *
     * @param entityNumber 表单标识
     * @return 单据编号字段标识或基础资料编码字段标识
     */
    public static String getNumberProperty(String entityNumber) {
        // Stays null for entity types that are neither base data nor bills.
        String numberProperty = null;
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        if (dataEntityType instanceof BasedataEntityType) {
            BasedataEntityType bdType = (BasedataEntityType) dataEntityType;
            numberProperty = bdType.getNumberProperty();
        } else if (dataEntityType instanceof BillEntityType) {
            BillEntityType bdType = (BillEntityType) dataEntityType;
            numberProperty = bdType.getBillNo();
        }
        return numberProperty;
    }

    /**
     * Returns the subset of the given field keys that the entity's metadata does not contain, or
     * null when the entity number is empty or the set is null or empty. Each key is split on dots
     * and its first segment must be a top-level property; for an entry property the key must have
     * exactly two segments naming a field of the entry row type, while for any other property only
     * the first segment is checked. Example with entry "entryentity" holding "amount":
     * "entryentity.amount" passes, while "entryentity", "entryentity.amount.x" and "nosuch.y" are
     * reported.
     */
    public static HashSet<String> entityNotContainsFields(String entityNumber, HashSet<String> fields) {
        if (StringUtils.isEmpty(entityNumber) || fields == null || fields.isEmpty()) {
            return null;
        }
        HashSet<String> notContainsFields = new HashSet<>();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        for (String field : fields) {
            String[] split = field.split("\\.");
            IDataEntityProperty entityProperty = properties.get(split[0]);
            if (entityProperty == null) {
                notContainsFields.add(field);
                continue;
            }
            if (entityProperty instanceof EntryProp) {
                DynamicObjectType entryProperties = ((EntryProp) entityProperty).getDynamicCollectionItemPropertyType();
                // Entry keys are expected in the form "entry.field"; a bare entry key is reported.
                DynamicProperty property = split.length > 1 ? entryProperties.getProperty(split[1]) : null;
                if (property != null && split.length <= 2) {
                    continue;
                }
                notContainsFields.add(field);
            }
        }
        return notContainsFields;
    }
}
