/*
 * Gathers the field keys of the dhc entities as string constants, grouped into regions named after
 * each entity. The entities include the my-bill list, bill subject, bill classification, accessed
 * bills, operations, data init and its records, bill mapping, header config and reimbursement
 * orders. Dotted keys such as "bill.number" point to a property of the field before the dot, as
 * their own comments show for bill.id and bill.name. buildSelectField joins any of these keys with
 * commas into one select-field string. Several regions reuse the same value, such as "id",
 * "billno" or "entryentity", so two equal constants do not show which entity a key belongs to.
 */
package kd.fi.dhc.constant;

/**
 * 各实体字段定义
 */
public class EntityField {

    /**
     * Generic keys for any entity that has id, number, name and enable fields. Several regions
     * below repeat these same values under their own names.
     */
    public static final String ID = "id";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String ENABLE = "enable";

    /**
     * id
     */
    public static final String DHC_MBL_ID = "id";
    /**
     * 内码
     */
    public static final String DHC_MBL_BILLID = "billid";
    /**
     * 单据编号
     */
    public static final String DHC_MBL_BILLNO = "billno";
    /**
     * 单据类型(基础资料)
     */
    public static final String DHC_MBL_BILL = "bill";
    /**
     * 单据类型id
     */
    public static final String DHC_MBL_BILL_ID = "bill.id";
    /**
     * 单据类型名称
     */
    public static final String DHC_MBL_BILL_NAME = "bill.name";
    /**
     * 单据类型编码
     */
    public static final String DHC_MBL_BILL_NUMBER = "bill.number";
    /**
     * 单据类型(新)
     */
    public static final String DHC_MBL_BILL_NEW = "billnew";
    /**
     * 单据类型id
     */
    public static final String DHC_MBL_BILL_ID_NEW = "billnew.id";
    /**
     * 单据类型名称
     */
    public static final String DHC_MBL_BILL_NAME_NEW = "billnew.name";
    /**
     * 单据类型编码
     */
    public static final String DHC_MBL_BILL_NUMBER_NEW = "billnew.number";
    /**
     * 类型(基础资料)
     */
    public static final String DHC_MBL_BILL_KIND = "billkind";
    /**
     * 类型ID
     */
    public static final String DHC_MBL_BILL_KIND_ID = "billkind.id";
    /**
     * 类型名称
     */
    public static final String DHC_MBL_BILL_KIND_NAME = "billkind.name";
    /**
     * 主题
     */
    public static final String DHC_MBL_BILL_SUBJECT = "billsubject";
    /**
     * 报账状态
     */
    public static final String DHC_MBL_REIMBURSE_STATUS = "reimbursestatus";
    /**
     * 业务状态
     */
    public static final String DHC_MBL_BUSINESS_STATUS = "businessstatus";
    /**
     * 单据状态
     */
    public static final String DHC_MBL_BILL_STATUS = "billstatus";
    /**
     * 单据状态(扩展字段)
     */
    public static final String DHC_MBL_BILL_STATUS_EXT = "billstatusext";
    /**
     * 影像状态
     */
    public static final String DHC_MBL_IMAGE_STATUS = "imagestatus";
    /**
     * 金额
     */
    public static final String DHC_MBL_AMOUNT = "amount";
    /**
     * 申请人
     */
    public static final String DHC_MBL_APPLICANT = "applicant";
    /**
     * 申请人名称
     */
    public static final String DHC_MBL_APPLICANT_NAME = "applicant.name";
    /**
     * 创建人
     */
    public static final String DHC_MBL_CREATOR = "creator";
    /**
     * 创建时间
     */
    public static final String DHC_MBL_CREATE_TIME = "createtime";
    /**
     * 币种
     */
    public static final String DHC_MBL_CURRENCY = "currency";
    /**
     * 当前处理人
     */
    public static final String DHC_MBL_CURRENT_DEALER = "currentdealer";
    /**
     * 影像更新时间
     */
    public static final String DHC_MBL_IMG_UPDATE_TIME = "imageupdatetime";
    /**
     * 申请公司
     */
    public static final String DHC_MBL_ORG = "company";
    /**
     * 申请公司名称
     */
    public static final String DHC_MBL_ORG_NAME = "company.name";

