// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.print.api;

import java.util.List;

public class PrintTask {
    private String tplId;
    private List<Object> pkIds;
    private String formId;
    private String printType;

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public void setPkIds(List<Object> pkIds) {
        this.pkIds = pkIds;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }
}
