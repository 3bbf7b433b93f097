/*
 * Serves inquiry bills through string-in, string-out methods. add turns the JSON into an
 * InquiryBillAddDTO via InquiryBillValidator, checks both type ids against assistant data of the
 * ESC business cloud, finds the user's department and company, saves a new bill and returns its
 * primary key as JSON. The two query methods share queryAssistantDatas, which lists one
 * assistant-data group of that cloud as a JSON array. No state is kept between calls, and each
 * failed check throws FIDHCBizException with its FIDHCErrorCode.
 */
package kd.fi.dhc.mircoservice.service;

import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.fi.dhc.constant.BosUser;
import kd.fi.dhc.constant.DhcInquiryBill;
import kd.fi.dhc.enums.AssistantDataEnum;
import kd.fi.dhc.mircoservice.exception.FIDHCBizException;
import kd.fi.dhc.mircoservice.pojo.dto.inquirybill.InquiryBillAddDTO;
import kd.fi.dhc.mircoservice.result.FIDHCErrorCode;
import kd.fi.dhc.mircoservice.validator.InquiryBillValidator;
import kd.fi.dhc.util.DynamicObjectUtils;

/**
* @desc 问询单微服务：新增问询单、查询问题类型与问题细类
*/
public class InquiryBillService {
    //共享服务云编码
    private static final String ESC_CLOUD_NUMBER = "ESC";

    /**
     * Checks run in a fixed order and the first failure throws; the save is the last step, so a
     * rejected request writes nothing.
     */
    public String add(String jsonParams) {
        InquiryBillAddDTO dto = InquiryBillValidator.validateAddAndTransferDTO(jsonParams);
        String cloudId = DynamicObjectUtils.getBizCloudIdByNumber(ESC_CLOUD_NUMBER);
        //问题类型、问题细类须为该云下的辅助资料
        if (!DynamicObjectUtils.isAssistantDataExists(cloudId, AssistantDataEnum.INQUIRY_BILL_QUESTION_TYPE.getCode(), dto.getQuestionTypeId())) {
            throw new FIDHCBizException(FIDHCErrorCode.INQUIRYBILL_ADD_QUESTIONTYPEID_IS_INCORRECT);
        }
        // The sub-type is checked only against its own group; nothing here requires it to belong
        // to the chosen question type.
        if (!DynamicObjectUtils.isAssistantDataExists(cloudId, AssistantDataEnum.INQUIRY_BILL_QUESTION_SUB_TYPE.getCode(), dto.getQuestionSubTypeId())) {
            throw new FIDHCBizException(FIDHCErrorCode.INQUIRYBILL_ADD_QUESTIONSUBTYPEID_IS_INCORRECT);
        }
        // A null load means no such user, reported as an incorrect user id.
        DynamicObject user = BusinessDataServiceHelper.loadSingle(dto.getUserId(), BosUser.P_NAME);
        if (user == null) {
            throw new FIDHCBizException(FIDHCErrorCode.INQUIRYBILL_ADD_USERID_INCORRECT);
        }
        //主职部门：非兼职的任职分录
        Object deptId = null;
        // Takes the first position that is not part-time and has a department: entries [part-time
        // dept 5, full-time dept 9, full-time dept 11] give 9, and a user with only part-time
        // positions leaves deptId null.
        for (DynamicObject position : user.getDynamicObjectCollection("entryentity")) {
            if (!position.getBoolean("ispartjob") && position.get("dpt_id") != null) {
                deptId = position.get("dpt_id");
                break;
            }
        }
        if (deptId == null) {
            throw new FIDHCBizException(FIDHCErrorCode.INQUIRYBILL_USER_NEED_MAINDEPT);
        }
        DynamicObject inquiryBill = BusinessDataServiceHelper.newDynamicObject(DhcInquiryBill.P_NAME);
        inquiryBill.set(DhcInquiryBill.F_APPLYDATE, new Date());
        // Every new bill starts in status A.
        inquiryBill.set(DhcInquiryBill.F_BILLSTATUS, "A");
        inquiryBill.set(DhcInquiryBill.F_CREATOR, dto.getUserId());
        inquiryBill.set(DhcInquiryBill.F_QUESTIONDESC, dto.getQuestionDesc());
        inquiryBill.set(DhcInquiryBill.F_QUESTIONTYPEID, dto.getQuestionTypeId());
        inquiryBill.set(DhcInquiryBill.F_QUESTIONSUBTYPEID, dto.getQuestionSubTypeId());
        inquiryBill.set(DhcInquiryBill.F_DEPT, deptId);
        // The company is the id from the company record OrgUnitServiceHelper returns for the main
        // department.
        inquiryBill.set(DhcInquiryBill.F_COMPANY, OrgUnitServiceHelper.getCompanyfromOrg(deptId).get("id"));
        SaveServiceHelper.save(new DynamicObject[]{inquiryBill});
        // The key is read after the save and returned as a JSON string.
        return SerializationUtils.toJsonString(inquiryBill.getPkValue());
    }

    public String queryQuestionTypes() {
        return queryAssistantDatas(AssistantDataEnum.INQUIRY_BILL_QUESTION_TYPE);
    }

    public String queryQuestionSubTypes() {
        return queryAssistantDatas(AssistantDataEnum.INQUIRY_BILL_QUESTION_SUB_TYPE);
    }

    private String queryAssistantDatas(AssistantDataEnum group) {
        String cloudId = DynamicObjectUtils.getBizCloudIdByNumber(ESC_CLOUD_NUMBER);
        JSONArray result = new JSONArray();
        for (DynamicObject data : DynamicObjectUtils.queryAssistantDatas(cloudId, group.getCode())) {
            // The true flag keeps insertion order, so each item serializes as id, number, name; an
            // empty group gives [].
            JSONObject item = new JSONObject(true);
            item.put("id", data.getPkValue());
            item.put("number", data.getString("number"));
            item.put("name", data.getString("name"));
            result.add(item);
        }
        return result.toJSONString();
    }
}
