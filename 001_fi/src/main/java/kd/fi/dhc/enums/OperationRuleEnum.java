/*
 * A single operation rule code; the constant holds "DataSynchronization", without the underscore.
 */
package kd.fi.dhc.enums;

/**
 * 业务实体操作规则编码
 *
 */
public enum OperationRuleEnum {
    Data_Synchronization("DataSynchronization");

    private String value;

    OperationRuleEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
