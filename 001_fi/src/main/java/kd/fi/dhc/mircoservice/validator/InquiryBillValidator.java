/*
 * Turns a JSON request string into an InquiryBillAddDTO and enforces the fields an add request
 * needs. At the first rule that fails it throws FIDHCBizException with a specific error code. The
 * checks run in this order: blank input, parse, user id (filled from the current user when
 * absent), question type, subtype, then description.
 */
package kd.fi.dhc.mircoservice.validator;

import com.alibaba.fastjson.JSONObject;

import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.dhc.mircoservice.exception.FIDHCBizException;
import kd.fi.dhc.mircoservice.pojo.dto.inquirybill.InquiryBillAddDTO;
import kd.fi.dhc.mircoservice.result.FIDHCErrorCode;

import org.apache.commons.lang3.StringUtils;

public class InquiryBillValidator extends BaseValidator {

    //问题描述长度上限
    private static final int QUESTION_DESC_LENGTH_LIMIT = 255;

    /**
     * 校验入参格式并转换为 InquiryBillAddDTO
     */
    public static InquiryBillAddDTO validateAddAndTransferDTO(String params) {
        validateNotNullOrBlank(params);

        //格式校验
        InquiryBillAddDTO dto = null;
        try {
            // Any parse error is reported as the format error code, without the underlying cause.
            dto = JSONObject.parseObject(params, InquiryBillAddDTO.class);
        } catch (Exception e) {
            throw new FIDHCBizException(FIDHCErrorCode.PARAMS_FORMAT_IS_INCORRECT);
        }

        //校验UserId
        Long userId = dto.getUserId();
        // A missing or zero user id is not an error by itself: it falls back to the logged-in
        // user, and fails only if that id is also zero.
        if (isNullOrZero(userId)) {
            long currentUserId = UserServiceHelper.getCurrentUserId();
            if (isNullOrZero(currentUserId)) {
                throw new FIDHCBizException(FIDHCErrorCode.INQUIRYBILL_ADD_USERID_ISNULLORZERO);
            }
            dto.setUserId(currentUserId);
        }

        //校验问题类型
        Long questionTypeId = dto.getQuestionTypeId();
        if (isNullOrZero(questionTypeId)) {
            throw new FIDHCBizException(FIDHCErrorCode.INQUIRYBILL_ADD_QUESTIONTYPEID_ISNULLORZERO);
        }

        //校验问题子类型
        Long questionSubTypeId = dto.getQuestionSubTypeId();
        if (isNullOrZero(questionSubTypeId)) {
            throw new FIDHCBizException(FIDHCErrorCode.INQUIRYBILL_ADD_QUESTIONSUBTYPEID_ISNULLORZERO);
        }

        //校验问题描述
        String questionDesc = dto.getQuestionDesc();
        if (StringUtils.isBlank(questionDesc)) {
            throw new FIDHCBizException(FIDHCErrorCode.INQUIRYBILL_ADD_QUESTIONDESC_ISBLANK);
        }
        // Length counts Java chars, so 255 passes and 256 fails; the limit itself is passed to the
        // exception.
        if (questionDesc.length() > QUESTION_DESC_LENGTH_LIMIT) {
            throw new FIDHCBizException(FIDHCErrorCode.INQUIRYBILL_ADD_QUESTIONDESC_ISOVERLENGTH, QUESTION_DESC_LENGTH_LIMIT);
        }

        return dto;
    }

}
