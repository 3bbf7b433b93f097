/*
 * Stores a text with its resource id and system type, and resolves it through ResManager only when
 * loadKDString is called, so each call uses the current language.
 */
package kd.fi.dhc.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言文本桥接：保存原文、资源id与系统类型，取值时再按当前语言加载
 */
public class MultiLangEnumBridge {
    private String description;
    private String resourceID;
    private String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType);
    }
}
