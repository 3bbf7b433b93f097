/*
 * Names the fields and form controls of the dhc_inquirybill entity. These cover its header data
 * (bill number, dates, status, creator, modifier, auditor), the question's description, type,
 * subtype and reply, and the applicant's company, department, position, picture and contact. It
 * also holds the keys of the form's toolbars, content panel and knowledge buttons. Other code uses
 * these strings instead of repeating the keys.
 */
package kd.fi.dhc.constant;

/**
 * TOOLBAR_ADD_KNOWLEDGE and BAR_ADDKNOWLEDGE share the value "addknowledge", and
 * TOOLBAR_VIEW_KNOWLEDGE and BAR_VIEWKNOWLEDGE share "viewknowledge". A key check against either
 * constant of a pair matches the same string, and changing only one of them would split the pair.
 */
public class DhcInquiryBill {

    /**
     * 实体 dhc_inquirybill
     */
    public final static String P_NAME = "dhc_inquirybill";

    /**
     * 单据编号
     */
    public final static String F_BILLNO = "billno";

    /**
     * 申请日期
     */
    public final static String F_APPLYDATE = "applydate";

    /**
     * 单据状态
     */
    public final static String F_BILLSTATUS = "billstatus";

    /**
     * 制单人
     */
    public final static String F_CREATOR = "creator";

    /**
     * 最后修改人
     */
    public final static String F_MODIFIER = "modifier";

    /**
     * 创建时间
     */
    public final static String F_CREATETIME = "createtime";

    /**
     * 最后修改时间
     */
    public final static String F_MODIFYTIME = "modifytime";

    /**
     * 审核人
     */
    public final static String F_AUDITOR = "auditor";

    /**
     * 审核日期
     */
    public final static String F_AUDITDATE = "auditdate";

    /**
     * 问题描述
     */
    public final static String F_QUESTIONDESC = "questiondesc";

    /**
     * 问题类型
     */
    public final static String F_QUESTIONTYPEID = "questiontypeid";

    /**
     * 问题子类
     */
    public final static String F_QUESTIONSUBTYPEID = "questionsubtypeid";

    /**
     * 所在公司
     */
    public final static String F_COMPANY = "company";

    /**
     * 所在部门
     */
    public final static String F_DEPT = "dept";

    /**
     * 问题申请者岗位
     */
    public final static String F_APPLIERPOSITIONV = "applierpositionv";

    /**
     * 问题回复
     */
    public final static String F_QUESTIONREPLY = "questionreply";

    /**
     * 问题申请者图片
     */
    public final static String F_APPLIERPIC = "applierpic";

    /**
     * 问题申请者
     */
    public final static String F_APPLIERV = "applierv";

    /**
     * 问题申请者联系方式
     */
    public final static String F_TELV = "telv";

    /**
     * 主工具栏
     */
    public final static String TOOLBAR_MAIN = "tbmain";

    /**
     * 主工具栏
     */
    public final static String TOOLBAR_MAIN1 = "tbmain1";

    /**
     * 主面板
     */
    public final static String CONTENT_PANEL = "contentpanel";

    /**
     * 知识添加
     */
    public final static String TOOLBAR_ADD_KNOWLEDGE = "addknowledge";

    /**
     * 访问知识
     */
    public final static String TOOLBAR_VIEW_KNOWLEDGE = "viewknowledge";

    /**
     * 知识录入
     */
    public final static String BAR_ADDKNOWLEDGE = "addknowledge";

    /**
     * 访问知识
     */
    public final static String BAR_VIEWKNOWLEDGE = "viewknowledge";

}
