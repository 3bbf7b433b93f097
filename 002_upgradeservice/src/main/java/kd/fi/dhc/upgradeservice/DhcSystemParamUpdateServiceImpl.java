/*
 * Turns on a data-sync system parameter when the operation log holds any entry for one application
 * within the last month. The log check and the parameter write share one try, so an exception from
 * either marks the result failed. Both the found and the not-found cases report success, with
 * different log text.
 */
package kd.fi.dhc.upgradeservice;

import java.util.Calendar;
import java.util.Date;

import kd.bos.orm.query.QFilter;
import kd.bos.param.ParameterWriter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * @description: 近一个月内操作过人人报账的租户，自动打开同步数据系统参数
 */
public class DhcSystemParamUpdateServiceImpl implements IUpgradeService {

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        // 控制日志查询范围
        QFilter appFilter = new QFilter("bizapp", "=", "0HAJN6NF6DOV");
        Calendar ca = Calendar.getInstance();
        Date endDate = ca.getTime();
        // Calendar.add moves back one calendar month and clamps the day when the earlier month is
        // shorter, so the window runs from that moment up to now.
        ca.add(Calendar.MONTH, -1);
        Date startDate = ca.getTime();
        QFilter dateFilter = new QFilter("optime", ">=", startDate);
        dateFilter.and(new QFilter("optime", "<=", endDate));
        try {
            // The two filters are combined, so only entries for this application inside the window
            // count.
            boolean exists = QueryServiceHelper.exists("bos_log_operation", new QFilter[]{appFilter, dateFilter});
            if (exists) {
                // 打开同步数据参数
                ParameterWriter.saveSystemParameter(null, "0HAJN6NF6DOV", "15", OrgUnitServiceHelper.getRootOrgId(),
                    0L, "{\"_Type_\":\"dhc_param\",\"datasynservice\":true}");
                result.setLog("租户近期操作过人人报账，已为其打开同步数据系统参数");
                result.setSuccess(true);
            } else {
                result.setLog("租户近期未操作过人人报账，不做处理");
                result.setSuccess(true);
            }
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setLog("人人报账系统参数校验升级失败");
            result.setSuccess(false);
        }
        return result;
    }
}
