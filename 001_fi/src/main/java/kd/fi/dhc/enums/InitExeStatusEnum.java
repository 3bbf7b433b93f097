/*
 * Three execution states of an initialization run, stored as the strings "1", "2" and "3", with no
 * reverse lookup.
 */
package kd.fi.dhc.enums;

/**
 * 影像平台-记录初始化异常表-执行状态枚举类
 */
public enum InitExeStatusEnum {

    /**
     * 执行中
     */
    IN_EXECUTION("1"),

    /**
     * 执行成功
     */
    EXE_SUCCESS("2"),

    /**
     * 执行失败
     */
    EXE_FAILURE("3");

    private String value;

    InitExeStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
