/*
 * Handles an organization root-reset event. It parses the event's JSON variables and copies the
 * subscription id and change record id onto a check report. If the main view (id 16) is among the
 * synced views with nonzero old and new root ids, it runs the organization-field upgrade and
 * stores the upgrade log as the check result. With no synced views it returns a passing result at
 * once. The status starts as "P" and becomes "W" only if the upgrade throws.
 */
package kd.fi.dhc.upgradeservice.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.ssc.upgrade.AbstractUpgradeOrgServiceImpl;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.event.AbstractOrgChangeEventServicePlugin;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.CollectionUtils;

/**
 * 集团根组织重置事件-消息订阅监听事件。
 */
public class OrgRootChangeServicePlugin extends AbstractOrgChangeEventServicePlugin {

    private static final Log log = LogFactory.getLog(OrgRootChangeServicePlugin.class);
    
    /*主视图id。*/
    private static final Long MAIN_VIEW_ID = 16L;
    
    @Override
    protected OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt) {
        log.info("报账工作台基础资料升级开始。");
        OrgChangeCheckReport orgChangeCheckReport = new OrgChangeCheckReport();
        // Only the catch block below changes this status, so an event whose views include no
        // matching main view still returns "P", with no result text set.
        orgChangeCheckReport.setCheckStatus("P");
        //1、get data from message.
        String variableStr = evt.getVariables();
        JSONObject variables = (JSONObject) SerializationUtils.fromJsonString(variableStr, JSONObject.class);
        // 获取事件id
        Object subscriptionId = variables.get("subscription_id");
        if (Objects.nonNull(subscriptionId)) {
            // Going through toString lets Long.valueOf parse the id whether it arrives as a number
            // or a string, so 123 and "123" both give 123L.
            orgChangeCheckReport.setEventId(Long.valueOf(subscriptionId.toString()));
        }
        // 获取事件消息。
        JSONObject operationParams = variables.getJSONObject("base_orgchange_resetroot");
        log.info("base_orgchange_resetroot：" + JSONObject.toJSONString(operationParams));
        /*变更id*/
        String changeRecordId = operationParams.getString("changerecordid");
        orgChangeCheckReport.setChangeRecordId(Long.valueOf(changeRecordId));
        
        /*同步视图信息*/
        JSONArray synViewArray = operationParams.getJSONArray("synviews");
        /*无同步视图时直接通过。*/
        if(CollectionUtils.isEmpty(synViewArray)) {
            log.info("无同步视图，无需升级。");
            orgChangeCheckReport.setCheckResult(ResManager.loadKDString("通过。",
                    "OrgRootChangeServicePlugin_1", "fi-dhc-upgradeservice"));
            return orgChangeCheckReport;
        }
        
        /*记录视图信息*/
        log.info("同步视图：" + JSONObject.toJSONString(synViewArray));

        /*原根id*/
        long oldRootId = 0l;
        /*新根id*/
        long newRootId = 0l;
        /*找到主视图的变更。*/
        for (int i = 0; i < synViewArray.size(); i++) {
            JSONObject jsonObject = synViewArray.getJSONObject(i);
            // Objects.equals compares boxed Longs by value, so a viewid of 16 matches, while a
            // missing viewid yields null and never matches; the break keeps only the first
            // matching entry.
            if (Objects.equals(jsonObject.getLong("viewid"), MAIN_VIEW_ID)) {
                oldRootId = jsonObject.getLong("oldrootid");
                newRootId = jsonObject.getLong("newrootid");
                break;
            }
        }

        // Zero means "not found": if no entry has viewid 16, both ids stay 0 and the upgrade is
        // skipped.
        if (oldRootId != 0l && newRootId != 0l) {
            try {
                log.info("报账工作台基础资料升级开始：oldRootId:" + oldRootId + "|newRootId:" + newRootId);
                // The constructor registers the table list built in UpgradeOrgServiceImpl, so the
                // call below works on those tables; its log becomes the check result.
                AbstractUpgradeOrgServiceImpl upgradeOrgService = new UpgradeOrgServiceImpl();
                
                UpgradeResult upgradeResult = upgradeOrgService.afterExecuteSqlWithResult(null, null, null, null);
                orgChangeCheckReport.setCheckResult(upgradeResult.getLog());
            } catch (Exception e) {
                log.error("报账工作台基础资料升级过程中出现失败。", e);
                // The exception does not propagate: the report still returns, with status "W" and
                // the exception message filling the %s of the localized text.
                orgChangeCheckReport.setCheckStatus("W");
                String result = ResManager.loadKDString("报账工作台基础资料升级过程中出现失败，失败原因：%s。",
                        "OrgRootChangeServicePlugin_2", "fi-dhc-upgradeservice", e.getMessage());
                orgChangeCheckReport.setCheckResult(result);
            }
        }
        return orgChangeCheckReport;
    }
}
