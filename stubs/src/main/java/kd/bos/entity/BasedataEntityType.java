// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
    private final String numberProperty;

    public BasedataEntityType(String name, String numberProperty) {
        super(name);
        this.numberProperty = numberProperty;
    }

    public String getNumberProperty() {
        return numberProperty;
    }
}
