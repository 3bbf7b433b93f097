/*
 * A yes/no flag mapped to the strings "1" for Y and "0" for N.
 */
package kd.fi.dhc.enums;

/**
 * 映射表(单据映射)-是否字段枚举类
 */
public enum IsFieldEnum {
    Y("1"), N("0");

    private String value;

    IsFieldEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
