/*
 * Collects extra field mappings contributed by extension plugins and checks each one against the
 * properties of the "dhc_mybilllist" entity. getExtMappingFields gathers the maps that callReplace
 * returns for addMappingFields and passes each target key through checkAndHandleFieldProp, which
 * trims or rejects it. The method keeps a pair only when an entry target is mapped from an entry
 * source, and only when every target entry draws from one source entry. Each rejected pair is
 * logged at info level and skipped, so one bad pair never stops the others.
 */
package kd.fi.dhc.bizext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.fi.dhc.extpoint.ISynchronizationDataExtPlugin;

/**
 * 二开插件接口响应对象类
 */
public class CallExtPluginResponseHelper {
    private static final Log log = LogFactory.getLog(CallExtPluginResponseHelper.class);
    /**
     * The %1s placeholder receives the entity number; each message appends its own reason, and
     * some add a %2s for the field key.
     */
    private final static String LOG_PREFIX = "--dhc synchronization data warring -- 二开扩展插件对%1s单配置的映射关系错误：";

    public static Map<String, String> getExtMappingFields(String entityNumber) {
        PluginProxy<ISynchronizationDataExtPlugin> synDataPluginProxy = PluginProxy.create(ISynchronizationDataExtPlugin.class, "FI_DHC_SYNDATA_EXTFIELDS");
        List<Map<String, String>> plugins = synDataPluginProxy.callReplace(extPlugin -> extPlugin.addMappingFields(entityNumber));
        // Returns null rather than an empty map when no plugin result comes back, so callers must
        // check for null; if results come back but every pair is rejected, an empty map is
        // returned instead.
        if (plugins.size() < 1) {
            return null;
        }
        Map<String, String> result = new HashMap<>(8);
        DataEntityPropertyCollection myBillListProps = EntityMetadataCache.getDataEntityType("dhc_mybilllist").getProperties();
        // Binds each target entry key to the first source entry key seen for it, and the binding
        // is shared across all plugin maps in this call.
        Map<String, String> entryMapping = new HashMap<>(2);

        for (Map<String, String> plugin : plugins) {
            for (Map.Entry<String, String> filed : plugin.entrySet()) {
                String dhcFieldKey = filed.getKey();
                String srcFieldKey = filed.getValue();
                // A null result means the key failed validation; otherwise the key has been
                // trimmed to at most "entry.field".
                dhcFieldKey = checkAndHandleFieldProp(myBillListProps, dhcFieldKey, entityNumber);
                if (dhcFieldKey == null) {
                    continue;
                }
                // 判断是否是 分录字段
                if (dhcFieldKey.contains(".")) {
                    if (!srcFieldKey.contains(".")) {
                        log.info(String.format(LOG_PREFIX + "只能分录字段映射到分录字段。", entityNumber));
                        continue;
                    }
                    String dhcEntryKey = dhcFieldKey.split("\\.")[0];
                    String srcEntryKey = srcFieldKey.split("\\.")[0];
                    // 获取原始分录标识，不存在则自行绑定
                    String oldSrcEntry = entryMapping.computeIfAbsent(dhcEntryKey, k -> {
                        return srcEntryKey;
                    });
                    if (!srcEntryKey.equals(oldSrcEntry)) {
                        log.info(String.format(LOG_PREFIX + "“我的报账”的同一分录字段只能映射源单同一分录字段。", entityNumber));
                        continue;
                    }
                }
                // If two pairs map to the same target key, the later one overwrites the earlier
                // one.
                result.put(dhcFieldKey, srcFieldKey);
            }
        }
        return result;
    }

    /**
     * Resolves the first segment of the key against the header properties and returns the key
     * trimmed to what can be stored: "billno.x" becomes "billno" and "entry.field.sub" becomes
     * "entry.field". Returns null when the first segment is unknown, when the key names only an
     * entry, or when its second segment is itself an entry.
     */
    private static String checkAndHandleFieldProp(DataEntityPropertyCollection properties, String fieldKey, String entityNumber) {
        String[] split = fieldKey.split("\\.");
        IDataEntityProperty prop = properties.get(split[0]);
        if (prop == null) {
            log.info(String.format(LOG_PREFIX + "“dhc_mybilllist”不包含属性%2s。", entityNumber, fieldKey));
            return null;
        } else if (prop instanceof EntryProp) {
            if (split.length <= 1) {
                log.info(String.format(LOG_PREFIX + "%2s仅配置了分录标识。", entityNumber, fieldKey));
                return null;
            }
            DynamicObjectType entryProperties = ((EntryProp) prop).getDynamicCollectionItemPropertyType();
            DynamicProperty property = entryProperties.getProperty(split[1]);
            if (property instanceof EntryProp) {
                log.info(String.format(LOG_PREFIX + "%2s字段类型错误，仅支持单据头和分录字段。", entityNumber, fieldKey));
                return null;
            }
            if (split.length > 2) {
                fieldKey = split[0] + "." + split[1];
            }
        } else {
            if (split.length > 1) {
                fieldKey = split[0];
            }
        }
        return fieldKey;
    }

}
