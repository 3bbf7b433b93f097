// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.metadata.devportal;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;

public class AppMetadata {
    private String id;
    private String parentId;
    private List<AppMenuElement> appMenus = new ArrayList<>();
    private List<AppFunctionPacketElement> appFunctionPackets = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<AppMenuElement> getAppMenus() {
        return appMenus;
    }

    public void setAppMenus(List<AppMenuElement> appMenus) {
        this.appMenus = appMenus;
    }

    public List<AppFunctionPacketElement> getAppFunctionPackets() {
        return appFunctionPackets;
    }

    public void setAppFunctionPackets(List<AppFunctionPacketElement> appFunctionPackets) {
        this.appFunctionPackets = appFunctionPackets;
    }
}
