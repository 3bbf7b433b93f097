/*
 * Three exception types keyed by the strings "1" to "3", with a reverse lookup from string to
 * constant.
 */
package kd.fi.dhc.enums;

/**
 * 影像平台-记录异常表-异常类型枚举类
 */
public enum ExceptionTypeEnum {

    SYN_DATA_ERROR("1"), // 同步单据数据异常
    INIT_DATA_ERROR("2"), // 初始化数据异常
    SYN_IMAGE_STATUS_ERROR("3"); // 同步影像状态异常

    private final String value;

    ExceptionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns null for any unmatched value, including null input, because equals is called on the
     * constant's value. For example, "2" gives INIT_DATA_ERROR.
     */
    public static ExceptionTypeEnum getExceptionType(String value) {
        for (ExceptionTypeEnum exceptionType : ExceptionTypeEnum.values()) {
            if (exceptionType.getValue().equals(value)) {
                return exceptionType;
            }
        }
        return null;
    }

}
