// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity.property;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A bill status field with its status items: value -> name. */
public class BillStatusProp extends DynamicProperty {
    private final Map<String, String> statusNames;

    public BillStatusProp(String name, Map<String, String> statusNames) {
        super(name, String.class);
        this.statusNames = statusNames;
    }

    public StatusItem getStatusItem(String value) {
        String statusName = statusNames.get(value);
        return statusName == null ? null : new StatusItem(new LocaleString(statusName));
    }

    public static class StatusItem {
        private final LocaleString statusName;

        StatusItem(LocaleString statusName) {
            this.statusName = statusName;
        }

        public LocaleString getStatusName() {
            return statusName;
        }
    }
}
