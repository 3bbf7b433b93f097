/*
 * Chooses a print template for business bills and turns that choice into a PDF preview for the
 * user. getTpl tries five sources in order and stops at the first that yields templates for the
 * bill: print conditions, the user's own bill mapping record, the user's complex and per-bill-type
 * print settings, the user's default template setting, and finally the enabled preference scheme
 * or the template management tool's default. In batch mode each source's per-bill result is kept
 * in the view's page cache under a prefix plus the form id, and it is recomputed when isOnePrint
 * is true. getPrintPreviewURL renders through either the new print engine or the platform PDF
 * helper, and openForm and the dialog helpers show the outcome. Template lists for combo boxes are
 * built by getNewTemplates and cached per page by getCacheTemplates.
 */
package kd.fi.dhc.helper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.business.scheme.dao.PrintConditionDao;
import kd.bos.print.business.scheme.entity.ComplexSettingItem;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.service.ITimeService;
import kd.bos.service.IUserService;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.PrintServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.bos.template.orgctrl.service.PrintTemplateServiceFactory;
import kd.bos.template.orgctrl.utils.ParamUtils;
import kd.bos.url.UrlService;
import kd.fi.dhc.mircoservice.pojo.dto.mybillprint.PrintSettingInfo;
import kd.fi.dhc.mircoservice.pojo.dto.mybillprint.PrintTplInfo;

/**
 * 单据套打帮助类
 */
public class BillPrintServiceHelper {
    /**
     * 打印模板ID
     */
    public static final String F_TEMPLATE_ID = "templateid";

    /**
     * 打印模板Number
     */
    public static final String F_TEMPLATE_NUMBER = "templatenumber";

    /**
     * 打印预览
     *
     * @param pageId         页面id，确保同一个窗口
     * @param formId         表单id
     * @param templateFormId 模板formid
     * @param pks            需要打印的单据id
     * @return pdf地址
     */
    public static String printPreview(String pageId, String formId, String templateFormId, Object[] pks) {
        // getPrintPreviewURL passes a template number as templateFormId here, for templates whose
        // new-template flag is false.
        return PrintServiceHelper.createPdfUrl(pageId, formId, templateFormId, pks);
    }

    /**
     * 获取模板编码
     *
     * @param ids 模板id集合
     * @return 模板编码
     */
    private static Map<String, String> getTemplateFromNumber(List<String> ids) {
        // Loads every requested template through the cache in one query. The returned map is keyed
        // by primary key, so each key is cast to String and paired with the template's number,
        // e.g. {"t1" -> "TPL_001"}.
        Map<Object, DynamicObject> templateFrom =
                BusinessDataServiceHelper.loadFromCache("bos_printtemplate", new QFilter[]{new QFilter("id", "in", ids)});
        Map<String, String> numberMap = new HashMap<>(4);
        for (Map.Entry<Object, DynamicObject> entry : templateFrom.entrySet()) {
            numberMap.put((String)entry.getKey(), entry.getValue().getString("number"));
        }
        return numberMap;
    }

    /**
     * 加载打印设置
     *
     * @param configKey 配置key
     * @return 打印设置
     */
    private static Map<String, Object> loadPrintSetting(String configKey) {
        // Returns an empty map when the current user has no stored value for configKey. Otherwise
        // the stored JSON text is parsed into a map, so nested values keep whatever shape the
        // parser produces.
        Map<String, Object> printSetting = new HashMap<>();
        long userId = RequestContext.get().getCurrUserId();
        String settingData = UserConfigServiceHelper.getSetting(userId, configKey);
        if (StringUtils.isNotBlank(settingData)) {
            printSetting = (Map<String, Object>)SerializationUtils.fromJsonString(settingData, Map.class);
        }
        return printSetting;
    }

    /**
     * 只有一张，直接走流程
     *
     * @param dynamicObjects 查询的数据
     * @param view           视图
     */
    public static void onlyOnePrint(DynamicObject[] dynamicObjects, IFormView view) {
        // Only the first row is read, so callers must pass at least one element. The row carries
        // the target form id under "billnew.id", plus the bill's id and number.
        DynamicObject dy = dynamicObjects[0];
        //获取表单ID、单据ID、单据编号
        String formId = dy.getString("billnew.id");
        // The settings hold language, page numbering and paper saving. They are used only if
        // exactly one template is found.
        PrintSettingInfo printSettingInfo = BillPrintServiceHelper.getTplSettingInfo(formId);
        List<String> noTplIds = new ArrayList<String>(8);
        long billId = dy.getLong("billid");
        String billNo = dy.getString("billno");
        // isOnePrint is true, so every template source is recomputed instead of read from the page
        // cache, and the id set holds only this bill.
        List<PrintTplInfo> tpl = getTpl(view, formId, billId, new HashSet<>(Collections.singletonList(billId)), true);
        // No source produced a template. The bill number goes into a localized message, and the
        // result dialog offers to jump to print settings.
        if (CollectionUtils.isEmpty(tpl)) {
            noTplIds.add(
                    String.format(ResManager.loadKDString("%s：打印模板不存在。", "MyBillPrintingProcess_0",
                            "fi-dhc-formplugin"), billNo));
            showPrintResult(noTplIds, view);
            return;
        }
        // Several templates matched, so the choice is handed to the template selection dialog
        // together with this bill's id, and no preview is made here.
        if (tpl.size() > 1) {
            showPrintSelect(formId, view, billId);
            return;
        }
        PrintTplInfo tplInfo = tpl.get(0);
        // Exactly one template matched. The URL comes from the print engine or from the platform
        // PDF helper, depending on the template's new-template flag.
        String pdfURL = getPrintPreviewURL(printSettingInfo, tplInfo, formId, Collections.singletonList(billId), view);
        // A blank URL means no preview was produced, so only a tip is shown and nothing is opened.
        if (StringUtils.isBlank(pdfURL)) {
            view.showTipNotification(ResManager
                    .loadKDString("打印预览失败。", "MyBillListPlugin_11",
                            "fi-dhc-formplugin"));
            return;
        }
        view.showSuccessNotification(ResManager.loadKDString("打印预览成功。", "MyBillListPlugin_12", "fi-dhc-formplugin"));
        // Opens the PDF in a new main tab when the view has a main view, otherwise through
        // openUrl.
        openForm(view, pdfURL);
    }

    /**
     * 弹出打印中界面
     *
     * @param ids  需要打印的数据
     * @param view 当前视图
     */
    public static void showPrinting(Object[] ids, IFormView view) {
        // Opens the printing form modally. The ids travel as a JSON array in the "pkIds" custom
        // parameter, e.g. [1001,1002], so the receiving form must parse them back.
        FormShowParameter param = new FormShowParameter();
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setFormId("dhc_printing");
        param.setCustomParam("pkIds", SerializationUtils.toJsonString(Arrays.asList(ids)));
        view.showForm(param);
    }

