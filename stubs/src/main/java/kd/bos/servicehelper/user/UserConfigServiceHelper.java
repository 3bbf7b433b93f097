// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper.user;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** User settings from the bos_userconfig rows of the data store: user, key, setting. */
public class UserConfigServiceHelper {
    public static String getSetting(long userId, String key) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle("bos_userconfig",
                new QFilter[]{new QFilter("user", "=", userId), new QFilter("key", "=", key)});
        return row == null ? null : row.getString("setting");
    }
}
