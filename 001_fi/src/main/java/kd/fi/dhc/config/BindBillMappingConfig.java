/*
 * Keeps two fixed lookups filled once in a static block: from a "dhc" layout number to its source
 * bill form number, and the reverse. The two maps hold the same eleven pairs inverted, so adding
 * or changing a pair on one side without the other breaks the round trip between layout and bill.
 */
package kd.fi.dhc.config;

import java.util.HashMap;
import java.util.Map;

public class BindBillMappingConfig {

    private static Map<String, String> bindBillLayoutMap = new HashMap<>(36);
    private static Map<String, String> bindBillMap = new HashMap<>(36);

    static {
        bindBillLayoutMap.put("dhc_arfinbill_layout", "ar_finarbill");
        bindBillLayoutMap.put("dhc_apfinbill_layout", "ap_finapnbill");
        bindBillLayoutMap.put("dhc_arbusbill_layout", "ar_busbill");
        bindBillLayoutMap.put("dhc_apbusbill_layout", "ap_busbill");
        bindBillLayoutMap.put("dhc_appayapply_layout", "ap_payapply");
        bindBillLayoutMap.put("dhc_apinvoice_layout", "ap_invoice");
        bindBillLayoutMap.put("dhc_arinvoice_layout", "ar_invoice");
        bindBillLayoutMap.put("dhc_facardfin_layout", "fa_card_fin");
        bindBillLayoutMap.put("dhc_faclearbill_layout", "fa_clearbill");
        bindBillLayoutMap.put("dhc_change_dept_layout", "fa_change_dept");
        // Unlike the other keys, this one has no "_layout" suffix, and its reverse entry below
        // uses the same value.
        bindBillLayoutMap.put("dhc_asset_devalue", "fa_asset_devalue");


        bindBillMap.put("ar_finarbill", "dhc_arfinbill_layout");
        bindBillMap.put("ap_finapnbill", "dhc_apfinbill_layout");
        bindBillMap.put("ar_busbill", "dhc_arbusbill_layout");
        bindBillMap.put("ap_busbill", "dhc_apbusbill_layout");
        bindBillMap.put("ap_payapply", "dhc_appayapply_layout");
        bindBillMap.put("ap_invoice", "dhc_apinvoice_layout");
        bindBillMap.put("ar_invoice", "dhc_arinvoice_layout");
        bindBillMap.put("fa_card_fin", "dhc_facardfin_layout");
        bindBillMap.put("fa_clearbill", "dhc_faclearbill_layout");
        bindBillMap.put("fa_change_dept", "dhc_change_dept_layout");
        bindBillMap.put("fa_asset_devalue", "dhc_asset_devalue");
    }

    /**
     * Returns null when the layout number is not registered.
     */
    public static String getBindBillLayoutMap(String layout_number) {
        return bindBillLayoutMap.get(layout_number);
    }

    /**
     * Takes a bill form number and returns its layout number, or null when the form is not bound.
     */
    public static String getBindBillMap(String form_number) {
        return bindBillMap.get(form_number);
    }


}
