package kd.fi.dhc.util;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * The type Base data helper.
 */
public class BaseDataHelper {
    /**
     * Gets user image.
     *
     * @param userId the user id
     * @return the user image
     */
    public static String getUserImage(Long userId) {
        // Only one user is queried. A missing or blank avatar path falls back to the bundled
        // default image, so a returned value is never blank.
        Map<Long, String> imgurls = UserServiceHelper.getUserAvatarPath(Collections.singletonList(userId), true);
        String imgURL = imgurls.get(userId);
        if (StringUtils.isNotBlank(imgURL)) {
            return imgURL;
        }
        return PHOTOURL_DEFAULT;
    }

    private static final String PHOTOURL_DEFAULT = "/images/pc/emotion/default_person_82_82.png";
}
