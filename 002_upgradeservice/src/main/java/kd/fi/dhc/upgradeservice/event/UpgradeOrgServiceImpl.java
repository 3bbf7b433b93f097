/*
 * Sets up the organization-field upgrade for two assistant-data tables. The constructor registers
 * one UpgradeOrgInfo per table, each naming the column fcreateorgid, a fixed set of row ids and
 * the "sys" database route. getPKName overrides the key column: fentryid for the entry table, and
 * the inherited value for any other table.
 */
package kd.fi.dhc.upgradeservice.event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.ext.ssc.upgrade.AbstractUpgradeOrgServiceImpl;
import kd.bos.ext.ssc.upgrade.UpgradeOrgInfo;

/**
 * 集团根组织变更-组织字段替换
 */
public class UpgradeOrgServiceImpl extends AbstractUpgradeOrgServiceImpl {
    /**
     * Returned by getPKName only for t_bas_assistantdataentry.
     */
    private static final String PKNAME_ENTRYID = "fentryid";

    /**
     * The list must be in place once construction ends, because OrgRootChangeServicePlugin calls
     * the upgrade right after new.
     */
    public UpgradeOrgServiceImpl() {
        //设置所有需要升级的数据库列表
        setUpgradeOrgInfoList(this.buildUpgrateOrgInfo());
    }

    //构造需要升级的数据库列表
    private List<UpgradeOrgInfo> buildUpgrateOrgInfo() {
        // The header table t_bas_assistantdata is added before its entry table, so the list holds
        // exactly these two entries in that order.
        List<UpgradeOrgInfo> list = new ArrayList<>(2);
        UpgradeOrgInfo assistantDataInfo = getAssistantData();
        list.add(assistantDataInfo);

        UpgradeOrgInfo assistantDataEntryInfo = getAssistantDataEntry();
        list.add(assistantDataEntryInfo);

        return list;
    }

    /**
     * 辅助资料分录表的升级信息。
     */
    private UpgradeOrgInfo getAssistantDataEntry() {
        UpgradeOrgInfo upgradeOrgInfo = new UpgradeOrgInfo();

        Set<String> orgFields = new HashSet<>(1);
        orgFields.add("fcreateorgid");//需要处理的组织字段
        // These ten ids belong to t_bas_assistantdataentry, whose rows getPKName keys by fentryid.
        Set<Long> ids = new HashSet<>(10);//需要处理的数据id
        ids.add(1457269635459212288L);
        ids.add(1457269728363043840L);
        ids.add(1457272761054553088L);
        ids.add(1450065573718370304L);
        ids.add(1450066234044673024L);
        ids.add(1450066353707919360L);
        ids.add(1450066447417306112L);
        ids.add(1450066544288704512L);
        ids.add(1450066715089398784L);
        ids.add(1450066805317019648L);

        upgradeOrgInfo.setDataIds(ids);

        upgradeOrgInfo.setOrgFields(orgFields);
        upgradeOrgInfo.setDbRoute("sys");//数据库路由
        upgradeOrgInfo.setTable("t_bas_assistantdataentry");//需要处理的表
        return upgradeOrgInfo;
    }

    private UpgradeOrgInfo getAssistantData() {
        UpgradeOrgInfo upgradeOrgInfo = new UpgradeOrgInfo();

        Set<String> orgFields = new HashSet<>(1);
        orgFields.add("fcreateorgid");//需要处理的组织字段
        Set<Long> ids = new HashSet<>(8);//需要处理的数据id
        ids.add(1457268864210590720L);
        ids.add(1450065234726579200L);

        upgradeOrgInfo.setDataIds(ids);

        upgradeOrgInfo.setOrgFields(orgFields);
        upgradeOrgInfo.setDbRoute("sys");//数据库路由
        upgradeOrgInfo.setTable("t_bas_assistantdata");//需要处理的表

        return upgradeOrgInfo;
    }

    /**
     * 分录表使用分录主键，其余表沿用默认主键。
     * @param tableInfo 当前正在处理的表
     */
    @Override
    protected String getPKName(UpgradeOrgInfo tableInfo) {
        String table = tableInfo.getTable();
        // The table name must match exactly the string set in getAssistantDataEntry; every other
        // table, t_bas_assistantdata included, falls through to super.
        if("t_bas_assistantdataentry".equals(table)) {
            return PKNAME_ENTRYID;
        }
        return super.getPKName(tableInfo);
    }
}
