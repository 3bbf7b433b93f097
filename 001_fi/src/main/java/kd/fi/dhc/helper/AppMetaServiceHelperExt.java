/*
 * Edits dev portal app metadata and marks which menus and function packets differ from a parent
 * app. deleteMenuById loads design metadata through loadAppMetadataById. For an app with a parent,
 * that method builds a diff XML against the parent and lets compareAppElement flag each menu and
 * function packet. The menu is then removed and the whole metadata is written back through save,
 * which clears every user's app cache when the write succeeds.
 */
package kd.fi.dhc.helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.devportal.AppReader;
import kd.bos.metadata.devportal.AppTemplate;
import kd.bos.metadata.devportal.AppWriter;
import kd.bos.metadata.devportal.DifferenceOperationParseUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * description: 应用相关的扩展方法
 */
public class AppMetaServiceHelperExt {

    private static final String BOS_DEV_PORTAL_BIZ_APP="bos_devportal_bizapp";

    private static final String RESULT_SUCCESS="success";
    private static final String RESULT_TRUE="true";

    public static Map<String, Object> save(AppMetadata metadata) {
        Map<String, Object> result =null;
        if (metadata != null) {
            AppWriter appWrite = new AppWriter();
            result = appWrite.save(metadata);

            // The cache is cleared only when the writer reports success as "true", in any letter
            // case; a failed write leaves the caches as they are.
            if(RESULT_TRUE.equalsIgnoreCase(result.get(RESULT_SUCCESS).toString())){
                PermissionServiceHelper.clearAllUserAppCache();
            }

        }
        
        return result;
    }
    /**
     * 删除创建的菜单，删除菜单后的保存不能使用分录的行删除功能
     */
    public static void deleteMenuById(String menuId, String bizAppId) {
        // runtime is false, so metadata of an app with a parent gets its development flags
        // recomputed before the save below.
        AppMetadata metadata = loadAppMetadataById(bizAppId, false);
        if (metadata != null) {
            for (int j = 0; j < metadata.getAppMenus().size(); j++) {
                AppMenuElement menu = metadata.getAppMenus().get(j);
                // Ids match ignoring case, and only the first match is removed; if the app does
                // not exist or no id matches, nothing is saved.
                if (menuId.equalsIgnoreCase(menu.getId())) {
                    metadata.getAppMenus().remove(menu);
                    save(metadata);
                    // Returning at once means the loop never walks the list after it has shrunk.
                    return;
                }
            }
        }
    }
    /**
     * Returns null when no bos_devportal_bizapp record has this id, and callers must check for
     * that.
     */
    private static AppMetadata loadAppMetadataById(String bizAppId, boolean runtime) {
        if (!QueryServiceHelper.exists(BOS_DEV_PORTAL_BIZ_APP, bizAppId)) {
            return null;
        }

        AppMetadata metadata = AppReader.loadMeta(bizAppId, runtime);
        String parentAppId = metadata.getParentId();
        // Only design-time metadata of an app with a parent is compared; runtime loads and apps
        // without a parent keep their flags as loaded.
        if (!runtime && StringUtils.isNotBlank(parentAppId)) {
            AppMetadata baseMetadata = AppReader.loadMeta(parentAppId, false);
            String diffXml = buildAppMetadataDiffXml(metadata, baseMetadata, false);
            compareAppElement(metadata, diffXml);
        }
        return metadata;
    }

    private static String buildAppMetadataDiffXml(AppMetadata metadata, AppMetadata baseMetadata, boolean onlyLocaleValue) {
        AppTemplate template = new AppTemplate();
        String diffXml = template.buildDiffXml(metadata, baseMetadata, onlyLocaleValue);

        return diffXml;
    }
    