    /**
     * 弹出选择模板界面
     *
     * @param formId 表单id
     * @param view   当前视图
     * @param billId 当前操作对应的单据id
     */
    public static void showPrintSelect(String formId, IFormView view, long billId) {
        // The modal selection form receives the form id, a localized prompt and the bill id as
        // custom parameters.
        FormShowParameter param = new FormShowParameter();
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setFormId("dhc_selecttemplate");
        // 当前选中单据对应的formId
        param.setCustomParam("formId", formId);
        param.setCustomParam("text", ResManager
                .loadKDString("当前单据匹配多个模板，请选择一个模板打印。", "MyBillPrintingProcess_1",
                        "fi-dhc-formplugin"));
        // 存入当前选中单据的id
        param.setCustomParam("billId", billId);
        view.showForm(param);
    }

    /**
     * 根据formId获取打印设置
     *
     * @param formId 表单ID
     * @return 打印设置
     */
    private static Map<String, Object> getPrintSetting(String formId) {
        // The user config key is the form id plus "_printsetting", e.g. "abc_bill_printsetting".
        // getUserSetting reads the same key, so this JSON feeds both template lookup and output
        // settings.
        String configKey = formId + "_printsetting";
        Map<String, Object> printSetting = new HashMap<>();
        long userId = RequestContext.get().getCurrUserId();
        String settingData = UserConfigServiceHelper.getSetting(userId, configKey);
        if (StringUtils.isNotBlank(settingData)) {
            printSetting = (Map<String, Object>)SerializationUtils.fromJsonString(settingData, Map.class);
        }
        return printSetting;
    }

    /**
     * 打印方案
     *
     * @param formId 菜单表单ID
     * @return 打印方案
     */
    private static DynamicObject getEnableScheme(String formId) {
        // Returns null when no enabled preference scheme exists for the form.
        DynamicObject scheme = null;
        QFilter[] filters = new QFilter[]{new QFilter("billformid", "=", formId),
                new QFilter("ispreference", "=", Boolean.TRUE),
                new QFilter("enable", "=", Boolean.TRUE)};
        Map<Object, DynamicObject> schemes = BusinessDataServiceHelper.loadFromCache("bos_printingscheme", filters);
        if (!schemes.isEmpty()) {
            // If several schemes match, the first value in the cache map's iteration order is
            // taken.
            Optional<DynamicObject> firstScheme = schemes.values().stream().findFirst();
            if (firstScheme.isPresent()) {
                scheme = firstScheme.get();
            }
        }
        return scheme;
    }

    /**
     * 打印模板管理工具设置的默认模板
     *
     * @param formId 菜单表单ID
     * @return 打印模板ID
     */
    private static String getDefaulttplInManangeTool(String formId) {
        // Returns "" rather than null when the management tool has no enabled default for the
        // form, so callers can test the result with isBlank.
        String tplId = "";
        QFilter[] qFilters = new QFilter[]{
                new QFilter("billformid", "=", formId),
                new QFilter("isdefault", "=", Boolean.TRUE),
                new QFilter("enable", "=", Boolean.TRUE)
        };
        // queryOne reads only the linked template id, through the "printtplid.id" path.
        DynamicObject defaultObj = QueryServiceHelper.queryOne("bos_manageprinttpl", "printtplid.id", qFilters);
        if (defaultObj != null) {
            tplId = (String)defaultObj.get("printtplid.id");
        }
        return tplId;
    }

    /**
     * 获取包含单据类型的单据类型
     *
     * @param billFormId 表单id
     * @return BillEntityType
     */
    private static BillEntityType getContainBillType(String billFormId) {
        // The cast assumes the form's entity is a bill entity. The result is used by
        // isContainBillType and by the bill-type matching in getBillSettingTpl.
        return (BillEntityType)EntityMetadataCache.getDataEntityType(billFormId);
    }

    /**
     * 判断是否存在单据类型字段
     *
     * @param billFormId 表单id
     * @return 是否
     */
    private static boolean isContainBillType(String billFormId) {
        // A missing entity type yields false.
        BillEntityType containBillType = getContainBillType(billFormId);
        if (Objects.isNull(containBillType)) {
            return false;
        }
        // A form counts as having a bill type field when its entity names a non-blank bill type
        // field key.
        return StringUtils.isNotBlank(containBillType.getBillType());
    }

