/*
 * Sets fbillkind on t_dhc_mybilllist rows that still hold 0, taking the fid of the
 * t_dhc_billidentry row whose fbillnew matches the row's fbillnew. A lookup map from fbillnew to
 * fid is loaded first. The entry for er_publicreimbursebill is then overridden. Finally, matching
 * rows are updated in batches of at most 1000.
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
import kd.bos.util.StringUtils;

/**
 * @description: 根据单据标识表，为我的报账补全报账分类字段
 */
public class DhcMyAccountClassficUpdateServiceImpl implements IUpgradeService {

    private Log logger = LogFactory.getLog(DhcMyAccountClassficUpdateServiceImpl.class);

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setSuccess(true);
        try {
            logger.info("更新我的报账-报账分类字段开始");
            Map<String, String> entityMap = new HashMap<String, String>();
            String algoKey = this.getClass().getName();

            // 业务单据编码 -> 单据标识ID

            String sql = "select fid,fbillnew from t_dhc_billidentry";
            // When several identity rows share an fbillnew, the one read last is kept.
            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql)) {
                // 循环遍历结果集
                for (Row row : dataSet) {
                    String fid = row.getString("fid");
                    String fbillnew = row.getString("fbillnew");
                    entityMap.put(fbillnew, fid);
                }
            }

            String sql1 = "select a.fid fid from t_dhc_billclassify a inner join t_dhc_billidentry b on a.fid = b.fid where b.fbillnew  = 'er_publicreimbursebill' order by fid asc";
            try (DataSet dataSets = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql1)) {
                // Only the first row is read. With the ascending sort, this is the smallest fid
                // among the identity rows for that bill that also have a t_dhc_billclassify row.
                // If there are none, the value loaded above stays.
                if (!dataSets.isEmpty()) {
                    Row row = dataSets.next();
                    String fid = row.getString("fid");
                    entityMap.put("er_publicreimbursebill", fid);
                }
            }

            List<Object[]> updateMyBillDataList = new ArrayList<>();
            String sql3 = "select fbillnew from t_dhc_mybilllist where fbillkind = 0 and fbillnew != ' '";
            // The fbillkind = 0 condition limits the write to rows not yet classified, so a rerun
            // leaves filled rows alone.
            String updateSql3 = "update t_dhc_mybilllist set fbillkind = ? where fbillnew = ? and fbillkind = 0";

            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql3)) {
                for (Row row : dataSet) {
                    String fbillnew = row.getString("fbillnew");
                    String fid = entityMap.get(fbillnew);
                    Object[] objects = new Object[2];
                    // isNotEmpty skips both a missing key and an empty fid. Long.valueOf throws on
                    // a non-numeric fid, which ends this pass in the catch below.
                    if (StringUtils.isNotEmpty(fid)) {
                        objects[0] = Long.valueOf(fid);
                        objects[1] = fbillnew;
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
                // This failure is logged with its stack trace and marks the result unsuccessful,
                // but it sets no error info; only the outer catch sets that.
                logger.error("更新我的报账-报账分类字段开始出错！" + e.getMessage(), e);
                result.setSuccess(false);
            }
            logger.info("更新我的报账-报账分类字段开始");
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
        }
        return result;
    }
}
