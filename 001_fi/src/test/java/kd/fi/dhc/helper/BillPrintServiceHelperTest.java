/*
 * Exercises BillPrintServiceHelper for my-bill printing: choosing a bill's template from the
 * configured sources, reading print settings, building preview URLs, listing and caching template
 * names, and opening the printing, selection, result and preview forms. RecordingFormView keeps
 * the forms shown, URLs opened, successes and sent actions so the tests can assert on them. setUp
 * reuses the sync fixture and adds five print-meta rows TPL1 to TPL5 numbered tpl_1 to tpl_5, of
 * which only TPL2 is also a print template, of type B.
 */
package kd.fi.dhc.helper;

import static kd.fi.dhc.SyncFixture.BILL;
import static kd.fi.dhc.SyncFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.RecordingFormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.SyncFixture;
import kd.fi.dhc.mircoservice.pojo.dto.mybillprint.PrintSettingInfo;
import kd.fi.dhc.mircoservice.pojo.dto.mybillprint.PrintTplInfo;

class BillPrintServiceHelperTest {
    /**
     * One filter row, billstatus = A, which each bill made by the myBill helper meets.
     */
    private static final String CONDITION = "{\"filterRow\":[{\"fieldName\":\"billstatus\",\"compareType\":\"=\",\"value\":\"A\"}]}";

    @BeforeAll
    static void setUp() {
        SyncFixture.setUp();
        EntityMetadataCache.declare("{\"bos_manageprinttpl\":{\"fields\":{\"printtplid\":\"ref:bos_printtemplate\"}}}");
        // TPLn gets the number tpl_n, which old-style preview URLs carry as template=.
        for (int i = 1; i <= 5; i++) {
            DB.executeBatch(DBRoute.basedata, "insert into t_svc_printmeta (fid, fnumber) values (?, ?)",
                    Collections.singletonList(new Object[]{"TPL" + i, "tpl_" + i}));
        }
        save("bos_printtemplate", "id", "TPL2", "number", "tpl_2", "type", "B", "name", "New");
    }

    /**
     * Creates a source bill in status A and a my-bill row pointing at it.
     */
    private static DynamicObject myBill(String billNo) {
        DynamicObject source = SyncFixture.bill(billNo, "A", "1");
        return save("dhc_mybilllist", "billid", source.getPkValue(), "billno", billNo, "billnew", BILL);
    }

    /**
     * A one-element complexsetting array enabling the given template under CONDITION.
     */
    private static String complexSetting(String tplId) {
        return "[{\"enable\":true,\"filtertemplateid\":\"" + tplId + "\",\"filtertype\":1,\"filtercondition\":" + CONDITION + "}]";
    }

    /**
     * Three states in turn: with no template the result form lists the missing-template error, a
     * user setting naming TPL1 opens one preview with template=tpl_1, and two matching conditional
     * templates open the selection form.
     */
    @Test
    void onePrintShowsMissingTemplateThenPreviewThenTemplateChoice() {
        DynamicObject row = myBill("EX-P1");
        RecordingFormView view = new RecordingFormView();
        BillPrintServiceHelper.onlyOnePrint(new DynamicObject[]{row}, view);
        FormShowParameter result = view.shownForms.get(0);
        assertEquals("dhc_printresult", result.getFormId());
        assertEquals(Collections.singletonList("EX-P1：打印模板不存在。"), result.getCustomParam("errorMsg"));

        save("bos_userconfig", "user", 2L, "key", BILL + "_printsetting", "setting", "{\"templateid\":\"TPL1\"}");
        BillPrintServiceHelper.onlyOnePrint(new DynamicObject[]{row}, view);
        assertEquals(1, view.successes.size());
        assertTrue(view.openedUrls.get(0).contains("template=tpl_1"));

        // Strips the outer brackets of two complexSetting arrays and joins them, giving one array
        // with both TPL3 and TPL4 under CONDITION.
        save("bos_printcondition", "billnumber", BILL, "condition",
                "[" + complexSetting("TPL3").substring(1, complexSetting("TPL3").length() - 1) + ","
                        + complexSetting("TPL4").substring(1));
        BillPrintServiceHelper.onlyOnePrint(new DynamicObject[]{row}, view);
        FormShowParameter select = view.shownForms.get(1);
        assertEquals("dhc_selecttemplate", select.getFormId());
        // The selection form receives the bill id of the my-bill row, not the row's own id.
        assertEquals(row.getLong("billid"), select.getCustomParam("billId"));
    }