    /**
     * 获取打印模板
     * ①条件模板  ②单据设置  ③全局设置 ④默认打印模板设置 ⑤方案或模板管理工具
     *
     * @param view       视图
     * @param formId     表单id
     * @param billId     单据id
     * @param billIds    单据id集合
     * @param isOnePrint 是否单单打印
     * @return 打印模板ID
     */
    public static List<PrintTplInfo> getTpl(IFormView view, String formId, long billId, Set<Long> billIds, boolean isOnePrint) {
        // The result holds one PrintTplInfo per template id, each stamped with billId. An empty
        // list means no source supplied a usable template.
        List<PrintTplInfo> printTplInfos = new ArrayList<>(8);
        // tplId is assigned only by the last two stages, so the blank checks before the earlier
        // stages always pass. The order of stages is therefore decided by the early returns.
        String tplId = "";
        // Stage maps are keyed by the bill id as text, e.g. 1001 becomes "1001".
        String billStr = String.valueOf(billId);
        // 先取条件模板
        Map<String, Object> conditionTpl = getConditionTpl(view, formId, billIds, isOnePrint);
        if (!CollectionUtils.isEmpty(conditionTpl)) {
            Set<String> strings = new HashSet<>(8);
            Object arr = conditionTpl.get(billStr);
            // The value is a HashSet when the map was built in this call, but it may be a list
            // when the map was read back from the JSON page cache, so both branches are needed.
            // Any other type leaves the set empty.
            if (Objects.nonNull(arr)) {
                // 如果是ArrayList
                if (arr instanceof ArrayList) {
                    strings = new HashSet<>(((ArrayList<String>)arr));
                } else if (arr instanceof HashSet) {
                    //否则转HashSet
                    strings = (HashSet<String>)arr;
                }
            }
            // Once this bill has a non-empty set, the method returns even if every id below is
            // skipped. Later stages are then not tried, and the list may come back empty.
            if (!CollectionUtils.isEmpty(strings)) {
                for (String tpl : strings) {
                    // Blank ids and the literal text "null" are skipped.
                    if (StringUtils.isBlank(tpl) || ("null").equalsIgnoreCase(tpl)) {
                        continue;
                    }
                    // An id with no row in the template metadata table gives a blank number and is
                    // dropped.
                    String tplNumber = getTplNumById(tpl);
                    if (StringUtils.isBlank(tplNumber)) {
                        continue;
                    }
                    // The new-template flag later decides whether getPrintPreviewURL uses the
                    // print engine or the platform PDF helper.
                    Boolean newTpl = BosPrintServiceHelper.isNewTpl(tplNumber);
                    PrintTplInfo printTplInfo = new PrintTplInfo(tpl, tplNumber, newTpl);
                    printTplInfo.setBillId(billId);
                    printTplInfos.add(printTplInfo);
                }
                return printTplInfos;
            }
        }
        // 再取单据设置
        if (StringUtils.isBlank(tplId)) {
            // Stage 2 uses the current user's own mapping record for this form, with its filter
            // entries and default template.
            Map<String, Object> billSettingTpl = getBillSettingTpl(view, formId, billIds, isOnePrint);
            if (!CollectionUtils.isEmpty(billSettingTpl)) {
                Set<String> strings = new HashSet<>(8);
                Object arr = billSettingTpl.get(billStr);
                if (Objects.nonNull(arr)) {
                    // 如果是ArrayList
                    if (arr instanceof ArrayList) {
                        strings = new HashSet<>(((ArrayList<String>)arr));
                    } else if (arr instanceof HashSet) {
                        //否则转HashSet
                        strings = (HashSet<String>)arr;
                    }
                }
                if (!CollectionUtils.isEmpty(strings)) {
                    for (String tpl : strings) {
                        if (StringUtils.isBlank(tpl) || ("null").equalsIgnoreCase(tpl)) {
                            continue;
                        }
                        String tplNumber = getTplNumById(tpl);
                        if (StringUtils.isBlank(tplNumber)) {
                            continue;
                        }
                        Boolean newTpl = BosPrintServiceHelper.isNewTpl(tplNumber);
                        PrintTplInfo printTplInfo = new PrintTplInfo(tpl, tplNumber, newTpl);
                        printTplInfo.setBillId(billId);
                        printTplInfos.add(printTplInfo);
                    }
                    return printTplInfos;
                }
            }
        }
        // 全局设置可能存在多个
        if (StringUtils.isBlank(tplId)) {
            // Stage 3 uses the user's complex settings and per-bill-type base settings from user
            // config.
            Map<String, Object> settingTpl = getSettingTpl(view, formId, billIds, isOnePrint);
            if (!CollectionUtils.isEmpty(settingTpl)) {
                Set<String> strings = new HashSet<>(8);
                Object arr = settingTpl.get(billStr);
                if (Objects.nonNull(arr)) {
                    // 如果是ArrayList
                    if (arr instanceof ArrayList) {
                        strings = new HashSet<>(((ArrayList<String>)arr));
                    } else if (arr instanceof HashSet) {
                        //否则转HashSet
                        strings = (HashSet<String>)arr;
                    }
                }
                if (!CollectionUtils.isEmpty(strings)) {
                    for (String tpl : strings) {
                        if (StringUtils.isBlank(tpl) || ("null").equalsIgnoreCase(tpl)) {
                            continue;
                        }
                        String tplNumber = getTplNumById(tpl);
                        if (StringUtils.isBlank(tplNumber)) {
                            continue;
                        }
                        Boolean newTpl = BosPrintServiceHelper.isNewTpl(tplNumber);
                        PrintTplInfo printTplInfo = new PrintTplInfo(tpl, tplNumber, newTpl);
                        printTplInfo.setBillId(billId);
                        printTplInfos.add(printTplInfo);
                    }
                    return printTplInfos;
                }
            }
        }
        // Stage 4 takes one template id from the user's default template setting.
        if (StringUtils.isBlank(tplId)) {
            // 从默认打印模板设置获取
            tplId = getDefaultTemplateId(view, formId, isOnePrint);
        }
        // Stage 5 takes the enabled preference scheme's default template, or else the management
        // tool's default.
        if (StringUtils.isBlank(tplId)) {
            // 从打印模板管理工具 或方案设置获取
            tplId = getSchemeAndDefaulttpl(view, formId, isOnePrint);
        }
        if (StringUtils.isBlank(tplId)) {
            return printTplInfos;
        }
        // Stages 4 and 5 give at most one template. It is still dropped if its number cannot be
        // found.
        String tplNumber = getTplNumById(tplId);
        if (StringUtils.isBlank(tplNumber)) {
            return printTplInfos;
        }
        Boolean newTpl = BosPrintServiceHelper.isNewTpl(tplNumber);
        PrintTplInfo printTplInfo = new PrintTplInfo(tplId, tplNumber, newTpl);
        printTplInfo.setBillId(billId);
        printTplInfos.add(printTplInfo);
        return printTplInfos;
    }

    /**
     * 从打印模板管理工具 或方案设置获取
     *
     * @param view       视图
     * @param formId     表单id
     * @param isOnePrint 是否单单打印
     * @return 模板id
     */
    private static String getSchemeAndDefaulttpl(IFormView view, String formId, boolean isOnePrint) {
        // In batch mode a non-blank cached id under "SCHEME_" plus the form id is reused, e.g.
        // "SCHEME_abc_bill". Single-bill printing always queries again.
        String cache = view.getPageCache().get("SCHEME_" + formId);
        if (!isOnePrint && StringUtils.isNotBlank(cache)) {
            return cache;
        }
        String dTemplateId = "";
        // 方案
        DynamicObject preferenceScheme = getEnableScheme(formId);
        if (preferenceScheme != null) {
            // The scheme's default template wins. The management tool's default is consulted only
            // when it is blank.
            dTemplateId = Objects.isNull(preferenceScheme.get("defaulttemplate")) ? ""
                    : preferenceScheme.get("defaulttemplate").toString();
        }
        if (StringUtils.isBlank(dTemplateId)) {
            dTemplateId = getDefaulttplInManangeTool(formId);
        }
        // The cache is cleared on a blank result and refreshed otherwise, even in single-bill
        // mode, so later batch calls see the latest lookup.
        if (StringUtils.isBlank(dTemplateId)) {
            view.getPageCache().remove("SCHEME_" + formId);
        } else {
            view.getPageCache().put("SCHEME_" + formId, dTemplateId);
        }
        return dTemplateId;
    }

    /**
     * 从默认打印模板设置获取
     *
     * @param view       视图
     * @param formId     表单id
     * @param isOnePrint 是否单单打印
     * @return 模板id
     */
    private static String getDefaultTemplateId(IFormView view, String formId, boolean isOnePrint) {
        // Follows the same caching rule as the scheme lookup, under the "DEFAULT_" prefix.
        String cache = view.getPageCache().get("DEFAULT_" + formId);
        if (!isOnePrint && StringUtils.isNotBlank(cache)) {
            return cache;
        }
        String dTemplateId = "";
        // The id is the "templateid" value of the user's "_printsetting" config, converted with
        // toString. A missing key or an empty config yields "".
        Map<String, Object> printSetting = getPrintSetting(formId);
        if (!printSetting.isEmpty()) {
            dTemplateId =
                    Objects.isNull(printSetting.get("templateid")) ? "" : printSetting.get("templateid").toString();
        }
        if (StringUtils.isBlank(dTemplateId)) {
            view.getPageCache().remove("DEFAULT_" + formId);
        } else {
            view.getPageCache().put("DEFAULT_" + formId, dTemplateId);
        }
        return dTemplateId;
    }

