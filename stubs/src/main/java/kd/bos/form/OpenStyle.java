// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.form;

public class OpenStyle {
    private ShowType showType;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }
}
