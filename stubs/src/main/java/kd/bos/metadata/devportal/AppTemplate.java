// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.metadata.devportal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;

/** The difference of an app against its parent, as XML: one element per id, with its action. */
public class AppTemplate {
    public String buildDiffXml(AppMetadata metadata, AppMetadata baseMetadata, boolean onlyLocaleValue) {
        Map<String, String> mine = elements(metadata);
        Map<String, String> base = elements(baseMetadata);
        StringBuilder xml = new StringBuilder("<Diff>");
        for (Map.Entry<String, String> element : mine.entrySet()) {
            if (!base.containsKey(element.getKey())) {
                xml.append(op(element.getKey(), "addNew"));
            } else if (!Objects.equals(base.get(element.getKey()), element.getValue())) {
                xml.append(op(element.getKey(), "edit"));
            }
        }
        for (String id : base.keySet()) {
            if (!mine.containsKey(id)) {
                xml.append(op(id, "remove"));
            }
        }
        return xml.append("</Diff>").toString();
    }

    private static String op(String id, String action) {
        return "<Element id=\"" + id + "\" action=\"" + action + "\"/>";
    }

    private static Map<String, String> elements(AppMetadata metadata) {
        Map<String, String> elements = new LinkedHashMap<>();
        for (AppMenuElement menu : metadata.getAppMenus()) {
            elements.put(menu.getId(), menu.getName());
        }
        for (AppFunctionPacketElement packet : metadata.getAppFunctionPackets()) {
            elements.put(packet.getId(), packet.getName() + "/" + packet.getParentId());
        }
        return elements;
    }
}
