/*
 * Serializable holder describing the print template for one bill: bill id, template id and number,
 * and whether the template is new.
 */
package kd.fi.dhc.mircoservice.pojo.dto.mybillprint;

import java.io.Serializable;

/**
* @desc 打印模板信息
*/
public class PrintTplInfo implements Serializable {

    private static final long serialVersionUID = 453355155217561552L;

    public PrintTplInfo() {
    }

    /**
     * This constructor leaves billId at 0, so it has to be set separately through setBillId.
     */
    public PrintTplInfo(String tplId, String tplNumber, Boolean isNewTpl) {
        this.tplId = tplId;
        this.tplNumber = tplNumber;
        this.isNewTpl = isNewTpl;
    }

    private long billId;

    private String tplId;

    private String tplNumber;

    /**
     * Starts as false, but both the constructor and the setter accept null.
     */
    private Boolean isNewTpl = false;

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getTplNumber() {
        return tplNumber;
    }

    public void setTplNumber(String tplNumber) {
        this.tplNumber = tplNumber;
    }

    public Boolean getNewTpl() {
        return isNewTpl;
    }

    public void setNewTpl(Boolean newTpl) {
        isNewTpl = newTpl;
    }
}
