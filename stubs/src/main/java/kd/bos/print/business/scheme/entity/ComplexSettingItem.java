// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.print.business.scheme.entity;

public class ComplexSettingItem {
    private boolean enable;
    private String filtertemplateid;
    private Object filtercondition;
    private int filtertype;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getFiltertemplateid() {
        return filtertemplateid;
    }

    public void setFiltertemplateid(String filtertemplateid) {
        this.filtertemplateid = filtertemplateid;
    }

    public Object getFiltercondition() {
        return filtercondition;
    }

    public void setFiltercondition(Object filtercondition) {
        this.filtercondition = filtercondition;
    }

    public int getFiltertype() {
        return filtertype;
    }

    public void setFiltertype(int filtertype) {
        this.filtertype = filtertype;
    }
}
