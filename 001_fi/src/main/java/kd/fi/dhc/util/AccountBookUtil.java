/*
 * Resolves which organization a user may book a new bill under, and whether a user holds
 * permission on a given organization. Both methods go through the platform permission service,
 * using a fixed organization function code and fixed permission item ids. getAccountingOrgOnNew
 * tries three sources in order and returns the id as a string, or null: first the organization of
 * the current request, then the org on the default organization-structure view when the user has
 * permission on all organizations, and last the first organization in the user's permitted list.
 * hasAccountOrgRight gives a yes or no for one organization id, under a different permission item.
 */
package kd.fi.dhc.util;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class AccountBookUtil {

    /**
     * Together with defaultViewFilter, this selects the organization-structure row used by
     * getAccountingOrgOnNew; both filters are fixed and reused on every call.
     */
    private static final QFilter viewNumberFilter = new QFilter("view.number", "=", "10");

    private static final QFilter defaultViewFilter = new QFilter("view.isdefault", "=", Boolean.TRUE);

    /*** 判断当前记账组织下新单据时可用的记账组织
     * 返回用户可用的新单据记账组织ID*/
    public static String getAccountingOrgOnNew(Object tallycompany_id, Long userid, String appId, String entitiId) {
        // 当前登录用户所在的组织
        long orgId = RequestContext.get().getOrgId();
        // 判断该组织是否为记账组织
        boolean isAccountingOrg = OrgUnitServiceHelper.checkOrgFunction(orgId, "10");
        if (isAccountingOrg) {
            // 按所在的记账组织
            int checkPermission = PermissionServiceHelper.checkPermission(userid, orgId,
                    "10", appId, entitiId, "47156aff000000ac");
            // Only a result of exactly 1 counts as permission; any other code falls through to the
            // wider search below.
            if (checkPermission == 1) {
                return orgId + "";
            }
        }

        HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(userid, "10",
                appId, entitiId, "47156aff000000ac");
        boolean isHasAllOrgPerm = allPermOrgs.hasAllOrgPerm();
        if (isHasAllOrgPerm) {
            // With permission on every organization there is no list to choose from, so the org
            // stored on the default view's structure row is returned instead, or null if no such
            // row exists.
            DynamicObject bosorgItem = QueryServiceHelper.queryOne(
                    "bos_org_structure",
                    "org", new QFilter[] {
                            viewNumberFilter, defaultViewFilter
                    });
            if(bosorgItem == null){
                return null;
            }
            return bosorgItem.getString("org");
        }
        List<Long> hasPermOrgs = allPermOrgs.getHasPermOrgs();
        if (hasPermOrgs == null || hasPermOrgs.size() == 0) {
            return null;
        }
        // The first permitted id wins, e.g. a list of 1001 and 1002 yields "1001"; the order is
        // whatever the permission service returned.
        return hasPermOrgs.get(0) + "";
    }

    /*** 判断是否有该记账组织的权限
     * true:有权限
     * false:没有权限*/
    public static boolean hasAccountOrgRight(Long accountOrgId, Long userid, String appId, String entitiId) {
        // This checks a different permission item than getAccountingOrgOnNew, so a user can pass
        // one check and fail the other.
        HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(userid, "10",
                appId, entitiId, "47150e89000000ac");
        boolean isHasAllOrgPerm = allPermOrgs.hasAllOrgPerm();
        if (isHasAllOrgPerm) {
            return true;
        }
        List<Long> hasPermOrgs = allPermOrgs.getHasPermOrgs();
        // contains compares by Long equality, so any boxed Long with the same value as a permitted
        // id matches.
        if (hasPermOrgs.contains(accountOrgId)) {
            return true;
        }
        return false;
    }

}
