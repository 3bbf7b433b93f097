/*
 * Static wrappers that call the InquiryBillService business service of app "dhc" in cloud "fi"
 * through DispatchServiceHelper. Each passes the method name and any JSON argument, then casts the
 * reply to String; no state is kept between calls.
 */
package kd.fi.dhc.mircoservice.helper;

import kd.bos.servicehelper.DispatchServiceHelper;

/**
* @desc 问询单微服务帮助类
*/
public class InquiryBillServiceHelper {
    private static final String CLOUD_NAME = "fi";
    private static final String APP_NAME = "dhc";
    private static final String SERVICE_NAME = "InquiryBillService";

    public static String add(String jsonParams) {
        return (String) DispatchServiceHelper.invokeBizService(CLOUD_NAME, APP_NAME, SERVICE_NAME, "add", jsonParams);
    }

    public static String queryQuestionTypes() {
        return (String) DispatchServiceHelper.invokeBizService(CLOUD_NAME, APP_NAME, SERVICE_NAME, "queryQuestionTypes");
    }

    public static String queryQuestionSubTypes() {
        return (String) DispatchServiceHelper.invokeBizService(CLOUD_NAME, APP_NAME, SERVICE_NAME, "queryQuestionSubTypes");
    }
}
