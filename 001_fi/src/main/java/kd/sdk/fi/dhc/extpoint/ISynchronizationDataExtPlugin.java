/*
 * Implementations return extra field mappings for the given entity number.
 */
package kd.sdk.fi.dhc.extpoint;

import java.util.Map;

/**
 * 人人报账数据同步二开扩展点：返回“我的报账”字段到源单字段的补充映射
 */
public interface ISynchronizationDataExtPlugin {
    Map<String, String> addMappingFields(String entityNumber);
}
