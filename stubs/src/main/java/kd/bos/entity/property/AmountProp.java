// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class AmountProp extends DynamicProperty {
    private final String controlPropName;

    public AmountProp(String name, String controlPropName) {
        super(name, BigDecimal.class);
        this.controlPropName = controlPropName;
    }

    public String getControlPropName() {
        return controlPropName;
    }
}
