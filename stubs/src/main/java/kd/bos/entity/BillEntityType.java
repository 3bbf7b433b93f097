// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {
    private final String billNo;
    private final String billType;

    public BillEntityType(String name, String billNo, String billType) {
        super(name);
        this.billNo = billNo;
        this.billType = billType;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillType() {
        return billType;
    }
}