    /**
     * Each step adds a higher-priority source and the choice moves to it: managed default TPL4,
     * the preferred scheme's default TPL5, the user setting TPL1, its complexsetting TPL2, the
     * my-bill print mapping's matching entry TPL3, and last the bill's print condition TPL4.
     */
    @Test
    void templateSourcesAreTriedInTheirOrder() {
        String form = "er_printorder";
        EntityMetadataCache.declare("{\"" + form + "\":{\"kind\":\"bill\",\"fields\":{\"billno\":\"text\",\"billstatus\":\"text\"}}}");
        DynamicObject source = save(form, "billno", "PO-1", "billstatus", "A");
        long billId = (Long) source.getPkValue();
        RecordingFormView view = new RecordingFormView();
        // getTpl gets the bill id alone in its id set; the supplier reduces each result to
        // template ids so each step compares one list.
        Supplier<List<String>> tpl = () -> Arrays.asList(BillPrintServiceHelper.getTpl(view, form, billId,
                new HashSet<>(Collections.singletonList(billId)), true).stream().map(PrintTplInfo::getTplId).toArray(String[]::new));

        DynamicObject scheme = save("bos_printingscheme", "billformid", form, "ispreference", true, "enable", true);
        save("bos_manageprinttpl", "billformid", form, "isdefault", true, "enable", true, "printtplid", "TPL4");
        assertEquals(Collections.singletonList("TPL4"), tpl.get());
        scheme.set("defaulttemplate", "TPL5");
        SaveServiceHelper.save(new DynamicObject[]{scheme});
        assertEquals(Collections.singletonList("TPL5"), tpl.get());
        DynamicObject setting = save("bos_userconfig", "user", 2L, "key", form + "_printsetting", "setting", "{\"templateid\":\"TPL1\"}");
        assertEquals(Collections.singletonList("TPL1"), tpl.get());
        setting.set("setting", "{\"templateid\":\"TPL1\",\"complexsetting\":" + complexSetting("TPL2") + "}");
        SaveServiceHelper.save(new DynamicObject[]{setting});
        assertEquals(Collections.singletonList("TPL2"), tpl.get());
        DynamicObject mapping = save("dhc_mybillpsmapping", "billno", form, "creator", 2L, "printlang", "zh_CN");
        DynamicObject entry = mapping.getDynamicObjectCollection("entryentity").addNew();
        entry.set("enable", true);
        entry.set("filtertemplateid", "TPL3");
        entry.set("filtercondition", CONDITION);
        SaveServiceHelper.save(new DynamicObject[]{mapping});
        assertEquals(Collections.singletonList("TPL3"), tpl.get());
        save("bos_printcondition", "billnumber", form, "condition", complexSetting("TPL4"));
        assertEquals(Collections.singletonList("TPL4"), tpl.get());
    }

    /**
     * The user setting supplies values when no mapping exists; hsavepage true counts but vsavepage
     * given as the string true reads as false. Once a dhc_mybillpsmapping for the form and user
     * exists, its printlang and vsavepage take over.
     */
    @Test
    void settingsComeFromTheMappingElseTheUserSetting() {
        save("bos_userconfig", "user", 2L, "key", "er_settings_printsetting", "setting",
                "{\"printlang\":\"en_US\",\"hsavepage\":true,\"vsavepage\":\"true\",\"pagenumtype\":\"1\"}");
        PrintSettingInfo info = BillPrintServiceHelper.getTplSettingInfo("er_settings");
        assertEquals("en_US", info.getPrintLang());
        assertTrue(info.getHorEconomizePaper());
        assertFalse(info.getVerEconomizePaper());
        assertEquals("1", info.getPageNumType());

        save("dhc_mybillpsmapping", "billno", "er_settings", "creator", 2L, "printlang", "zh_CN", "vsavepage", true);
        info = BillPrintServiceHelper.getTplSettingInfo("er_settings");
        assertEquals("zh_CN", info.getPrintLang());
        assertTrue(info.getVerEconomizePaper());
    }

    @Test
    void previewUrlsForNewAndOldTemplates() {
        RecordingFormView view = new RecordingFormView();
        List<Object> ids = Collections.singletonList(7L);
        // A new template, flagged true, yields a download.do URL with a numeric task id and an
        // attachment id ending in -TPL2; an old one yields the view's page id, the template number
        // and pks; no template gives the empty string.
        String newUrl = BillPrintServiceHelper.getPrintPreviewURL(new PrintSettingInfo(), new PrintTplInfo("TPL2", "tpl_2", true), BILL, ids, view);
        assertTrue(newUrl.matches(".*/api/print/download\\.do\\?taskId=\\d+&attachId=\\d+-TPL2"), newUrl);
        String oldUrl = BillPrintServiceHelper.getPrintPreviewURL(null, new PrintTplInfo("TPL1", "tpl_1", false), BILL, ids, view);
        assertTrue(oldUrl.contains("pageId=" + view.getPageId()) && oldUrl.contains("template=tpl_1") && oldUrl.contains("pks=7"));
        assertEquals("", BillPrintServiceHelper.getPrintPreviewURL(null, null, BILL, ids, view));
    }