    /**
     * 获取单据设置
     *
     * @param view       视图
     * @param formId     表单id
     * @param billIds    单据id集合
     * @param isOnePrint 是否单单打印
     * @return <billId, templateId ['',''] >
     */
    private static Map<String, Object> getBillSettingTpl(IFormView view, String formId, Set<Long> billIds, boolean isOnePrint) {
        // The result maps a bill id string to a set of template ids, e.g. {"1001" -> {"t1","t2"}}.
        Map<String, Object> map = new HashMap<>(16);
        String cache = view.getPageCache().get("BILLSETTING_" + formId);
        // Batch mode reuses the map cached under "BILLSETTING_" plus the form id. Its values come
        // back as parsed JSON, not as HashSets.
        if (!isOnePrint && StringUtils.isNotBlank(cache)) {
            map = (Map<String, Object>)SerializationUtils.fromJsonString(cache, Map.class);
            return map;
        }
        long currUserId = RequestContext.get().getCurrUserId();
        // The record is looked up by the form id in its "billno" field and by creator equal to the
        // current user.
        QFilter qFilter = new QFilter("billno", "=", formId);
        qFilter.and("creator", "=", currUserId);
        DynamicObject dynamicObject =
                BusinessDataServiceHelper.loadSingle("dhc_mybillpsmapping", qFilter.toArray());
        // With no record, the cache is cleared and an empty map is returned, so getTpl falls
        // through to stage 3.
        if (Objects.isNull(dynamicObject)) {
            view.getPageCache().remove("BILLSETTING_" + formId);
            return map;
        }
        // The form's entity type is used to build each entry's filter and to name its primary key.
        MainEntityType dt = EntityMetadataCache.getDataEntityType(formId);
        String defaultTpl = dynamicObject.getString("defaulttemplate");
        DynamicObjectCollection userSetting = dynamicObject.getDynamicObjectCollection("entryentity");
        if (!CollectionUtils.isEmpty(userSetting)) {
            // The bill type field key stays "" for forms without a bill type, and every entry then
            // skips the bill type check below.
            boolean isContainBill = isContainBillType(formId);
            String billTypeFieldKey = "";
            if (isContainBill) {
                BillEntityType containBillType = getContainBillType(formId);
                billTypeFieldKey = containBillType.getBillType();
            }
            for (DynamicObject dy : userSetting) {
                // Disabled entries and entries without a filter condition are ignored, so an entry
                // that has only a bill type and a template never matches.
                boolean enable = dy.getBoolean("enable");
                if (!enable) {
                    continue;
                }
                String tplId = dy.getString("filtertemplateid");
                DynamicObject selectBillType = dy.getDynamicObject("billtype");
                String filterConditionStr = dy.getString("filtercondition");
                if (StringUtils.isBlank(filterConditionStr)) {
                    continue;
                }
                // The stored condition JSON becomes a filter built with the view's time and user
                // services. It is combined with an "in" filter on the requested ids, so only
                // requested bills that satisfy the condition are loaded.
                FilterCondition filterCondition =
                        (FilterCondition)SerializationUtils.fromJsonString(filterConditionStr, FilterCondition.class);
                FilterBuilder filterBuilder = new FilterBuilder(dt, filterCondition, true);
                filterBuilder.setTimeService((ITimeService)view.getService(ITimeService.class));
                filterBuilder.setUserService((IUserService)view.getService(kd.bos.print.core.service.IUserService.class));
                filterBuilder.buildFilter(true);
                String pkName = dt.getPrimaryKey().getName();
                QFilter[] filters = new QFilter[]{
                        //过滤条件
                        filterBuilder.getQFilter(),
                        // billIds
                        new QFilter(pkName, "in", billIds)};
                Map<Object, DynamicObject> filterObjs =
                        BusinessDataServiceHelper.loadFromCache(formId, filters);
                Iterator<Map.Entry<Object, DynamicObject>> filterObjsIt = filterObjs.entrySet().iterator();
                while (filterObjsIt.hasNext()) {
                    Map.Entry<Object, DynamicObject> it = filterObjsIt.next();
                    Object key = it.getKey();
                    // Keys are the loaded bills' primary keys and are cast to long, so the form's
                    // primary key must be a long.
                    long billL = (long)key;
                    String billStr = String.valueOf(billL);
                    DynamicObject billDy = it.getValue();
                    // When the entry names a bill type and the form has a bill type field, the
                    // bill's type id must equal the entry's. A mismatch or a missing type adds
                    // nothing, and the continue skips the unconditional add below.
                    Set<String> tplIds = new HashSet<>(8);
                    // 单据类型
                    if (!Objects.isNull(selectBillType)
                            && StringUtils.isNotBlank(billTypeFieldKey)) {
                        DynamicObject billType = billDy.getDynamicObject(billTypeFieldKey);
                        if (billType != null) {
                            Long pkValue = (Long)billType.getPkValue();
                            if (pkValue == selectBillType.getLong("id")) {
                                // Templates accumulate across entries, so a bill matched by two
                                // entries ends up with both ids in one set.
                                Object strings = map.get(billStr);
                                if (Objects.nonNull(strings)) {
                                    tplIds = (HashSet<String>)strings;
                                }
                                // A blank or "null" template id still records the bill, with an
                                // empty set. getTpl treats an empty set as unmatched, but the
                                // record makes the map non-empty, so the default template below is
                                // not applied.
                                if (StringUtils.isNotBlank(tplId) && !("null").equalsIgnoreCase(tplId)) {
                                    tplIds.add(tplId);
                                }
                                map.put(billStr, tplIds);
                            }
                        }
                        continue;
                    }
                    // Entries without a bill type, and all entries on forms without a bill type
                    // field, add their template to every loaded bill.
                    Object strings = map.get(billStr);
                    if (Objects.nonNull(strings)) {
                        tplIds = (HashSet<String>)strings;
                    }
                    if (StringUtils.isNotBlank(tplId) && !("null").equalsIgnoreCase(tplId)) {
                        tplIds.add(tplId);
                    }
                    map.put(billStr, tplIds);
                }
            }
        }
        // The default template applies only when no entry recorded any bill. It is then given to
        // every requested id, e.g. billIds {1001,1002} with default "t9" gives both bills "t9".
        if (CollectionUtils.isEmpty(map) && StringUtils.isNotBlank(defaultTpl)) {
            Set<String> tplIds = new HashSet<>(8);
            for (Long bill : billIds) {
                String billStr = String.valueOf(bill);
                Object strings = map.get(billStr);
                if (Objects.nonNull(strings)) {
                    tplIds = (HashSet<String>)strings;
                }
                tplIds.add(defaultTpl);
                map.put(billStr, tplIds);
            }
            // This fallback result returns before the caching step, so it is rebuilt on each call.
            return map;
        }
        // Only batch mode writes the cache. An empty map removes the entry, so the next batch call
        // recomputes it.
        if (!isOnePrint) {
            if (!CollectionUtils.isEmpty(map)) {
                view.getPageCache().put("BILLSETTING_" + formId, SerializationUtils.toJsonString(map));
            } else {
                view.getPageCache().remove("BILLSETTING_" + formId);
            }
        }
        return map;
    }

