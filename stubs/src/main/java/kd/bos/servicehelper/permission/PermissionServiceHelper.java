// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

/**
 * Rights from the perm_userperm rows of the data store: user, org (0 for every org), app, entity
 * and permitem.
 */
public class PermissionServiceHelper {
    private static int userAppCacheClears;

    private static List<DynamicObject> grants(Long userId, String appId, String entityId, String permItemId) {
        return ORM.select("perm_userperm", new QFilter[]{new QFilter("user", "=", userId), new QFilter("app", "=", appId),
            new QFilter("entity", "=", entityId), new QFilter("permitem", "=", permItemId)});
    }

    public static int checkPermission(Long userId, long orgId, String orgViewType, String appId, String entityId, String permItemId) {
        for (DynamicObject grant : grants(userId, appId, entityId, permItemId)) {
            if (grant.getLong("org") == 0L || grant.getLong("org") == orgId) {
                return 1;
            }
        }
        return 0;
    }

    public static HasPermOrgResult getAllPermOrgs(Long userId, String orgViewType, String appId, String entityId, String permItemId) {
        boolean all = false;
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject grant : grants(userId, appId, entityId, permItemId)) {
            all |= grant.getLong("org") == 0L;
            if (grant.getLong("org") != 0L) {
                orgs.add(grant.getLong("org"));
            }
        }
        return new HasPermOrgResult(all, orgs);
    }

    /**
     * This stub keeps no cached rights, so nothing is cleared; each call only raises a counter,
     * which getUserAppCacheClears reads back.
     */
    public static void clearAllUserAppCache() {
        userAppCacheClears++;
    }

    public static int getUserAppCacheClears() {
        return userAppCacheClears;
    }
}
