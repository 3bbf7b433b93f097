// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.ext.ssc.upgrade;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * Sets each org field of each listed table to the current root org on the listed ids, matched on
 * getPKName, and logs what it changed.
 */
public abstract class AbstractUpgradeOrgServiceImpl implements IUpgradeService {
    private List<UpgradeOrgInfo> upgradeOrgInfoList = new ArrayList<>();

    public void setUpgradeOrgInfoList(List<UpgradeOrgInfo> upgradeOrgInfoList) {
        this.upgradeOrgInfoList = upgradeOrgInfoList;
    }

    protected String getPKName(UpgradeOrgInfo tableInfo) {
        return "fid";
    }

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        long rootOrgId = OrgUnitServiceHelper.getRootOrgId();
        StringBuilder log = new StringBuilder();
        for (UpgradeOrgInfo info : upgradeOrgInfoList) {
            for (String orgField : info.getOrgFields()) {
                List<Object[]> params = new ArrayList<>();
                for (Long id : info.getDataIds()) {
                    params.add(new Object[]{rootOrgId, id});
                }
                int[] counts = DB.executeBatch(DBRoute.of(info.getDbRoute()), "update " + info.getTable() + " set " + orgField
                        + " = ? where " + getPKName(info) + " = ?", params);
                int changed = 0;
                for (int count : counts) {
                    changed += count;
                }
                log.append(String.format("%s.%s: %d -> %d; ", info.getTable(), orgField, changed, rootOrgId));
            }
        }
        result.setLog(log.toString().trim());
        return result;
    }
}
