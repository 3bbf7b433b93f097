/*
 * Maps three bill operations to strings; UPDATE_STATUS carries "unsubmit", not a status word.
 */
package kd.fi.dhc.enums;

public enum BillOperationEnum {
    SAVE_OR_UPDATE("save"),
    DELETE("delete"),
    UPDATE_STATUS("unsubmit");

    private String value;

    BillOperationEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