    /**
     * 全局设置可能存在多个
     *
     * @param view       视图
     * @param formId     表单id
     * @param billIds    单据id集合
     * @param isOnePrint 是否单单打印
     * @return <billId, templateId ['',''] >
     */
    private static Map<String, Object> getSettingTpl(IFormView view, String formId, Set<Long> billIds, boolean isOnePrint) {
        Map<String, Object> map = new HashMap<>(16);
        // Batch mode reuses the map cached under "SETTING_" plus the form id.
        String cache = view.getPageCache().get("SETTING_" + formId);
        if (!isOnePrint && StringUtils.isNotBlank(cache)) {
            map = (Map<String, Object>)SerializationUtils.fromJsonString(cache, Map.class);
            return map;
        }
        MainEntityType dt = EntityMetadataCache.getDataEntityType(formId);
        Map<String, Object> printSetting = getPrintSetting(formId);
        // "complexsetting" may be stored as a JSON string or as an already parsed structure. Both
        // forms are normalized into ComplexSettingItem objects.
        Object complexSettingJson = printSetting.get("complexsetting");
        Object baseSetting = printSetting.get("basesetting");
        boolean hasEnableComplexSetting = false;
        List<ComplexSettingItem> objs = new ArrayList<>();
        if (!ObjectUtils.isEmpty(complexSettingJson)) {
            if (complexSettingJson instanceof String) {
                objs = SerializationUtils.fromJsonStringToList(complexSettingJson.toString(),
                        ComplexSettingItem.class);
            } else {
                objs = SerializationUtils.fromJsonStringToList(SerializationUtils.toJsonString(complexSettingJson),
                        ComplexSettingItem.class);
            }
            // All remaining work, including base settings and caching, runs only when at least one
            // complex item is enabled. Otherwise an empty map is returned and base settings are
            // never read.
            hasEnableComplexSetting =
                    objs.stream().anyMatch(ComplexSettingItem::isEnable);
        }
        // 设置后存在可用
        Set<Long> haveBillIds = new HashSet<>(8);
        // haveBillIds collects the ids matched by any complex item, so the base settings handle
        // only the rest.
        if (hasEnableComplexSetting) {
            // 过滤出可用的条件
            List<ComplexSettingItem> availableFilterSetting =
                    objs.stream().filter(p -> (p.isEnable() && StringUtils.isNotBlank(p.getFiltertemplateid()))).collect(Collectors.toList());
            // Only enabled items that name a filter template take part.
            if (!availableFilterSetting.isEmpty()) {
                Iterator<ComplexSettingItem> iterator = availableFilterSetting.iterator();
                while (iterator.hasNext()) {
                    ComplexSettingItem item = iterator.next();
                    FilterCondition filterCondition = null;
                    // Each item's condition gets the same string-or-object normalization before
                    // its filter is built.
                    if (item.getFiltercondition() instanceof String) {
                        filterCondition = (FilterCondition)SerializationUtils.fromJsonString(item.getFiltercondition()
                                .toString(), FilterCondition.class);
                    } else {
                        filterCondition =
                                (FilterCondition)SerializationUtils.fromJsonString(SerializationUtils.toJsonString(item.getFiltercondition()), FilterCondition.class);
                    }
                    FilterBuilder filterBuilder = new FilterBuilder(dt, filterCondition, true);
                    filterBuilder.setTimeService((ITimeService)view.getService(ITimeService.class));
                    filterBuilder.setUserService((IUserService)view.getService(kd.bos.print.core.service.IUserService.class));
                    filterBuilder.buildFilter(true);
                    String pkName = dt.getPrimaryKey().getName();
                    QFilter[] filters = new QFilter[]{
                            //过滤条件
                            filterBuilder.getQFilter(),
                            // billIds
                            new QFilter(pkName, "in", billIds)};
                    // Loads the requested bills that satisfy the item's filter. Every match gets
                    // the item's template added to its set, so several matching items give several
                    // templates.
                    Map<Object, DynamicObject> filterObjs =
                            BusinessDataServiceHelper.loadFromCache(formId, filters);
                    if (filterObjs.size() > 0) {
                        List<Object> billIdList = new ArrayList<>(filterObjs.keySet());
                        for (Object bill : billIdList) {
                            long billL = (long)bill;
                            String billStr = String.valueOf(billL);
                            Set<String> tplIds = new HashSet<>(8);
                            Object strings = map.get(billStr);
                            if (Objects.nonNull(strings)) {
                                tplIds = (HashSet<String>)strings;
                            }
                            tplIds.add(item.getFiltertemplateid());
                            map.put(billStr, tplIds);
                            haveBillIds.add(billL);
                        }
                    }
                }
            }
            // Base settings map a bill type id to its template ids, e.g. rows (bt1,t1), (bt1,t2)
            // and (bt2,t3) give {bt1 -> {t1,t2}, bt2 -> {t3}}.
            Map<String, Set<String>> billtypeAndTpl = new HashMap<>(16);
            boolean isContainBillType = isContainBillType(formId);
            // Runs only for forms with a bill type field, when some requested bills are still
            // unmatched and base settings exist.
            if (isContainBillType && (haveBillIds.size() < billIds.size()) && !ObjectUtils.isEmpty(baseSetting)) {
                // 去除已经处理好的单据
                billIds.removeAll(haveBillIds);
                // removeAll changes the set passed in by the caller, which afterward holds only
                // the unmatched ids, e.g. {1,2,3} minus matched {1,2} leaves {3}. Each base row is
                // read as a map with string "billtypeid" and "templateid" values.
                List<Map<String, Object>> baseEntity = (List<Map<String, Object>>)baseSetting;
                if (baseEntity != null && !baseEntity.isEmpty()) {
                    Iterator<Map<String, Object>> baseEntityIterator = baseEntity.iterator();
                    while (baseEntityIterator.hasNext()) {
                        Map<String, Object> map0 = baseEntityIterator.next();
                        String billtypeid = (String)map0.get("billtypeid");
                        String templateid = (String)map0.get("templateid");
                        Set<String> tplIds = new HashSet<>(8);
                        Set<String> strings = billtypeAndTpl.get(billtypeid);
                        if (!CollectionUtils.isEmpty(strings)) {
                            tplIds = strings;
                        }
                        tplIds.add(templateid);
                        billtypeAndTpl.put(billtypeid, tplIds);
                    }
                }
                // 基本设置：按单据类型匹配模板
                if (!CollectionUtils.isEmpty(billtypeAndTpl)) {
                    BillEntityType billDT =
                            (BillEntityType)EntityMetadataCache.getDataEntityType(formId);
                    String billTypeFieldKey = billDT.getBillType();
                    // The remaining bills are loaded by id alone, without any condition filter.
                    QFilter[] filters = new QFilter[]{
                            // billIds
                            new QFilter(dt.getPrimaryKey().getName(), "in", billIds)};
                    Map<Object, DynamicObject> filterObjs =
                            BusinessDataServiceHelper.loadFromCache(formId, filters);
                    Iterator<Map.Entry<Object, DynamicObject>> filterObjsIt = filterObjs.entrySet().iterator();
                    while (filterObjsIt.hasNext()) {
                        Map.Entry<Object, DynamicObject> it = filterObjsIt.next();
                        Object key = it.getKey();
                        DynamicObject dynamicObject = it.getValue();
                        if (StringUtils.isNotBlank(billTypeFieldKey)) {
                            DynamicObject billType = dynamicObject.getDynamicObject(billTypeFieldKey);
                            if (billType != null) {
                                // The bill's type primary key is turned into text to match the
                                // string ids of the base settings. A type with no base row stores
                                // null, which getTpl treats as no entry.
                                String billTypeId = billType.getPkValue() + "";
                                long keyId = (long)key;
                                map.put(String.valueOf(keyId), billtypeAndTpl.get(billTypeId));
                            }
                        }
                    }
                }
            }
            // Batch mode caches a non-empty result and otherwise clears the entry. This step sits
            // inside the enabled-complex-settings branch, so without such an item the cache is
            // left as it is.
            if (!isOnePrint) {
                if (!CollectionUtils.isEmpty(map)) {
                    view.getPageCache().put("SETTING_" + formId, SerializationUtils.toJsonString(map));
                } else {
                    view.getPageCache().remove("SETTING_" + formId);
                }
            }
        }
        return map;
    }

