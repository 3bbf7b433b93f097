// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper.image;

import kd.bos.url.UrlService;

public class ImageServiceHelper {
    public static String viewPhoto(String imageNumber, String userId, String userName) {
        return UrlService.getDomainContextUrl() + "/image/view?imageNumber=" + imageNumber + "&userId=" + userId
                + "&userName=" + userName;
    }
}