    @Test
    void templateListsAreNamedCachedAndShownInCombos() {
        save("bos_formmeta", "id", "FM_TPL", "number", "er_tplform", "entityid", "FM_TPL");
        save("bos_formmeta", "id", "FM_OLDTPL", "number", "old_tpl", "name", "Old form");
        save("bos_printtemplate", "id", "TPL1", "number", "tpl_1", "type", "A", "name", "Classic");
        // Enabled rows TPL1, TPL2 and FM_OLDTPL are listed, named from bos_printtemplate or, for
        // FM_OLDTPL, from bos_formmeta; TPL3 is disabled and left out.
        save("bos_manageprinttpl", "billformid", "er_tplform", "enable", "1", "printtplid", "TPL1");
        save("bos_manageprinttpl", "billformid", "er_tplform", "enable", "1", "printtplid", "TPL2");
        save("bos_manageprinttpl", "billformid", "er_tplform", "enable", "0", "printtplid", "TPL3");
        save("bos_manageprinttpl", "billformid", "er_tplform", "enable", "1", "printtplid", "FM_OLDTPL");

        Map<String, String> all = new LinkedHashMap<>();
        all.put("TPL1", "Classic");
        all.put("TPL2", "New");
        all.put("FM_OLDTPL", "Old form");
        assertEquals(all, BillPrintServiceHelper.getNewTemplates("er_tplform", true));
        // With false, TPL2 is left out.
        assertFalse(BillPrintServiceHelper.getNewTemplates("er_tplform", false).containsKey("TPL2"));

        RecordingFormView view = new RecordingFormView();
        // The first call fills the view's cache for tpl_ and the form; the second returns the
        // cached map although TPL5 was enabled in between.
        assertEquals(all, BillPrintServiceHelper.getCacheTemplates(view, "tpl_", "er_tplform"));
        save("bos_manageprinttpl", "billformid", "er_tplform", "enable", "1", "printtplid", "TPL5");
        assertEquals(all, BillPrintServiceHelper.getCacheTemplates(view, "tpl_", "er_tplform"));

        view.controls.put("template", new ComboEdit("template"));
        // Items follow the map's order with the id as value and the name as caption: index 1 is
        // TPL2 New, index 2 FM_OLDTPL.
        BillPrintServiceHelper.initDefaultCombo(view, "template", all);
        ComboEdit combo = (ComboEdit) view.getControl("template");
        assertEquals("FM_OLDTPL", combo.getComboItems().get(2).getValue());
        assertEquals("New", combo.getComboItems().get(1).getCaption().getLocaleValue());
    }

    @Test
    void dialogsAndPreviewForms() {
        RecordingFormView view = new RecordingFormView();
        RecordingFormView parent = new RecordingFormView();
        // pkIds travel as a JSON array string, here [1,2].
        BillPrintServiceHelper.showPrinting(new Object[]{1L, 2L}, view);
        assertEquals("dhc_printing", view.shownForms.get(0).getFormId());
        assertEquals("[1,2]", view.shownForms.get(0).getCustomParam("pkIds"));
        BillPrintServiceHelper.showPrintSelect(BILL, view, 3L);
        assertEquals(BILL, view.shownForms.get(1).getCustomParam("formId"));
        // The result form opens on the parent view passed in.
        BillPrintServiceHelper.showPrintResult(Collections.singletonList("x"), view, parent);
        assertEquals("dhc_printresult", parent.shownForms.get(0).getFormId());

        // openForm with a parent shows bos_printpreview there with the URL as src, and the view
        // records the parent twice among its sent actions; without a parent the preview opens on
        // the view itself.
        view.mainView = new RecordingFormView();
        BillPrintServiceHelper.openForm(view, parent, "http://localhost/a.pdf");
        assertEquals("bos_printpreview", parent.shownForms.get(1).getFormId());
        assertEquals("http://localhost/a.pdf", parent.shownForms.get(1).getCustomParam("src"));
        assertEquals(Arrays.asList(parent, parent), view.sentActions);
        BillPrintServiceHelper.openForm(view, "http://localhost/b.pdf");
        assertEquals("bos_printpreview", view.shownForms.get(2).getFormId());
    }
}