    /**
     * 获取条件模板
     *
     * @param view       视图
     * @param formId     表单id
     * @param billIds    单据id集合
     * @param isOnePrint 是否单单打印
     * @return <billId, templateId ['',''] >
     */
    private static Map<String, Object> getConditionTpl(IFormView view, String formId, Set<Long> billIds, boolean isOnePrint) {
        Map<String, Object> map = new HashMap<>(16);
        // Batch mode reuses the map cached under "CONDITION_" plus the form id.
        String cache = view.getPageCache().get("CONDITION_" + formId);
        if (!isOnePrint && StringUtils.isNotBlank(cache)) {
            map = (Map<String, Object>)SerializationUtils.fromJsonString(cache, Map.class);
            return map;
        }
        // Print conditions are looked up by the form id. An empty result or a null "condition"
        // returns an empty map without touching the cache.
        Map<String, Object> conditionMap = PrintConditionDao.getPrintConditionByBillNumber(formId);
        if (conditionMap.isEmpty() || conditionMap.get("condition") == null) {
            return map;
        }
        Object conditionObj = conditionMap.get("condition");
        // A blank condition stores a null value under the cache key and returns an empty map.
        if (StringUtils.isBlank(conditionObj)) {
            view.getPageCache().put("CONDITION_" + formId, null);
            return map;
        }
        MainEntityType dt = EntityMetadataCache.getDataEntityType(formId);
        List<ComplexSettingItem> objs =
                SerializationUtils.fromJsonStringToList(conditionObj.toString(), ComplexSettingItem.class);
        // 过滤出可用的条件
        List<ComplexSettingItem> availableFilterSetting =
                objs.stream().filter(p -> (p.isEnable() && StringUtils.isNotBlank(p.getFiltertemplateid()))).collect(
                        Collectors.toList());
        for (ComplexSettingItem cps : availableFilterSetting) {
            String filtertemplateid = cps.getFiltertemplateid();
            Object filtercondition = cps.getFiltercondition();
            int filtertype = cps.getFiltertype();
            // Only items with a non-blank condition and a filtertype of 1 are evaluated, and other
            // filter types are skipped.
            if (StringUtils.isNotBlank(filtercondition) && filtertype == 1) {
                FilterCondition filterCondition;
                if (filtercondition instanceof String) {
                    filterCondition = (FilterCondition)SerializationUtils.fromJsonString(
                            filtercondition.toString(), FilterCondition.class);
                } else {
                    filterCondition = (FilterCondition)SerializationUtils.fromJsonString(
                            SerializationUtils.toJsonString(filtercondition), FilterCondition.class);
                }
                FilterBuilder filterBuilder = new FilterBuilder(dt, filterCondition, true);
                // Unlike the user-setting stages, the filter here gets newly constructed time and
                // user services instead of the view's.
                filterBuilder.setTimeService(new TimeService());
                filterBuilder.setUserService(new UserService());
                filterBuilder.buildFilter(true);
                String pkName = dt.getPrimaryKey().getName();
                QFilter[] filters = new QFilter[]{
                        //过滤条件
                        filterBuilder.getQFilter(),
                        // billIds
                        new QFilter(pkName, "in", billIds)};
                // Each matching bill collects the item's template. Overlapping conditions
                // therefore give a bill several templates, and onlyOnePrint then asks the user to
                // choose one.
                Map<Object, DynamicObject> filterObjs =
                        BusinessDataServiceHelper.loadFromCache(formId, filters);
                if (filterObjs.size() > 0) {
                    List<Object> billIdList = new ArrayList<>(filterObjs.keySet());
                    for (Object bill : billIdList) {
                        long billL = (long)bill;
                        String billStr = String.valueOf(billL);
                        Set<String> tplIds = new HashSet<>(8);
                        Object strings = map.get(billStr);
                        if (Objects.nonNull(strings)) {
                            tplIds = (HashSet<String>)strings;
                        }
                        tplIds.add(filtertemplateid);
                        map.put(billStr, tplIds);
                    }
                }
            }
        }
        if (!isOnePrint) {
            if (!CollectionUtils.isEmpty(map)) {
                view.getPageCache().put("CONDITION_" + formId, SerializationUtils.toJsonString(map));
            } else {
                view.getPageCache().remove("CONDITION_" + formId);
            }
        }
        return map;
    }

    /**
     * 获取打印相关设置
     *
     * @param formId 表单ID
     * @return 打印设置
     */
    public static PrintSettingInfo getTplSettingInfo(String formId) {
        // The user's mapping record for the form takes priority. When it exists, its language,
        // page numbering, separation and paper-saving flags are copied and user config is not
        // read.
        long currUserId = RequestContext.get().getCurrUserId();
        QFilter qFilter = new QFilter("billno", "=", formId);
        qFilter.and("creator", "=", currUserId);
        PrintSettingInfo printSettingInfo = new PrintSettingInfo();
        DynamicObject dynamicObject =
                BusinessDataServiceHelper.loadSingleFromCache("dhc_mybillpsmapping", qFilter.toArray());
        if (!Objects.isNull(dynamicObject)) {
            printSettingInfo.setPrintLang(dynamicObject.getString("printlang"));
            printSettingInfo.setPageNumType(dynamicObject.getString("pagenumtype"));
            printSettingInfo.setPageSeparation(dynamicObject.getBoolean("pageseparation"));
            printSettingInfo.setHorEconomizePaper(dynamicObject.getBoolean("hsavepage"));
            printSettingInfo.setVerEconomizePaper(dynamicObject.getBoolean("vsavepage"));
            return printSettingInfo;
        }
        // Without a record, user config fills the settings. If that config is blank too, the
        // object keeps its default field values.
        getUserSetting(formId, currUserId, printSettingInfo);
        return printSettingInfo;
    }

