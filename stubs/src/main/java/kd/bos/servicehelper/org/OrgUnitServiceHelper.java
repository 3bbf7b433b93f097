// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Orgs from the bos_org rows of the data store: id, number, name, parent (id, 0 at the root),
 * orgfunctions (codes joined by commas, "10" accounting) and iscompany.
 */
public class OrgUnitServiceHelper {

    public static long getRootOrgId() {
        for (DynamicObject org : ORM.select("bos_org", null)) {
            if (org.getLong("parent") == 0L) {
                return org.getLong("id");
            }
        }
        return 0L;
    }

    public static boolean checkOrgFunction(long orgId, String orgFunction) {
        DynamicObject org = ORM.findById("bos_org", orgId);
        String functions = org == null ? null : org.getString("orgfunctions");
        return functions != null && java.util.Arrays.asList(functions.split(",")).contains(orgFunction);
    }

    /** The orgs below the given ones, all levels down when includeAll is set. */
    public static List<Long> getAdminOrgRelation(List<Long> orgIds, boolean includeAll) {
        List<Long> below = new ArrayList<>();
        List<Long> level = new ArrayList<>(orgIds);
        while (!level.isEmpty()) {
            List<Long> next = new ArrayList<>();
            for (DynamicObject org : ORM.select("bos_org", new QFilter("parent", "in", level).toArray())) {
                next.add(org.getLong("id"));
            }
            below.addAll(next);
            level = includeAll ? next : new ArrayList<>();
        }
        return below;
    }

    /** The org itself or the nearest org above it that is a company: id, number, name. */
    public static Map<String, Object> getCompanyfromOrg(Object orgId) {
        DynamicObject org = ORM.findById("bos_org", orgId);
        while (org != null && !org.getBoolean("iscompany")) {
            org = ORM.findById("bos_org", org.getLong("parent"));
        }
        Map<String, Object> company = new HashMap<>();
        if (org != null) {
            company.put("id", org.getPkValue());
            company.put("number", org.getString("number"));
            company.put("name", org.getString("name"));
        }
        return company;
    }
}
