/*
 * Covers several util helpers against saved fixture rows and the recording view and model.
 * AccountBookUtil picks the accounting org for a new bill from the login org, the default org
 * structure or the user's permission rows, and also checks an org right. BaseDataHelper returns a
 * user's avatar or a default path. FormOperateUtil shows or hides the change-applier button and
 * opens the user picker. Its close callback writes position, department and company. It also
 * restores cached values back into the model. Tests share RequestContext and saved rows, so login
 * org ids are set again before each case.
 */
package kd.fi.dhc.util;

import static kd.fi.dhc.SyncFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.EventObject;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.RecordingDataModel;
import kd.bos.form.RecordingFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class AccountAndUserHelpersTest {
    /**
     * Permission item granted in the new-bill cases; the rights check near the end grants a
     * different item.
     */
    private static final String NEW_BILL_RIGHT = "47156aff000000ac";

    /**
     * Saves one perm_userperm row giving a user a permission item on an entity in a given org for
     * app dhc.
     */
    private static void grant(long user, long org, String entity, String permItem) {
        save("perm_userperm", "user", user, "org", org, "app", "dhc", "entity", entity, "permitem", permItem);
    }

    @Test
    void accountingOrgOnNewFollowsLoginOrgThenRights() {
        RequestContext.get().setOrgId(1L);
        // Login org 1 is saved with org functions 01,10, and user 2 holds the right in org 1, so
        // the login org id comes back as "1".
        save("bos_org", "id", 1L, "parent", 0L, "orgfunctions", "01,10");
        grant(2L, 1L, "e1", NEW_BILL_RIGHT);
        assertEquals("1", AccountBookUtil.getAccountingOrgOnNew(null, 2L, "dhc", "e1"));

        // Login org 9 has no saved row, and user 3's right is at org 0, so the result falls back
        // to org 5 from the structure under the default view schema numbered 10.
        RequestContext.get().setOrgId(9L);
        DynamicObject view = BusinessDataServiceHelper.newDynamicObject("bos_org_viewschema");
        view.set("number", "10");
        view.set("isdefault", true);
        save("bos_org_structure", "view", view, "org", 5L);
        grant(3L, 0L, "e2", NEW_BILL_RIGHT);
        assertEquals("5", AccountBookUtil.getAccountingOrgOnNew(null, 3L, "dhc", "e2"));

        // A grant at the specific org 8 wins over that structure fallback.
        grant(3L, 8L, "e3", NEW_BILL_RIGHT);
        assertEquals("8", AccountBookUtil.getAccountingOrgOnNew(null, 3L, "dhc", "e3"));
        // Entity e4 has no grant, so no org is returned.
        assertNull(AccountBookUtil.getAccountingOrgOnNew(null, 3L, "dhc", "e4"));

        grant(3L, 8L, "e3", "47150e89000000ac");
        // The right is found for org 8 where it was granted, and not for org 9.
        assertTrue(AccountBookUtil.hasAccountOrgRight(8L, 3L, "dhc", "e3"));
        assertFalse(AccountBookUtil.hasAccountOrgRight(9L, 3L, "dhc", "e3"));
    }

    @Test
    void userImageFallsBackToTheDefault() {
        save("bos_user", "id", 40L, "avatar", "/avatars/40.png");
        save("bos_user", "id", 41L);
        assertEquals("/avatars/40.png", BaseDataHelper.getUserImage(40L));
        // User 41 has no avatar, so the built-in default image path is returned.
        assertEquals("/images/pc/emotion/default_person_82_82.png", BaseDataHelper.getUserImage(41L));
    }

    @Test
    void switchingTheApplierWritesPositionDepartmentAndCompany() {
        RecordingFormView view = new RecordingFormView();
        RecordingDataModel model = (RecordingDataModel) view.getModel();
        // Status A shows the change-applier button, and the same call with status B hides it.
        model.setValue("billstatus", "A");
        FormOperateUtil.setSwitchButtonVisible(model, view, "changeapplier");
        assertEquals(Boolean.TRUE, view.visibility.get("changeapplier"));
        model.setValue("billstatus", "B");
        FormOperateUtil.setSwitchButtonVisible(model, view, "changeapplier");
        assertEquals(Boolean.FALSE, view.visibility.get("changeapplier"));

        save("bos_org", "id", 20L, "parent", 0L, "iscompany", true);
        save("bos_org", "id", 21L, "parent", 20L);
        // Org 30 is a separate company, set as the current company so the callback has to replace
        // it.
        save("bos_org", "id", 30L, "parent", 0L, "iscompany", true);
        DynamicObject user = BusinessDataServiceHelper.newDynamicObject("bos_user");
        user.set("id", 50L);
        DynamicObject position = user.getDynamicObjectCollection("entryentity").addNew();
        // Entry id 77 is what the picker's selected row points at, carrying the position and
        // department 21.
        position.set("id", 77L);
        position.set("position", new LocaleString("Manager"));
        position.set("dpt", BusinessDataServiceHelper.loadSingle(21L, "bos_org"));
        SaveServiceHelper.save(new DynamicObject[]{user});
        model.setValue("creator", user);
        model.setValue("company", BusinessDataServiceHelper.loadSingle(30L, "bos_org"));
        // A non-null mainbiztype is set so the test can see the callback clear it.
        model.setValue("mainbiztype", "X");

        FormOperateUtil.clickSwitchButton(new EventObject(new Control("changeapplier")), model, view, null, "changeapplier");
        ListShowParameter list = (ListShowParameter) view.shownForms.get(0);
        assertEquals("bos_user", list.getBillFormId());
        assertEquals("changeapplierclose", list.getCloseCallBack().getActionId());
        // The picker is bos_user with callback action changeapplierclose, and its filter accepts
        // user 50.
        assertTrue(list.getListFilterParameter().getFilter().test(user));

        // The selected row names user 50 and entry 77, telling the callback which job row to copy
        // from.
        ListSelectedRowCollection rows = new ListSelectedRowCollection(Collections.singletonList(new ListSelectedRow(50L, 77L)));
        FormOperateUtil.switchButtonclosedCallBack(new ClosedCallBackEvent(view, "changeapplierclose", rows), model, view,
                "company", "dept", "position", "mainbiztype");
        assertEquals("Manager", ((LocaleString) model.getValue("position")).getLocaleValue());
        assertEquals(21L, model.getValue("dept"));
        // The company becomes 20, the iscompany ancestor of department 21, replacing 30, and
        // mainbiztype is cleared.
        assertEquals(20L, model.getValue("company"));
        assertNull(model.getValue("mainbiztype"));
    }

    @Test
    void cachedValuesAreWrittenBack() {
        RecordingFormView view = new RecordingFormView();
        RecordingDataModel model = (RecordingDataModel) view.getModel();
        // Position is cached as locale JSON and the department as a plain id string; the company
        // is set on the model directly.
        view.pageCache.put("position", "{\"zh_CN\":\"经理\"}");
        view.pageCache.put("deptId", "21");
        model.setValue("company", "30");
        // The account org is read from the model context variable newOrgValue, not from the page
        // cache.
        model.contextVariables.put("newOrgValue", 1L);
        FormOperateUtil.setCacheDataWhenSwitch("position", "company", "dept", view, model, "accountorg");
        assertEquals("经理", ((LocaleString) model.getValue("position")).getLocaleValue());
        assertEquals("21", model.getValue("dept"));
        assertEquals("30", model.getValue("company"));
        assertEquals(1L, model.getValue("accountorg"));
    }
}
