/*
 * Two attribute kinds, each paired with a one-letter code, "C" or "D".
 */
package kd.fi.dhc.enums;

public enum CusAttributeEnum {
    CUSTOM("C"), SYST("D");

    private String value;

    CusAttributeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
