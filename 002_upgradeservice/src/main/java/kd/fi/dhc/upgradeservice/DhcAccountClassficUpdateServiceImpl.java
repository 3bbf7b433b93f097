/*
 * Fills whichever of fbill or fbillnew is blank (a single space) in t_dhc_billidentry, using
 * t_meta_mainentityinfo as a two-way dictionary in which fbill holds fdentityid values and
 * fbillnew holds fid values. Both maps are loaded once from the sys.meta route. Two independent
 * passes over the fi route then collect matching rows and send parameterized updates in batches of
 * at most 1000. Each pass catches its own exception, so a failure in the first still lets the
 * second run. If both fail, the second message replaces the first in the result.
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
 * @description: 根据元数据实体信息，互相补全单据标识表的业务单据新旧字段
 */
public class DhcAccountClassficUpdateServiceImpl implements IUpgradeService {

    private Log logger = LogFactory.getLog(DhcAccountClassficUpdateServiceImpl.class);

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setSuccess(true);
        try {
            logger.info("更新报账分类新字段赋值开始");
            Map<String, String> entityMap = new HashMap<String, String>();
            Map<String, String> reverseEntityMap = new HashMap<String, String>();
            // The class name serves as the algo key for every query DataSet opened here.
            String algoKey = this.getClass().getName();


            // 实体编码与元数据ID的双向映射
            String sql = "select fid,fdentityid from t_meta_mainentityinfo";
            // One read fills both directions at once; if two metadata rows share an fdentityid or
            // an fid, the row read last wins in that map.
            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("sys.meta"), sql)) {
                // 循环遍历结果集
                for (Row row : dataSet) {
                    String fid = row.getString("fid");
                    String fdentityid = row.getString("fdentityid");
                    entityMap.put(fdentityid, fid);
                    reverseEntityMap.put(fid, fdentityid);

                }
            }
            List<Object[]> updateMyBillDataList = new ArrayList<>();
            String sql3 = "SELECT fbill FROM t_dhc_billidentry where fbill != ' ' and fbillnew = ' '";
            // Repeating fbillnew = ' ' in the update leaves already-filled rows untouched. Because
            // the statement matches on fbill, one parameter row updates every row sharing that
            // value, so a duplicate fbill later in the batch matches nothing.
            String updateSql3 = "update t_dhc_billidentry set fbillnew = ? where fbill = ? and fbillnew = ' '";

            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql3)) {
                for (Row row : dataSet) {
                    String fbill = row.getString("fbill");
                    String entityId = entityMap.get(fbill);
                    Object[] objects = new Object[2];
                    objects[0] = entityId;
                    objects[1] = fbill;

                    // Values with no metadata entry are skipped, and those rows stay blank.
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
                result.setErrorInfo(e.getMessage());
                result.setSuccess(false);
            }


            List<Object[]> updateMyBillDataList1 = new ArrayList<>();
            String sql4 = "SELECT fbillnew FROM t_dhc_billidentry where fbill = ' ' and fbillnew != ' '";
            // This pass mirrors the first: fbillnew is resolved through the reverse map to its
            // fdentityid, which is written into a blank fbill.
            String updateSql4 = "update t_dhc_billidentry set fbill = ? where fbillnew = ? and fbill = ' '";

            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql4)) {
                for (Row row : dataSet) {
                    String fbillnew = row.getString("fbillnew");
                    String entityId = reverseEntityMap.get(fbillnew);
                    Object[] objects = new Object[2];
                    objects[0] = entityId;
                    objects[1] = fbillnew;

                    if (null != entityId) {
                        updateMyBillDataList1.add(objects);
                    }

                    // 分批次执行
                    if (updateMyBillDataList1.size() >= 1000) {
                        DB.executeBatch(DBRoute.of("fi"), updateSql4, updateMyBillDataList1);
                        updateMyBillDataList1.clear();
                    }
                }

                if (updateMyBillDataList1.size() > 0) {
                    DB.executeBatch(DBRoute.of("fi"), updateSql4, updateMyBillDataList1);
                }
            } catch (Exception e) {
                result.setErrorInfo(e.getMessage());
                result.setSuccess(false);
            }


            logger.info("升级更新报账分类数据升级成功");
        } catch (Exception e) {
            // Catches failures outside the two passes, such as the metadata query, which end the
            // run before any update is sent.
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
        }
        return result;
    }
}
