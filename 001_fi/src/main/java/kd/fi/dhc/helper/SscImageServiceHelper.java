/*
 * Opens the image viewer for a bill. viewphoto first needs an enabled image system config. When
 * the app parameter isrelatedview is on and that system's number is "FPY", it collects the image
 * numbers of the bill and of its source bills from task_billimagemap and opens one combined URL.
 * Otherwise, or when the bill has no source bills, it opens the URL for the given imageNumber. A
 * path with nothing to show ends in a tip notification.
 */
package kd.fi.dhc.helper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.param.AppParam;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.image.ImageServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 影像辅助服务工具类
 */
public class SscImageServiceHelper {
    private static final Log log = LogFactory.getLog(SscImageServiceHelper.class);
    //图片不存在标识值
    private final static String NO_IMAGE_VALUE = "0";
    private final static char COMMA = ',';

    /**
     * 查看影像附件
     *
     * @param imageNumber 影像的number
     * @param billId      单据id
     * @param billType    单据类型
     * @param view        视图
     */
    public static void viewphoto(String imageNumber, String billId, String billType, IFormView view) {
        String userID = String.valueOf(RequestContext.get().getUserId());
        String userName = String.valueOf(RequestContext.get().getUserName());

        String message = ResManager.loadKDString("单据无影像，请先上传影像。", "SscImageServiceHelper_1", "fi-dhc-common");
        QFilter enableFilter = new QFilter("enable", "=", "A");
        // Takes the number of one image config whose enable is "A"; with none, the user is told no
        // image system is available.
        DynamicObject imageConfig = BusinessDataServiceHelper.loadSingle("bas_imageconfig", "number", new QFilter[]{enableFilter});
        if (imageConfig == null) {
            view.showTipNotification(ResManager.loadKDString("无可用的影像系统。", "SscImageServiceHelper_0", "fi-dhc-common"));
            return;
        }
        String imageSys = imageConfig.getString("number");

        AppParam param = new AppParam("18XSXYEL8//U", RequestContext.get().getOrgId());
        // Read for the current org from cached app parameters; null counts as off.
        Object isrelatedview = SystemParamServiceHelper.loadAppParameterFromCache(param, "isrelatedview");
        log.info("影像系统：" + imageSys);
        if (isrelatedview != null && (boolean)isrelatedview && "FPY".equals(imageSys)) {
            // The source bill lookup is keyed by source entity; billId must be numeric text, since
            // it goes through Long.valueOf.
            Map<String, HashSet<Long>> sourceBills = BFTrackerServiceHelper.findSourceBills(billType, new Long[]{Long.valueOf(billId)});
            if (sourceBills != null && sourceBills.size() > 0) {
                Collection<HashSet<Long>> values = sourceBills.values();
                HashSet<Long> billids = new HashSet<>(16);
                for (HashSet<Long> hashSet : values) {
                    if (hashSet != null) {
                        billids.addAll(hashSet);
                    }
                }
                // With no source bill ids, control falls through to the single-image view based on
                // imageNumber.
                if (billids.size() > 0) {
                    // The current bill is added so that its own images are shown alongside its
                    // sources' images.
                    billids.add(Long.valueOf(billId));
                    log.info("需要联查的单据：" + billids);
                    // billid is matched as text, so each Long id is turned into a string for the
                    // in filter.
                    QFilter billidsFilter = new QFilter("billid", "in", billids.stream().map(Objects::toString).collect(Collectors.toSet()));
                    DynamicObject[] billimagemaps = BusinessDataServiceHelper.load("task_billimagemap", "id,billid,billtype,imagenumber,imagestate", new QFilter[]{billidsFilter});
                    if (billimagemaps == null || billimagemaps.length == 0) {
                        view.showTipNotification(message);
                        return;
                    } else {
                        StringBuilder imageString = new StringBuilder();
                        for (DynamicObject billimagemap : billimagemaps) {
                            // An imagestate of "0" marks a mapping with no image, so it is
                            // skipped.
                            if (!NO_IMAGE_VALUE.equals(billimagemap.getString("imagestate"))) {
                                // Numbers are joined with a trailing comma, e.g. "A,B,", and the
                                // string is passed to the viewer as built.
                                imageString.append(billimagemap.getString("imagenumber")).append(COMMA);
                            }
                        }
                        if (imageString.length() == 0) {
                            view.showTipNotification(message);
                        } else {
                            String url = ImageServiceHelper.viewPhoto(imageString.toString(), userID, userName);
                            log.info("获取到的url:" + url);
                            if (StringUtils.isEmpty(url)) {
                                view.showTipNotification(message);
                            } else {
                                view.openUrl(url);
                            }
                        }
                        // Returning here keeps the single-image fallback below from also running
                        // after the related view has been handled.
                        return;
                    }
                }
            }
        }

        // Fallback when related viewing is off, the image system is not "FPY", or no source bills
        // are found.
        if (StringUtils.isEmpty(imageNumber)) {
            view.showTipNotification(message);
        } else {
            String url = ImageServiceHelper.viewPhoto(imageNumber, userID, userName);
            if (StringUtils.isEmpty(url)) {
                view.showTipNotification(message);
            } else {
                view.openUrl(url);
            }
        }
    }

}
