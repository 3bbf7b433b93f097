/*
 * Two sync modes, each holding a final code string: one for all fields, one for the status field
 * only.
 */
package kd.fi.dhc.enums;

/**
 * 业务-影像平台单据数据同步方式枚举类
 *
 */

public enum DataSynTypeEnum {
    SYN_DATA("synAllField"),
    SYN_STATUS("synStatusField");

    private final String code;

    private DataSynTypeEnum(String typeCode) {
        this.code = typeCode;
    }

    public String getCode() {
        return code;
    }
}
