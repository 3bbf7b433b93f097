/*
 * Checks how SscImageServiceHelper.viewphoto decides between posting a tip and opening an image
 * URL on a recording view. It also checks which image numbers go into that URL. With no enabled
 * image config it only tips. After an enabled config, a related-view system parameter, a
 * bill-tracker link and two image-map rows are saved, it opens a URL for the bill's own image.
 * Tips and opened URLs pile up on the one shared view, so later asserts read further down each
 * list.
 */
package kd.fi.dhc.helper;

import static kd.fi.dhc.SyncFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.RecordingFormView;
import kd.bos.param.ParameterWriter;

class SscImageServiceHelperTest {

    @Test
    void viewPhotoChoosesTheImageSystemAndTheRelatedBills() {
        RecordingFormView view = new RecordingFormView();
        SscImageServiceHelper.viewphoto("IMG1", "600", "er_dailyreimbursebill", view);
        // Nothing has been saved yet, so the first call can only post the no-image-system tip and
        // opens no URL.
        assertEquals("无可用的影像系统。", view.tips.get(0));

        RequestContext.get().setOrgId(1L);
        save("bas_imageconfig", "number", "FPY", "enable", "A");
        // The parameter JSON sets isrelatedview to true, and the tracker row links source bill 500
        // to target bill 600, so the related-bill path has a candidate to look at.
        ParameterWriter.saveSystemParameter(null, "18XSXYEL8//U", "15", 1L, 0L, "{\"isrelatedview\":true}");
        save("botp_billtracker", "sentity", "er_tripreqbill", "sbillid", 500L, "tentity", "er_dailyreimbursebill", "tbillid", 600L);
        save("task_billimagemap", "billid", "600", "imagenumber", "IMG600", "imagestate", "2");
        // The related source bill 500 has an image row in state 0, while bill 600's own row is in
        // state 2; the asserts show only IMG600 reaches the URL.
        save("task_billimagemap", "billid", "500", "imagenumber", "IMG500", "imagestate", "0");
        SscImageServiceHelper.viewphoto("IMG1", "600", "er_dailyreimbursebill", view);
        // The trailing comma after IMG600 marks the list form of the parameter, unlike the
        // single-number form checked for bill 601.
        assertTrue(view.openedUrls.get(0).contains("imageNumber=IMG600,&"), view.openedUrls.get(0));
        assertFalse(view.openedUrls.get(0).contains("IMG500"));

        // Bill 601 has no image-map row, so the image number passed in, IMG601, goes into the URL
        // as it is.
        SscImageServiceHelper.viewphoto("IMG601", "601", "er_dailyreimbursebill", view);
        assertTrue(view.openedUrls.get(1).contains("imageNumber=IMG601&"));
        // An empty image number for that same bill yields the upload-first tip as the second tip
        // instead of a URL.
        SscImageServiceHelper.viewphoto("", "601", "er_dailyreimbursebill", view);
        assertEquals("单据无影像，请先上传影像。", view.tips.get(1));
    }
}
