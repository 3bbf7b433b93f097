package kd.fi.dhc.constant;

/**
 * 知识录入
 */
public class DhcKnowledgeAdd {

    /**
     * 实体 dhc_knowledge_add
     */
    public final static String P_NAME = "dhc_knowledge_add";

    /**
     * 问题反馈单号
     */
    public final static String F_INQUIRYBILLID = "inquirybillid";

    /**
     * 知识录入分录
     */
    public final static String E_KNOWLEDGEENTRY = "knowledgeentry";

    /**
     * 领域
     */
    public final static String EF_AREA = "area";

    /**
     * 科目
     */
    public final static String EF_SUBJECT = "subject";

    /**
     * 知识
     */
    public final static String EF_KNOWLEDGE = "knowledge";

    /**
     * 知识编号
     */
    public final static String EF_KNOWLEDGE_NUM = "knowledgenum";

    /**
     * 知识名称
     */
    public final static String EF_KNOWLEDGE_NAME = "knowledgename";

    /**
     * 表格内"操作"列
     */
    public final static String EF_OPERATIONCOLUMNAP = "operationcolumnap";

    /**
     * 编辑知识：操作
     */
    public final static String OPERATION_KEY_EDITKNOWLEDGE = "editknowledge";

    /**
     * 查看知识：操作
     */
    public final static String OPERATION_KEY_VIEWKNOWLEDGE = "viewKnowledge";

    /**
     * 知识录入分录：新增按钮
     */
    public final static String KNOWLEDGEENTRY_TB_NEW = "tb_new";

    /**
     * 知识录入分录：删除按钮
     */
    public final static String KNOWLEDGEENTRY_TB_DEL = "tb_del";
}