    /**
     * Codes used: "1" unchanged, "2" edited, removed or customised, "3" added. A function packet
     * with no diff operation still becomes "2" when a form or plugin script of this app is
     * registered under it.
     */
    private static void compareAppElement(AppMetadata metadata, String diffXml) {
        Map<String, Object> operationMap = parseDiffOperations(diffXml);
        for (AppMenuElement menu : metadata.getAppMenus()) {
            // The operation map is keyed by element id, and a missing key means the element is the
            // same as in the parent.
            String operation = (String) operationMap.get(menu.getId());
            if (operation == null) {
                //无变化
                menu.setDevType("1");
            } else {
                if ("addNew".equalsIgnoreCase(operation)) {
                    //新增
                    menu.setDevType("3");
                } else if ("edit".equalsIgnoreCase(operation)) {
                    //编辑
                    menu.setDevType("2");
                } else if ("remove".equalsIgnoreCase(operation)) {
                    //删除
                    menu.setDevType("2");
                }
            }
        }

        //是否有二开
        QFilter bizappFilter=new QFilter("bizapp","=",metadata.getId());
        QFilter[] bizappFilters=new QFilter[]{bizappFilter};
        // Links business units to forms; the join below keeps only pairs whose form belongs to
        // this app.
        DataSet unitRelFormDataSet = QueryServiceHelper.queryDataSet("compareAppElement."+"bos_devportal_unitrelform",
                "bos_devportal_unitrelform","bizunit,form",bizappFilters,"id asc");

        QFilter bizappFilter1=new QFilter("bizappid","=",metadata.getId());
        QFilter[] bizappFilter1s=new QFilter[]{bizappFilter1};
        DataSet formDataSet = QueryServiceHelper.queryDataSet("compareAppElement."+"bos_formmeta",
                "bos_formmeta","id,number,name",bizappFilter1s,"number asc");

        // INNER join on form = id keeps only the bizunit column, so each row names a unit holding
        // at least one of this app's forms.
        DataSet result = unitRelFormDataSet.join(formDataSet, JoinType.INNER).on("form", "id").select(new String[] { "bizunit" }).finish();
        Map<String, Boolean> funcContainRes = new HashMap<>();
        Iterator<Row> iter = result.iterator();
        while (iter.hasNext()) {
            Row row = iter.next();
            String funcId = row.getString("bizunit");
            // funcContainRes is used as a set: each unit id is put once with true, so units U1,
            // U1, U2 give {U1=true, U2=true}.
            if (funcContainRes.get(funcId) != null && funcContainRes.get(funcId)) {
                continue;
            }
            funcContainRes.put(funcId, true);
        }
        // Data sets are closed after iteration so their resources are released.
        result.close();
        unitRelFormDataSet.close();
        formDataSet.close();

        // Units with a plugin script of this app count as customised too, even when they hold no
        // form.
        DynamicObject[] objs = BusinessDataServiceHelper.load("ide_pluginscript","bizunitid",bizappFilter1s);
        if (objs != null) {
            for (DynamicObject obj : objs) {
                String funcId = obj.getString("bizunitid");
                if (funcContainRes.get(funcId) == null || !funcContainRes.get(funcId)) {
                    funcContainRes.put(funcId, true);
                }
            }
        }

        // Keeps the parents already set to "2" by a customised child, so a parent that comes later
        // in the list is not reset to "1". Example: child C under P comes first and sets P to "2";
        // when P is reached with no operation and no own customisation, it keeps "2".
        Set<String> markedParentIds = new HashSet<>();
        for (AppFunctionPacketElement func : metadata.getAppFunctionPackets()) {
            String operation = (String) operationMap.get(func.getId());
            if (operation == null) {
                //无变化
                boolean isExist = false;
                if (funcContainRes.get(func.getId()) != null && funcContainRes.get(func.getId())) {
                    isExist = true;
                }
                if (isExist) {
                    func.setType("2");
                    // Only the direct parent is marked, found by a linear scan of all packets;
                    // higher ancestors are left as they are.
                    if (StringUtils.isNotBlank(func.getParentId())) {
                        for (AppFunctionPacketElement parentFunc : metadata.getAppFunctionPackets()) {
                            if (func.getParentId().equals(parentFunc.getId())) {
                                parentFunc.setType("2");
                                markedParentIds.add(parentFunc.getId());
                                break;
                            }
                        }
                    }
                } else if (!markedParentIds.contains(func.getId())) {
                    // A parent already marked by a customised child keeps its mark.
                    func.setType("1");
                }
            } else {
                // A diff operation decides the type on its own, whatever the customisation found
                // above.
                if ("addNew".equalsIgnoreCase(operation)) {
                    //新增
                    func.setType("3");
                } else if ("edit".equalsIgnoreCase(operation)) {
                    //编辑
                    func.setType("2");
                } else if ("remove".equalsIgnoreCase(operation)) {
                    //删除
                    func.setType("2");
                }
            }
        }
    }

    /**
     * Returns element id → operation name ("addNew", "edit" or "remove") as read from the diff
     * XML.
     */
    private static Map<String, Object> parseDiffOperations(String diffXml) {
        DifferenceOperationParseUtil util = new DifferenceOperationParseUtil();
        return util.getDiffOperationsFromString(diffXml);
    }


}
