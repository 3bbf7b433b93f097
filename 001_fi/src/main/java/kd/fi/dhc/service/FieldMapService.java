/*
 * Contract for reading, per occurrence stage, which field names hold a bill's number, amount,
 * status, dealer, applicant, create time, company and currency. It also covers translating
 * original status codes into display names and reimbursement statuses.
 */
package kd.fi.dhc.service;

import java.util.List;
import java.util.Map;

import kd.fi.dhc.config.meta.CustomizedField;

public interface FieldMapService {
    List<CustomizedField> getAllCustomizedField();

    List<CustomizedField> getAllCusAndMapField(String occurrenceStage);

    String getBillStatusField(String occurrenceStage);

    /**
     * Each status lookup comes in three forms: by stage and code, by a supplied map and code, or
     * as the whole map for a stage.
     */
    String getBillStatusName(String occurrenceStage, String oriStatusCode);

    /**
     * Resolves the code against a map the caller already holds instead of looking one up by stage.
     */
    String getBillStatusName(Map<String, String> statusNameMap, String oriStatusCode);

    Map<String, String> getBillStatusName(String occurrenceStage);

    String getRemiStatus(String occurrenceStage, String oriStatusCode);

    String getRemiStatus(Map<String, String> statusMap, String oriStatusCode);

    Map<String, String> getRemiStatus(String occurrenceStage);

    List<String> getAllCusFieldByBillType(String occurrenceStage, List<CustomizedField> allCusField);

    String getBillNoField(String occurrenceStage);

    String getBillAmountField(String occurrenceStage);

    String getCurrentDealerField(String occurrenceStage);

    String getBillApplicantField(String occurrenceStage);

    String getCreatetimeField(String occurrenceStage);

    String getCompanyField(String occurrenceStage);

    String getBillSubjectPkId(String occurrenceStage);

    String getCurrency(String occurrenceStage);

    Map<String, String> getStatusMap(String occurrenceStage);

    Map<String, String> getStatusNameMap(String occurrenceStage);

    List<Map<String, String>> getStatusMapList(String occurrenceStage);
}