    /**
     * 获取用户打印设置
     *
     * @param formId           表单ID
     * @param currUserId       当前用户ID
     * @param printSettingInfo 打印设置
     */
    private static void getUserSetting(String formId, long currUserId, PrintSettingInfo printSettingInfo) {
        // Reads the same "_printsetting" user config key that getPrintSetting reads.
        String key = formId + "_printsetting";
        String settingData = UserConfigServiceHelper.getSetting(currUserId, key);
        if (StringUtils.isBlank(settingData)) {
            return;
        }
        Map<String, Object> jsonData = (Map<String, Object>)SerializationUtils.fromJsonString(settingData, Map.class);
        Object printLang = jsonData.get("printlang");
        // A blank language falls back to the request's locale as text, e.g. "zh_CN".
        if (StringUtils.isNotBlank(printLang)) {
            printSettingInfo.setPrintLang(printLang + "");
        } else {
            Lang lang = RequestContext.get().getLang();
            printSettingInfo.setPrintLang(lang.getLocale().toString());
        }
        Object hSavePage = jsonData.get("hsavepage");
        // Flags are taken only when stored as booleans. Anything else, including the text "true",
        // becomes false.
        if (!Objects.isNull(hSavePage) && hSavePage instanceof Boolean) {
            printSettingInfo.setHorEconomizePaper((Boolean)hSavePage);
        } else {
            printSettingInfo.setHorEconomizePaper(Boolean.FALSE);
        }
        Object vSavePage = jsonData.get("vsavepage");
        if (!Objects.isNull(vSavePage) && vSavePage instanceof Boolean) {
            printSettingInfo.setVerEconomizePaper((Boolean)vSavePage);
        } else {
            printSettingInfo.setVerEconomizePaper(Boolean.FALSE);
        }
        Object pageNumType = jsonData.get("pagenumtype");
        // pageNumType is converted by string concatenation, so a missing key is stored as the text
        // "null".
        printSettingInfo.setPageNumType(pageNumType + "");
        Object pageSeparation = jsonData.get("pageseparation");
        if (!Objects.isNull(pageSeparation) && pageSeparation instanceof Boolean) {
            printSettingInfo.setPageSeparation((Boolean)pageSeparation);
        } else {
            printSettingInfo.setPageSeparation(false);
        }
    }

    /**
     * 显示打印结果界面
     *
     * @param errorMsg 错误信息
     * @param view     视图
     */
    public static void showPrintResult(List<String> errorMsg, IFormView view) {
        // Opens the result dialog modally with a localized title, a description and the failure
        // messages, one per bill.
        FormShowParameter param = new FormShowParameter();
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setFormId("dhc_printresult");
        param.setCustomParam("title", ResManager
                .loadKDString("打印失败", "MyBillPrintingPlugin_0", "fi-dhc-formplugin"));
        param.setCustomParam("describe", ResManager
                .loadKDString("下列单据打印模板不存在，是否跳转至打印设置页面？", "MyBillPrintingPlugin_2",
                        "fi-dhc-formplugin"));
        param.setCustomParam("errorMsg", errorMsg);
        view.showForm(param);
    }

    /**
     * 显示打印结果界面
     *
     * @param errorMsg   错误信息
     * @param view       视图
     * @param parentView 需要显示该方法的视图
     */
    public static void showPrintResult(List<String> errorMsg, IFormView view, IFormView parentView) {
        // This overload shows the same dialog on parentView, then calls sendFormAction so the
        // parent view's pending action is sent through this view.
        FormShowParameter param = new FormShowParameter();
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setFormId("dhc_printresult");
        param.setCustomParam("title", ResManager
                .loadKDString("打印失败", "MyBillPrintingPlugin_0", "fi-dhc-formplugin"));
        param.setCustomParam("describe", ResManager
                .loadKDString("下列单据打印模板不存在，是否跳转至打印设置页面？", "MyBillPrintingPlugin_2",
                        "fi-dhc-formplugin"));
        param.setCustomParam("errorMsg", errorMsg);
        parentView.showForm(param);
        view.sendFormAction(parentView);
    }

    /**
     * 计算打印预览URL
     *
     * @param printSettingInfo 打印配置信息
     * @param tplInfo          打印模板信息
     * @param formId           表单ID
     * @param billIds          单据ID集合
     * @param view             视图
     * @return 打印预览URL
     */
    public static String getPrintPreviewURL(PrintSettingInfo printSettingInfo, PrintTplInfo tplInfo, String formId,
                                            List<Object> billIds, IFormView view) {
        String pdfURL = "";
        // A missing template gives "", which callers treat as a failed preview.
        if (Objects.isNull(tplInfo)) {
            return pdfURL;
        }
        // New-engine templates are printed into an attachment right away. Other templates use the
        // platform PDF URL built from the template number.
        if (tplInfo.getNewTpl()) {
            PrintWork printWork = new PrintWork();
            // Without settings, the print work keeps the engine's defaults.
            if (!Objects.isNull(printSettingInfo)) {
                printWork.setPrintLang(printSettingInfo.getPrintLang());
                printWork.setHorEconomizePaper(printSettingInfo.getHorEconomizePaper());
                printWork.setVerEconomizePaper(printSettingInfo.getVerEconomizePaper());
                printWork.setPageSeparation(printSettingInfo.isPageSeparation());
            }
            // One task covers all bill ids with the chosen template, printed as a "billForm".
            PrintTask task = new PrintTask();
            task.setTplId(tplInfo.getTplId());
            task.setPkIds(billIds);
            task.setFormId(formId);
            task.setPrintType("billForm");
            printWork.setTaskList(Stream.of(task).collect(Collectors.toList()));
            PrtAttach prtAttach = BosPrintServiceHelper.execPrint(printWork);
            // The URL points at the first attachment of the print result, e.g. the domain URL plus
            // "/api/print/download.do?taskId=T1&attachId=A1".
            pdfURL = UrlService.getDomainContextUrl() + String
                    .format("/api/print/download.do?taskId=%s&attachId=%s", prtAttach.getTaskId(),
                            prtAttach.getAttachDetail().get(0).getAttachId());
        } else {
            // The other path uses the view's page id and passes the template number in the
            // helper's template form id argument.
            pdfURL = printPreview(view.getPageId(), formId, tplInfo.getTplNumber(), billIds.toArray());
        }
        return pdfURL;
    }

    /**
     * 显示预览界面
     *
     * @param view       视图
     * @param parentView 父视图
     * @param pdfUrl     URL
     */
    public static void openForm(IFormView view, IFormView parentView, String pdfUrl) {
        // Without a main view the PDF URL is opened directly. With one, the platform preview form
        // is shown in a new main tab on parentView, and the action is sent through this view.
        IFormView mainView = view.getMainView();
        if (mainView == null) {
            view.openUrl(pdfUrl);
        } else {
            FormShowParameter param = buildParameter(pdfUrl);
            param.setCaption(ResManager
                    .loadKDString("打印预览", "MyBillListPlugin_2", "fi-dhc-formplugin"));
            parentView.showForm(param);
            view.sendFormAction(parentView);
        }
    }

    /**
     * 显示新tab打印预览界面
     *
     * @param view   视图
     * @param pdfUrl URL
     */
    public static void openForm(IFormView view, String pdfUrl) {
        // Makes the same choice, but the preview tab is shown from this view itself.
        IFormView mainView = view.getMainView();
        if (mainView == null) {
            view.openUrl(pdfUrl);
        } else {
            FormShowParameter param = buildParameter(pdfUrl);
            param.setCaption(ResManager
                    .loadKDString("打印预览", "MyBillListPlugin_2", "fi-dhc-formplugin"));
            view.showForm(param);
        }
    }

