/*
 * Checks AppMetaServiceHelperExt.deleteMenuById on apps written with AppWriter and read back with
 * AppReader: a delete rewrites the app and clears the user app cache once, and for an extension
 * app the rewrite also sets each menu's dev type and each function packet's type from how it
 * differs from the parent app.
 */
package kd.fi.dhc.helper;

import static kd.fi.dhc.SyncFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.devportal.AppReader;
import kd.bos.metadata.devportal.AppWriter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

class AppMetaServiceHelperExtTest {

    /**
     * Menus are given as id:name and packets as id:parentId.
     */
    private static AppMetadata app(String id, String parentId, String[] menus, String[] packets) {
        AppMetadata app = new AppMetadata();
        app.setId(id);
        app.setParentId(parentId);
        for (String menu : menus) {
            AppMenuElement element = new AppMenuElement();
            element.setId(menu.split(":")[0]);
            element.setName(menu.split(":")[1]);
            app.getAppMenus().add(element);
        }
        for (String packet : packets) {
            AppFunctionPacketElement element = new AppFunctionPacketElement();
            element.setId(packet.split(":")[0]);
            // The -1 limit keeps a trailing empty part: f1: splits into f1 and an empty parent,
            // where the plain split would leave one element.
            element.setParentId(packet.split(":", -1)[1]);
            element.setName(packet);
            app.getAppFunctionPackets().add(element);
        }
        return app;
    }

    private static List<String> menus(String appId) {
        return AppReader.loadMeta(appId, false).getAppMenus().stream().map(m -> m.getId() + "=" + m.getDevType()).collect(Collectors.toList());
    }

    @Test
    void deletingAMenuSavesTheAppAndClearsTheUserAppCache() {
        new AppWriter().save(app("APP1", null, new String[]{"m1:One", "m2:Two"}, new String[0]));
        int clears = PermissionServiceHelper.getUserAppCacheClears();
        // M1 removes m1, so the id match ignores case here.
        AppMetaServiceHelperExt.deleteMenuById("M1", "APP1");
        assertEquals(Arrays.asList("m2=null"), menus("APP1"));
        assertEquals(clears + 1, PermissionServiceHelper.getUserAppCacheClears());

        // An unknown menu or app changes nothing and clears no cache.
        AppMetaServiceHelperExt.deleteMenuById("m9", "APP1");
        AppMetaServiceHelperExt.deleteMenuById("m2", "NOAPP");
        assertEquals(clears + 1, PermissionServiceHelper.getUserAppCacheClears());
    }

    @Test
    void extensionAppElementsGetDevTypesFromTheDiff() {
        new AppWriter().save(app("BASE", null, new String[]{"m1:One", "m2:Two"}, new String[]{"f1:", "f2:f1", "f3:"}));
        new AppWriter().save(app("EXT", "BASE", new String[]{"m1:One", "m2:Two!", "m3:Three", "gone:x"},
                new String[]{"f1:", "f2:f1", "f3:", "f4:"}));
        save("bos_devportal_unitrelform", "bizapp", "EXT", "bizunit", "f2", "form", "FORMX");
        save("bos_formmeta", "id", "FORMX", "number", "ext_form", "bizappid", "EXT");

        AppMetaServiceHelperExt.deleteMenuById("gone", "EXT");

        // Menus compare with BASE: m1 unchanged gives 1, m2 renamed to Two! gives 2, m3 added
        // gives 3, and gone is removed; packets: f3 unchanged gives 1, f4 added gives 3, and f2,
        // tied to FORMX, gives 2 like its parent f1.
        assertEquals(Arrays.asList("m1=1", "m2=2", "m3=3"), menus("EXT"));
        List<String> packets = AppReader.loadMeta("EXT", false).getAppFunctionPackets().stream()
                .map(p -> p.getId() + "=" + p.getType()).collect(Collectors.toList());
        assertEquals(Arrays.asList("f1=2", "f2=2", "f3=1", "f4=3"), packets);
    }
}
