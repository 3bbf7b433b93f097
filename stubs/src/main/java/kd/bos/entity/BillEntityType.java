// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {
    private final String billNo;
    private final String billType;
    private final String billStatus;

    public BillEntityType(String name, String billNo, String billType, String billStatus) {
        super(name);
        this.billNo = billNo;
        this.billType = billType;
        this.billStatus = billStatus;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillType() {
        return billType;
    }

    public String getBillStatus() {
        return billStatus;
    }
}
