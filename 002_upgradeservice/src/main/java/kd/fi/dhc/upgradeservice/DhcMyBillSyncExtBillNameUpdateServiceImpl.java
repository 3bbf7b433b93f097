/*
 * Brings new-style bill numbers into three areas, in a fixed order. First, one direct statement
 * copies fnumber into a blank faccessedbillnew. Next, each faccessedbill is mapped to its fnumber
 * and used to fill a blank fbillnew in t_dhc_mybilllist; values the map lacks fall back to
 * MetadataDao.getNumberById, and what that finds is cached. Last, fbillid in t_dhc_billdatainit
 * and t_dhc_datainitrecord is rewritten from the old value to the mapped one, using the map as the
 * second stage left it. An exception in the first statement or in the map load reaches the outer
 * catch and skips all later stages, while each batch stage catches its own.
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
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.StringUtils;

/**
 * @description: 根据“接入单据”获取业务单据编码，补全我的报账及初始化数据中的新字段
 */
public class DhcMyBillSyncExtBillNameUpdateServiceImpl implements IUpgradeService {

    private Log logger = LogFactory.getLog(DhcMyBillSyncExtBillNameUpdateServiceImpl.class);

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setSuccess(true);
        try {
            logger.info("接入单据数据升级开始");
            // 先给升级的新字段赋值
            String sqlExe = "update t_dhc_billaccessed set faccessedbillnew = fnumber where faccessedbillnew = ' ';";
            DB.execute(DBRoute.of("fi"), sqlExe);
            logger.info("接入单据数据升级结束");

            Map<String, String> entityMap = new HashMap<String, String>();
            String algoKey = this.getClass().getName();

            // 接入单据ID -> 单据编码
            String sql = "select fnumber,faccessedbill from t_dhc_billaccessed where faccessedbill != ' '";
            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql)) {
                // 循环遍历结果集
                for (Row row : dataSet) {
                    String fnumber = row.getString("fnumber");
                    String faccessedbill = row.getString("faccessedbill");
                    entityMap.put(faccessedbill, fnumber);
                }
            }

            logger.info("更新我的报账数据，新字段赋值 开始");
            List<Object[]> updateMyBillDataList = new ArrayList<>();
            String sql3 = "SELECT fbill FROM t_dhc_mybilllist where fbill != ' ' and fbillnew = ' '";
            String updateSql3 = "update t_dhc_mybilllist set fbillnew = ? where fbill = ? and fbillnew = ' '";

            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql3)) {
                for (Row row : dataSet) {
                    String fbill = row.getString("fbill");
                    String entityId = entityMap.get(fbill);

                    Object[] objects = new Object[2];
                    // 接入单据中没有时，按元数据ID查询单据编码
                    if (StringUtils.isEmpty(entityId)) {
                        entityId = MetadataDao.getNumberById(fbill);
                        entityMap.putIfAbsent(fbill, entityId);
                    }
                    objects[0] = entityId;
                    objects[1] = fbill;

                    // A value unknown to both sources is skipped, and that row's fbillnew stays
                    // blank.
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
                logger.error("升级更新我的报账数据出错！" + e.getMessage(), e);
                result.setSuccess(false);
            }
            logger.info("更新我的报账数据，新字段赋值 结束");

            String sql1 = "select fbillid from t_dhc_billdatainit";
            String sql2 = "select fbillid from t_dhc_datainitrecord";
            // These updates match on the old fbillid value itself, so all rows sharing it change
            // together and no blank-field guard is needed. A later duplicate in the batch finds
            // nothing left to match, unless the mapped value equals the old one.
            String updateSql1 = "update t_dhc_billdatainit set fbillid = ? where fbillid = ?";
            String updateSql2 = "update t_dhc_datainitrecord set fbillid = ? where fbillid = ?";

            List<Object[]> initDataList = new ArrayList<>(16);
            List<Object[]> recordList = new ArrayList<>(16);
            // Both result sets are opened together but read one after the other, so a failure in
            // the first table skips the record table as well.
            try (DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql1);
                 DataSet dataSet2 = DB.queryDataSet(algoKey, DBRoute.of("fi"), sql2)) {
                for (Row row : dataSet) {
                    Object[] objects = new Object[2];
                    String fbillid = row.getString("fbillid");
                    String entityId = entityMap.get(fbillid);

                    objects[0] = entityId;
                    objects[1] = fbillid;

                    // Unlike the second stage, this stage does no metadata lookup. An fbillid is
                    // rewritten only if the access table, or a fallback lookup from the second
                    // stage, supplied its number.
                    if (null != entityId) {
                        initDataList.add(objects);
                    }

                    // 分批次执行
                    if (initDataList.size() >= 1000) {
                        DB.executeBatch(DBRoute.of("fi"), updateSql1, initDataList);
                        initDataList.clear();
                    }
                }

                if (initDataList.size() > 0) {
                    DB.executeBatch(DBRoute.of("fi"), updateSql1, initDataList);
                }

                // 初始化记录表
                for (Row row : dataSet2) {
                    Object[] objects = new Object[2];
                    String fbillid = row.getString("fbillid");
                    String entityId = entityMap.get(fbillid);

                    objects[0] = entityId;
                    objects[1] = fbillid;

                    if (null != entityId) {
                        recordList.add(objects);
                    }

                    // 分批次执行
                    if (recordList.size() >= 1000) {
                        DB.executeBatch(DBRoute.of("fi"), updateSql2, recordList);
                        recordList.clear();
                    }
                }

                if (recordList.size() > 0) {
                    DB.executeBatch(DBRoute.of("fi"), updateSql2, recordList);
                }

            } catch (Exception e) {
                logger.error("升级更新报账初始化信息数据出错！" + e.getMessage(), e);
                result.setSuccess(false);
            }

            logger.info("我的报账数据升级成功");
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
        }
        return result;
    }
}
