/*
 * Holds two fixed lookups from a code to a localized label, both filled once in a static block:
 * mapping types "A" to "D" and reimbursement statuses "0" to "2".
 */
package kd.fi.dhc.config;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

public class BillMappingConfig {
    private static Map<String, String> mappingTypeMap = new HashMap<>(16);
    private static Map<String, String> reimburseStatusMap = new HashMap<>(16);

    static {
        // Each label is loaded through ResManager with a resource key in the "fi-dhc-common"
        // project, so the text follows the current language.
        mappingTypeMap.put("A", ResManager.loadKDString("映射","BillMappingConfig_0","fi-dhc-common"));
        mappingTypeMap.put("B", ResManager.loadKDString("无需映射","BillMappingConfig_1","fi-dhc-common"));
        mappingTypeMap.put("C", ResManager.loadKDString("主题配置","BillMappingConfig_2","fi-dhc-common"));
        mappingTypeMap.put("D", ResManager.loadKDString("映射及值对应","BillMappingConfig_3","fi-dhc-common") );
        reimburseStatusMap.put("0", ResManager.loadKDString("待报账","BillMappingConfig_4","fi-dhc-common"));
        reimburseStatusMap.put("1", ResManager.loadKDString("报账中","BillMappingConfig_5","fi-dhc-common"));
        reimburseStatusMap.put("2", ResManager.loadKDString("报账完成","BillMappingConfig_6","fi-dhc-common"));
    }

    /**
     * Returns null for any code that is not registered above.
     */
    public static String getMappingTypeMap(String mappingType) {
        return mappingTypeMap.get(mappingType);
    }

    public static String getReimburseStatusMap(String reimburseStatus) {
        return reimburseStatusMap.get(reimburseStatus);
    }

}
