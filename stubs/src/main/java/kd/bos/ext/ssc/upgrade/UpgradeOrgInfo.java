// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.ext.ssc.upgrade;

import java.util.Set;

public class UpgradeOrgInfo {
    private Set<Long> dataIds;
    private Set<String> orgFields;
    private String dbRoute;
    private String table;

    public Set<Long> getDataIds() {
        return dataIds;
    }

    public void setDataIds(Set<Long> dataIds) {
        this.dataIds = dataIds;
    }

    public Set<String> getOrgFields() {
        return orgFields;
    }

    public void setOrgFields(Set<String> orgFields) {
        this.orgFields = orgFields;
    }

    public String getDbRoute() {
        return dbRoute;
    }

    public void setDbRoute(String dbRoute) {
        this.dbRoute = dbRoute;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }
}
