/*
 * Fills a blank fbill in t_dhc_mybilllist from its fbillnew, using t_dhc_billaccessed to map each
 * fnumber back to its faccessedbill. Blank here means either a single space or an empty string,
 * and both the select and the update test for both forms so they pick the same rows. Matches are
 * sent in batches of at most 1000, with a final partial batch after the loop.
 */
package kd.fi.dhc.upgradeservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * @description: 根据“接入单据”，为我的报账补全旧业务单据字段
 */
public class DhcMyFBillUpdateServiceImpl implements IUpgradeService {

    private Log logger = LogFactory.getLog(DhcMyFBillUpdateServiceImpl.class);

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setSuccess(true);
        try {
            logger.info("升级我的报账旧业务单据字段数据升级开始");
            Map<String, String> entityMap = new HashMap<String, String>();
            String algoKey = this.getClass().getName();

            // 单据编码 -> 接入单据ID

            String sql = "select fnumber,faccessedbill from t_dhc_billaccessed where faccessedbill != ' '";
            // Rows with a blank faccessedbill are excluded, so a number maps only to a real source
            // id. A repeated fnumber keeps the last one read.
            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql)) {
                // 循环遍历结果集
                for (Row row : dataSet) {
                    String fnumber = row.getString("fnumber");
                    String faccessedbill = row.getString("faccessedbill");
                    entityMap.put(fnumber, faccessedbill);

                }
            }
            List<Object[]> updateMyBillDataList = new ArrayList<>();
            String sql3 = "SELECT fbillnew FROM t_dhc_mybilllist where (fbill = ' ' or fbill = '') and fbillnew != ' '";
            // Matching on fbillnew updates every blank row sharing that number at once, and the
            // blank-fbill guard leaves filled rows as they are.
            String updateSql3 = "update t_dhc_mybilllist set fbill = ? where fbillnew = ? and (fbill = ' ' or fbill = '')";
            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql3)) {
                for (Row row : dataSet) {
                    String fbillnew = row.getString("fbillnew");
                    String entityId = entityMap.get(fbillnew);
                    Object[] objects = new Object[2];
                    objects[0] = entityId;
                    objects[1] = fbillnew;

                    // Numbers missing from the access table are skipped, and their rows keep a
                    // blank fbill.
                    if (null != entityId) {
                        updateMyBillDataList.add(objects);
                    }

                    // 分批次执行
                    if (updateMyBillDataList.size() >= 1000) {
                        DB.executeBatch(DBRoute.of("fi"), updateSql3, updateMyBillDataList);
                        updateMyBillDataList.clear();
                    }
                }

                if (updateMyBillDataList.size() > 0) {
                    DB.executeBatch(DBRoute.of("fi"), updateSql3, updateMyBillDataList);
                }
            } catch (Exception e) {
                // The failure is logged with its stack trace and marked failed, but without error
                // info; only the outer catch sets that.
                logger.error("升级我的报账旧业务单据字段数据出错！" + e.getMessage(), e);
                result.setSuccess(false);
            }

            logger.info("升级我的报账旧业务单据字段数据升级成功");
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
        }
        return result;
    }
}
