/*
 * Pairs each of two question categories with a code and a translatable name, and maps a code back
 * to its localized name.
 */
package kd.fi.dhc.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * 共享问询助手&助手问题类别相关枚举
 */

public enum  AssistantDataEnum {

    INQUIRY_BILL_QUESTION_TYPE(new MultiLangEnumBridge("共享问询工单问题类型", "AssistantDataEnum_0", "fi-dhc-common"), "questionType"),
    INQUIRY_BILL_QUESTION_SUB_TYPE(new MultiLangEnumBridge("共享问询工单问题细类", "AssistantDataEnum_1", "fi-dhc-common"), "questionSubType");

    /**
     * 类型名称
     */
    private MultiLangEnumBridge name;

    /**
     * 类型
     */
    private String code;

    AssistantDataEnum(MultiLangEnumBridge name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * The name is loaded through the bridge on every call, not cached in the constant.
     */
    public String getName() {
        return name.loadKDString();
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans the constants and compares codes case-sensitively. Blank input and unknown codes both
     * return "": "questionSubType" gives the second name, while "QuestionType" gives "".
     */
    public static String getName(String code) {
        if (StringUtils.isBlank(code)) {
            return "";
        }
        for (AssistantDataEnum anEnum : values()) {
            if (code.equals(anEnum.getCode())) {
                return anEnum.getName();
            }
        }
        return "";
    }
}