    //region dhc_billsubject

    /**
     * 前缀
     */
    public static final String DHC_SUBJ_PRETEXT = "pretext";
    /**
     * 后缀
     */
    public static final String DHC_SUBJ_POSTTEXT = "posttext";
    /**
     * 规则字段ID
     */
    public static final String DHC_SUBJ_RULEFIELDID = "rulefieldid";
    /**
     * 备注
     */
    public static final String DHC_SUBJ_REMARK = "remark";
    /**
     * 标记
     */
    public static final String DHC_SUBJ_MARK = "mark";
    /**
     * 单据名称
     */
    public static final String DHC_SUBJ_BILLNAME = "billname";
    /**
     * 单据编码
     */
    public static final String DHC_SUBJ_BILLNUMBER = "billnumber";
    /**
     * 分录
     */
    public static final String DHC_SUBJ_ENTRY = "entryentity";
    /**
     * 序号
     */
    public static final String DHC_SUBJ_ENTRY_SEQ = "entryentity.seq";
    /**
     * 前缀
     */
    public static final String DHC_SUBJ_ENTRY_PRETEXT = "entryentity.pretext";
    /**
     * 后缀
     */
    public static final String DHC_SUBJ_ENTRY_POSTTEXT = "entryentity.posttext";
    /**
     * 标记
     */
    public static final String DHC_SUBJ_ENTRY_MARK = "entryentity.mark";

    //endregion dhc_billsubject

    //region dhc_billclassification
    public static final String DHC_BLCLASIFY_ID = "id";
    /**
     * The keys of dhc_billclassification share values with the generic keys above. The last two
     * reach the entry rows through "entryentity".
     */
    public static final String DHC_BLCLASIFY_NUMBER = "number";
    public static final String DHC_BLCLASIFY_NAME = "name";
    public static final String DHC_BLCLASIFY_ENABLE = "enable";
    public static final String DHC_BLCLASIFY_STATUS = "status";
    public static final String DHC_BLCLASIFY_ENTRY_ENTITY = "entryentity";
    /**
     * The dot path reads the bill field inside each row of entryentity, not a field on the header.
     */
    public static final String DHC_BLCLASIFY_ENTRY_ENTITY_BILL = "entryentity.bill";

    //endregion dhc_billclassification

    //region dhc_billaccessed
    public static final String DHC_BILLACCESSED_ID = "id";
    /**
     * These are the keys of dhc_billaccessed, which has an old bill field and a new one
     * ("accessedbill" and "accessedbillnew").
     */
    public static final String DHC_BILLACCESSED_NUMBER = "number";
    public static final String DHC_BILLACCESSED_NAME = "name";
    public static final String DHC_BILLACCESSED_BILL = "accessedbill";
    public static final String DHC_BILLACCESSED_BILL_NEW = "accessedbillnew";
    /**
     * The _id forms use an underscore, unlike the dot paths used for number and name, so
     * "accessedbill_id" and "accessedbill.id" are different strings.
     */
    public static final String DHC_BILLACCESSED_BILL_ID = "accessedbill_id";
    public static final String DHC_BILLACCESSED_BILL_NEW_ID = "accessedbillnew_id";
    public static final String DHC_BILLACCESSED_BILL_NEW_NUMBER = "accessedbillnew.number";
    public static final String DHC_BILLACCESSED_BILL_NEW_NAME = "accessedbillnew.name";
    /**
     * "isvisible" is a plain field of the accessed-bill entity itself, not a path through one of
     * its bill references.
     */
    public static final String DHC_BILLACCESSED_ISVISIBLE = "isvisible";

    //endregion dhc_billaccessed

