/*
 * Twelve fixed mapping fields, each tied to a lower-case field number string read through
 * getValue.
 */
package kd.fi.dhc.enums;

/**
 * 映射表(字段映射)-固定字段编码枚举
 */
public enum FixedFieldNumberEnum {

    /**
     * 单据编号
     */
    BILLNO("billno"),

    /**
     * 单据类型
     */
    BILLTYPE("billtype"),

    /**
     * 单据类别
     */
    BILLKIND("billkind"),

    /**
     * 报销科目
     */
    BILLSUBJECT("billsubject"),

    /**
     * 单据金额
     */
    BILLAMOUNT("amount"),

    /**
     * 报销状态
     */
    REIMSTATUS("reimbursestatus"),

    /**
     * 单据状态
     */
    BILLSTATUS("billstatus"),

    /**
     * 影像状态
     */
    IMAGESTATUS("imagestatus"),

    /**
     * 当前处理人
     *
     */
    CURRENTDEALER("currentdealer"),

    /**
     * 单据申请人
     */
    BILLAPPLICANT("applicant"),

    /**
     * 创建时间
     */
    CREATETIME("createtime"),

    /**
     * 公司
     */
    COMPANY("company");

    /**
     * The string does not always match the constant name. BILLAMOUNT holds "amount", REIMSTATUS
     * holds "reimbursestatus" and BILLAPPLICANT holds "applicant", so look values up through
     * getValue rather than name().
     */
    private String value;

    FixedFieldNumberEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
