// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

/** Users from the bos_user rows of the data store: avatar, and entryentity rows of positions. */
public class UserServiceHelper {

    public static long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }

    public static Map<Long, String> getUserAvatarPath(List<Long> userIds, boolean original) {
        Map<Long, String> paths = new HashMap<>();
        for (Long userId : userIds) {
            DynamicObject user = ORM.findById("bos_user", userId);
            if (user != null && user.getString("avatar") != null) {
                paths.put(userId, user.getString("avatar"));
            }
        }
        return paths;
    }

    /** Per user: id and entryentity, a list of maps of id, position and dpt. */
    public static List<Map<String, Object>> getPosition(List<Long> userIds) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Long userId : userIds) {
            DynamicObject user = ORM.findById("bos_user", userId);
            ArrayList<HashMap<String, Object>> positions = new ArrayList<>();
            if (user != null) {
                for (DynamicObject row : user.getDynamicObjectCollection("entryentity")) {
                    HashMap<String, Object> position = new HashMap<>();
                    position.put("id", row.get("id"));
                    position.put("position", row.getLocaleString("position"));
                    position.put("dpt", row.get("dpt"));
                    positions.add(position);
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("id", userId);
            map.put("entryentity", positions);
            users.add(map);
        }
        return users;
    }
}