    //region dhc_operation
    public static final String DHC_OPERATION_ID = "id";
    /**
     * These are the keys of dhc_operation. The id, number and name of the bound bill are read
     * through the "bindbill" dot path.
     */
    public static final String DHC_OPERATION_BIND_BILL = "bindbill";
    public static final String DHC_OPERATION_BIND_BILL_ID = "bindbill.id";
    /**
     * Despite the BIND_BILL part of its name, the value is the top-level field "innerid" and not a
     * path under bindbill.
     */
    public static final String DHC_OPERATION_BIND_BILL_INNERID = "innerid";
    public static final String DHC_OPERATION_BIND_BILL_NUMBER = "bindbill.number";
    public static final String DHC_OPERATION_BIND_BILL_NAME = "bindbill.name";
    public static final String DHC_OPERATION_OP_NAME = "operationname";
    public static final String DHC_OPERATION_OP_NUMBER = "operationnumber";

    //endregion dhc_operation

    //region dhc_billdatainit
    public static final String DHC_DATA_INIT_ID = "id";
    /**
     * These are the keys of dhc_billdatainit, including the bill reference, its id and number
     * paths, and the init status.
     */
    public static final String DHC_DATA_INIT_BILL = "bill";
    public static final String DHC_DATA_INIT_BILL_ID = "bill.id";
    public static final String DHC_DATA_INIT_BILL_NUMBER = "bill.number";
    /**
     * This field holds one of the single-letter codes defined below: A not run, B running, C
     * partly successful, D successful, E failed.
     */
    public static final String DHC_DATA_INIT_INIT_STATUS = "initstatus";
    /**
     * 未执行
     */
    public static final String DHC_DATA_INIT_INIT_STATUS_UNEXECUTE = "A";
    /**
     * 执行中
     */
    public static final String DHC_DATA_INIT_INIT_STATUS_EXECUTING = "B";
    /**
     * 部分成功
     */
    public static final String DHC_DATA_INIT_INIT_STATUS_EXPARTSUCCESS = "C";
    /**
     * 执行成功
     */
    public static final String DHC_DATA_INIT_INIT_STATUS_EXSUCCESS = "D";
    /**
     * 执行失败
     */
    public static final String DHC_DATA_INIT_INIT_STATUS_EXFAIL = "E";
    /**
     * Finish and begin times are kept as separate fields next to the status. Both keys start with
     * "init", unlike the record keys below.
     */
    public static final String DHC_DATA_INIT_FINISH_TIME = "initfinishtime";
    public static final String DHC_DATA_INIT_BEGIN_TIME = "initbegintime";
    //endregion dhc_billdatainit

    //region dhc_datainitrecord
    public static final String DHC_INIT_RECORD_BILL = "bill";
    /**
     * These are the keys of dhc_datainitrecord, one set for each init run: the bill and its
     * number, a total, timestamps, execution status, and two counts.
     */
    public static final String DHC_INIT_RECORD_BILL_NUMBER = "bill.number";
    public static final String DHC_INIT_RECORD_BILL_TOTAL = "billtotal";
    public static final String DHC_INIT_RECORD_CREATE_TIME = "createtime";
    public static final String DHC_INIT_RECORD_FINISH_TIME = "finishtime";
    public static final String DHC_INIT_RECORD_EXE_STATUS = "exestatus";
    /**
     * "initamount" and "saveamount" are separate fields, so neither key can stand in for the
     * other.
     */
    public static final String DHC_INIT_RECORD_INIT_AMOUNT = "initamount";
    public static final String DHC_INIT_RECORD_SAVE_AMOUNT = "saveamount";
    /**
     * 区分单据执行时间
     */
    public static final String DHC_INIT_RECORD_FAILURE_TIME_TAG = "failuretime_tag";
    //endregion dhc_datainitrecord

