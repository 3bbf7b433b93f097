/*
 * Four data sync error kinds, each holding a fixed dotted code string that callers read through
 * getCode.
 */
package kd.fi.dhc.enums;

/**
 * 业务-影像平台单据数据同步错误码枚举类
 *
 */

public enum DataSynErrorCodeEnum {
    LACK_BILL_MAPPING_CONFIG("fi.dhc.lackBillMappingConfig"),
    LACK_MUST_CONFIG_FIELD("fi.dhc.lackMustConfigField"),
    ERROR_BILL_MAPPING_CONFIG("fi.dhc.errorBillMappingConfig"),
    LACK_STATUS_MAPPING_CONFIG("fi.dhc.lackStatusMappingConfig");

    private final String code;

    /**
     * The field is final, so a constant's code never changes after construction.
     */
    private DataSynErrorCodeEnum(String tagCode) {
        this.code = tagCode;
    }

    public String getCode() {
        return code;
    }
}
