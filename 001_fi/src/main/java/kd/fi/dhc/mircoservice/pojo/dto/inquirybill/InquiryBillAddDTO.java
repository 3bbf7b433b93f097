/*
 * Carries the inputs for creating an inquiry bill as a serializable bean. InquiryBillService.add
 * receives it from InquiryBillValidator and reads every field: the user id becomes the creator and
 * leads to the department and company, both type ids are checked against assistant data, and the
 * description is copied onto the bill.
 */
package kd.fi.dhc.mircoservice.pojo.dto.inquirybill;

import java.io.Serializable;

/**
* @desc 问询单新增入参
*/
public class InquiryBillAddDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId; //用户id
    private Long questionTypeId; //问题类型id
    private Long questionSubTypeId; //问题细类id
    private String questionDesc; //问题描述

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(Long questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public Long getQuestionSubTypeId() {
        return questionSubTypeId;
    }

    public void setQuestionSubTypeId(Long questionSubTypeId) {
        this.questionSubTypeId = questionSubTypeId;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }
}
