/*
 * Three reimbursement states numbered 0 to 2, each with a name and the resource key used to
 * translate it.
 */
package kd.fi.dhc.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 报销状态枚举类
 */
public enum ReimburseStatusEnum {
    //待报账
    TO_BE_REIMBURSED(0, ResManager.loadKDString("待报账","ReimburseStatusEnum_0","fi-dhc-common"),"ReimburseStatusEnum_0"),
    //报账中
    REIMBURSING(1,ResManager.loadKDString("报账中","ReimburseStatusEnum_1","fi-dhc-common"),"ReimburseStatusEnum_1"),
    //报账完成
    HAVE_BEEN_REIMBURSED(2,ResManager.loadKDString("报账完成","ReimburseStatusEnum_2","fi-dhc-common"),"ReimburseStatusEnum_2");

    private int value;
    private String name;
    //添加翻译的标识
    private String resKey;


    /**
     * The name argument is already the result of loadKDString, evaluated once when the enum class
     * is initialized.
     */
    private ReimburseStatusEnum(int value, String name, String resKey) {
        this.name = name;
        this.value = value;
        this.resKey = resKey;
    }

    /**
     * Calls loadKDString again on every call, passing the stored name, resKey and the same
     * resource group, instead of returning the stored name directly.
     */
    public String getName() {
        return ResManager.loadKDString(this.name,this.resKey,"fi-dhc-common");
    }

    public int getValue() {
        return value;
    }
}
