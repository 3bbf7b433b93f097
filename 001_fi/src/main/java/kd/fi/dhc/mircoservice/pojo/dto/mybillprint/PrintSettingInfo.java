/*
 * Serializable holder for print settings: language, vertical and horizontal paper saving, page
 * number type and page separation.
 */
package kd.fi.dhc.mircoservice.pojo.dto.mybillprint;

import java.io.Serializable;

/**
* @desc 打印设置
*/
public class PrintSettingInfo implements Serializable {

    private static final long serialVersionUID = -4035223139077057156L;

    private String printLang; //打印语言
    /**
     * The paper-saving flags are boxed Booleans that start as false but can be set to null,
     * whereas page separation is a primitive that starts as false.
     */
    private Boolean isVerEconomizePaper = false; //纵向节约纸
    private Boolean isHorEconomizePaper = false; //横向节约纸
    private String pageNumType; //页码类型
    private boolean isPageSeparation; //是否分页

    public String getPrintLang() {
        return printLang;
    }

    public void setPrintLang(String printLang) {
        this.printLang = printLang;
    }

    public Boolean getVerEconomizePaper() {
        return isVerEconomizePaper;
    }

    public void setVerEconomizePaper(Boolean verEconomizePaper) {
        isVerEconomizePaper = verEconomizePaper;
    }

    public Boolean getHorEconomizePaper() {
        return isHorEconomizePaper;
    }

    public void setHorEconomizePaper(Boolean horEconomizePaper) {
        isHorEconomizePaper = horEconomizePaper;
    }

    public String getPageNumType() {
        return pageNumType;
    }

    public void setPageNumType(String pageNumType) {
        this.pageNumType = pageNumType;
    }

    /**
     * The accessors drop the "is" prefix: the paper flags are read with getVerEconomizePaper and
     * getHorEconomizePaper, and this one with isPageSeparation.
     */
    public boolean isPageSeparation() {
        return isPageSeparation;
    }

    public void setPageSeparation(boolean pageSeparation) {
        isPageSeparation = pageSeparation;
    }
}