    /**
     * 构建平台打印预览参数
     *
     * @param pdfUrl URL
     * @return 打印预览
     */
    private static FormShowParameter buildParameter(String pdfUrl) {
        // The platform preview form reads the PDF address from the "src" custom parameter.
        FormShowParameter para = new FormShowParameter();
        para.setFormId("bos_printpreview");
        para.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        para.setCustomParam("src", pdfUrl);
        return para;
    }

    /**
     * 获取所有表单设置
     *
     * @param formIds 表单ID集合
     * @return 所有表单设置
     */
    public static Map<String, PrintSettingInfo> getAllTplSettingInfo(Set<String> formIds) {
        // Does one lookup per form id, exactly as getTplSettingInfo, so an empty set gives an
        // empty map.
        Map<String, PrintSettingInfo> printSettingInfoMap = new HashMap<>(8);
        for (String formId : formIds) {
            PrintSettingInfo tplSettingInfo = getTplSettingInfo(formId);
            printSettingInfoMap.put(formId, tplSettingInfo);
        }
        return printSettingInfoMap;
    }

    /***
     *  根据ID获取模板编码
     * @param tplId 模板id
     * @return 模板编码
     */
    public static String getTplNumById(String tplId) {
        // A parameterized query on the basedata route returns the first row's number, or "" when
        // the id has no row. getTpl relies on that "" to drop unknown templates.
        String sql = "select fnumber from t_svc_printmeta where fid=?";
        SqlParameter[] sqlParams = new SqlParameter[]{new SqlParameter("fid", Types.VARCHAR, tplId)};
        String tplNum = DB.query(DBRoute.basedata, sql, sqlParams, dSet -> dSet
                .next() ? dSet.getString("fnumber") : "");
        return tplNum;
    }

    /**
     * 初始化Combo
     *
     * @param view         视图
     * @param controlKey   控件key
     * @param templatesMap 模板数据
     */
    public static void initDefaultCombo(IFormView view, String controlKey, Map<String, String> templatesMap) {
        // Keys become item values and map values become captions. Item order follows the map's
        // iteration order, so a LinkedHashMap keeps its order, and the call replaces any items the
        // combo already had.
        ComboEdit defaultCombo = (ComboEdit)view.getControl(controlKey);
        List<ComboItem> comboItems = new ArrayList<>(10);
        for (Map.Entry<String, String> entry : templatesMap.entrySet()) {
            ComboItem item = new ComboItem();
            item.setValue(entry.getKey());
            item.setCaption(new LocaleString(entry.getValue()));
            comboItems.add(item);
        }
        defaultCombo.setComboItems(comboItems);
    }

    /**
     * 获取打印模板，优先取页面缓存
     *
     * @return 现有的打印模板
     */
    public static Map<String, String> getCacheTemplates(IFormView view, String cacheKey, String formId) {
        // The app id is used only by the org-isolated template service.
        String appId = view.getFormShowParameter().getAppId();
        // The cache key is cacheKey followed by the form id. Any non-blank cached JSON, even "{}",
        // is reused for the rest of the page's life.
        String cacheJson = view.getPageCache().get(cacheKey + formId);
        Map<String, String> templates;
        if (StringUtils.isNotBlank(cacheJson)) {
            templates = (Map<String, String>)SerializationUtils.fromJsonString(cacheJson, Map.class);
            return templates;
        }
        // With org isolation on, templates come from the service filtered by the user's
        // permission. Otherwise getNewTemplates lists the enabled templates, including type "B"
        // ones.
        templates = ParamUtils.isTemplateOrgIsolated()
                ? PrintTemplateServiceFactory.getService().getUserPermPrintTemplateMap(formId, appId)
                :
                getNewTemplates(formId, true);
        // The result is cached even when empty, so a later call skips the lookup.
        view.getPageCache().put(cacheKey + formId, SerializationUtils.toJsonString(templates));
        return templates;
    }

    /**
     * 获取所有现有的打印模板
     *
     * @param formId     表单ID
     * @param includeNew 是否包含新模板
     * @return 现有的打印模板
     */
    public static Map<String, String> getNewTemplates(String formId, boolean includeNew) {
        QFilter qFilter;
        // Resolves the form metadata for the given number, then the number of its entity, and
        // queries the management tool rows by that entity number.
        String id = MetadataDao.getIdByNumber(formId, MetaCategory.Form);
        FormMetadata fm = (FormMetadata)MetadataDao.readMeta(id, MetaCategory.Form);
        String oriFormId = MetadataDao.getNumberById(fm.getEntityId());
        // LinkedHashMap keeps the load order, and names from form metadata are appended after the
        // management tool rows.
        Map<String, String> templateMap = new LinkedHashMap<>(3);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper
                .load("bos_manageprinttpl", "number, name, enable,type,printtplid",
                        new QFilter[]{new QFilter("billformid", "=", oriFormId)});
        List<Object> list = new ArrayList<>();
        for (DynamicObject obj : dynamicObjects) {
            // 获取对应的打印模板ID
            DynamicObject printtpObj = obj.getDynamicObject("printtplid");
            // "printtplid_id" holds the raw linked id even when the linked object did not load.
            Object tplId = obj.get("printtplid_id");
            String enable = obj.getString("enable");
            // Rows whose enable value is "0" are skipped.
            if ("0".equals(enable)) {
                continue;
            }
            // A linked template that did not load, or a non-"B" one without a name, is collected
            // and named later from form metadata.
            if (printtpObj == null) {
                list.add(tplId);
            } else if (!"B".equals(printtpObj.get("type"))) {
                ILocaleString localeString = printtpObj.getLocaleString("name");
                if (localeString != null) {
                    // 打印模板ID关联模板名称
                    templateMap.put(tplId.toString(), localeString.getLocaleValue());
                } else {
                    list.add(tplId);
                }
            } else {
                // Type "B" templates take the current-language name, then the "GLang" value, then
                // the Chinese value. They are kept only when includeNew is true.
                ILocaleString localeString = printtpObj.getLocaleString("name");
                String name = localeString.getLocaleValue();
                if (StringUtils.isBlank(name)) {
                    name = (String)localeString.get("GLang");
                    if (StringUtils.isBlank(name)) {
                        name = localeString.getLocaleValue_zh_CN();
                    }
                }
                // 打印模板ID关联模板名称
                if (includeNew) {
                    templateMap.put(tplId.toString(), name);
                }

            }
        }
        // With no collected ids, the management tool names are the whole result.
        if (list.isEmpty()) {
            return templateMap;
        }
        // Collected ids are looked up as form metadata, and each localized name becomes the
        // display name, keyed by the metadata id.
        qFilter = new QFilter("id", "in", list);
        Map<Object, DynamicObject> formMetaMap = BusinessDataServiceHelper
                .loadFromCache("bos_formmeta", "id,number,bizappid,basedatafield,modifierid",
                        new QFilter[]{qFilter});
        for (Map.Entry<Object, DynamicObject> entry : formMetaMap.entrySet()) {
            templateMap.put(entry.getKey().toString(), entry.getValue().getLocaleString("name").getLocaleValue());
        }
        return templateMap;
    }
}
