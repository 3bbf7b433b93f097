// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.url.UrlService;

public class PrintServiceHelper {
    public static String createPdfUrl(String pageId, String formId, String templateFormId, Object[] pks) {
        return UrlService.getDomainContextUrl() + "/print/preview.do?pageId=" + pageId + "&formId=" + formId + "&template="
                + templateFormId + "&pks=" + Arrays.stream(pks).map(String::valueOf).collect(Collectors.joining(","));
    }
}
