package kd.fi.dhc.constant;

/**
 * 实体编码定义类
 * - 集中定义系统中使用的实体编码
 * - 避免硬编码，便于统一管理
 */
public class EntityName {

    /**
     * 应用菜单元数据
     */
    public static final String DHC_APP_MENU_META = "dhc_appmenumeta";

    /**
     * 单据主题
     */
    public static final String DHC_BILL_SUBJECT = "dhc_billsubject";

    /**
     * 操作类型
     */
    public static final String DHC_OPERATION = "dhc_operation";

    /**
     * 接入单据
     */
    public static final String DHC_BILLACCESSED = "dhc_billaccessed";

    /**
     * 我的单据列表
     */
    public static final String DHC_MY_BILL_LIST = "dhc_mybilllist";

    /**
     * 单据分类
     */
    public static final String DHC_BILL_CLASSIFICATION = "dhc_billclassification";

    /**
     * 数据初始化
     */
    public static final String DHC_BILL_DATA_INIT = "dhc_billdatainit";


    /**
     * 数据初始化记录
     */
    public static final String DHC_DATA_INIT_RECORD = "dhc_datainitrecord";

    /**
     * 单据映射
     */
    public static final String DHC_BILL_MAPPING = "dhc_billmapping";
    /**
     * 表头配置
     */
    public static final String DHC_HEADER_CONFIG = "dhc_headerconfig";

    /**
     * 报账状态映射表
     */
    public static final String DHC_REIM_STATUS_MAPPING = "dhc_reimbursestatumapping";
    /**
     * 报账订单
     */
    public static final String DHC_REIMORDER = "dhc_reimorder";

    /**
     * 异常记录
     */
    public static final String DHC_EXCEPTION_RECORD = "dhc_exceptionrecord";

    /**
     * 我的单据打印映射
     */
    public static final String DHC_MYBILLPS_MAPPING = "dhc_mybillpsmapping";

    /**
     * 我的单据打印过滤设置
     */
    public static final String DHC_MYBILLPS_FILTERSETTING = "dhc_printfilterediter";

    /**
     * 我的单据打印设置
     */
    public static final String DHC_MYBILL_SETTING = "dhc_mybillprintsetting";

    /**
     * 打印结果
     */
    public static final String DHC_PRINT_RESULT = "dhc_printresult";

    /**
     * 选择打印模板
     */
    public static final String DHC_SELECT_TEMPLATE = "dhc_selecttemplate";

    /**
     * 正在打印
     */
    public static final String DHC_PRINTING = "dhc_printing";
}