    //region dhc_billmapping
    public static final String DHC_BILL_MAPPING_ID = "id";
    /**
     * These are the keys of dhc_billmapping. "status" and "enable" are two separate fields.
     */
    public static final String DHC_BILL_MAPPING_STATUS = "status";
    /**
     * The constant is spelled ENBLE while its value is "enable"; use the name as written when
     * referring to it.
     */
    public static final String DHC_BILL_MAPPING_ENBLE = "enable";
    public static final String DHC_BILL_MAPPING_BILL = "bill";
    public static final String DHC_BILL_MAPPING_BILL_ID = "bill.id";
    public static final String DHC_BILL_MAPPING_BILL_NUMBER = "bill.number";
    public static final String DHC_BILL_MAPPING_BILL_NAME = "bill.name";
    public static final String DHC_BILL_MAPPING_NAME = "name";
    public static final String DHC_BILL_MAPPING_NUMBER = "number";
    /**
     * "mappingtype" and "mappingtypenumber" are distinct fields; the second is not a dot path into
     * the first.
     */
    public static final String DHC_BILL_MAPPING_MAPPINGTYPE = "mappingtype";
    public static final String DHC_BILL_MAPPING_MAPPINGTYPE_NUMBER = "mappingtypenumber";
    public static final String DHC_BILL_MAPPING_CUSATTRIBUTE = "cusattribute";
    public static final String DHC_BILL_MAPPING_MAPPINGNAME = "mappingname";
    public static final String DHC_BILL_MAPPING_MAPPINGNUMBER = "mappingnumber";
    public static final String DHC_BILL_MAPPING_TAG = "tag";
    /**
     * The plain "billnumber" and "billname" are fields of the mapping itself. They differ from the
     * dot paths "bill.number" and "bill.name" above, which read through the bill reference.
     */
    public static final String DHC_BILL_MAPPING_BILLNUMBER = "billnumber";
    public static final String DHC_BILL_MAPPING_BILLNAME = "billname";
    public static final String DHC_BILL_MAPPING_CREATE_TIME = "createtime";
    public static final String DHC_BILL_MAPPING_MODIFY_TIME = "modifytime";
    /**
     * "sequence" is a plain field of the mapping and not the "seq" of an entry row.
     */
    public static final String DHC_BILL_MAPPING_SEQUENCE = "sequence";
    //endregion dhc_billmapping

    //region dhc_headerconfig
    public static final String DHC_HEADERCONFIG_NAME = "name";
    public static final String DHC_HEADERCONFIG_NUMBER = "number";
    public static final String DHC_HEADERCONFIG_MAPPINGTYPE = "mappingtype";
    public static final String DHC_HEADERCONFIG_CUSATTRIBUTE = "cusattribute";
    //endregion dhc_headerconfig

    //region dhc_reimorder
    public static final String DHC_REIMORDER_BILLNO = "billno";
    public static final String DHC_REIMORDER_BIZTYPE = "biztype";
    public static final String DHC_REIMORDER_ACCOUNT_ORG = "accountingorg";
    public static final String DHC_REIMORDER_DEPT = "dept";
    public static final String DHC_REIMORDER_BILLSTATUS = "billstatus";
    public static final String DHC_REIMORDER_CREATOR = "creator";
    public static final String DHC_REIMORDER_APPLYDATE = "applydate";
    public static final String DHC_REIMORDER_COMPANY = "company";
    public static final String DHC_REIMORDER_POSITION = "position";
    //endregion dhc_reimorder

    public static final String DCH_BILLNO = "billno";
    public static final String DCH_BILLSTATUS = "billstatus";
    public static final String DCH_DEFAULT_TEMPLATE = "defaulttemplate";
    public static final String DCH_PRINT_LANG = "printlang";
    public static final String DCH_DEFAULT_PRINTER = "defaultprinter";
    public static final String DCH_HSAVEPAGE = "hsavepage";
    public static final String DCH_VSAVEPAGE = "vsavepage";
    public static final String DCH_PAGE_NUMTYPE = "pagenumtype";
    public static final String DCH_PAGE_SEPARATATION = "pageseparation";
    public static final String DCH_ENTRYENTITY = "entryentity";
    public static final String DCH_ENTRY_BILL_TYPE = "billtype";
    public static final String DCH_ENTRY_ENABLE = "enable";
    public static final String DCH_ENTRY_FILTER_TEM = "filtertemplateid";
    public static final String DCH_ENTRY_FILTER_NAME = "filtername";
    public static final String DCH_ENTRY_FILTER_CONDITION = "filtercondition";


    /**
     * Joins the given keys with commas and no spaces. For example, buildSelectField(ID, NUMBER,
     * NAME) gives "id,number,name", one key comes back unchanged, and no keys give an empty
     * string. Duplicates are kept in order. Through String.join, a null array throws
     * NullPointerException and a null element is written as "null".
     */
    public static String buildSelectField(String... fields) {
        return String.join(",", fields);
    }
}
