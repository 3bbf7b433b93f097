// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {
    private final DataEntityState dataEntityState = new DataEntityState();

    public abstract Object getPkValue();

    public DataEntityState getDataEntityState() {
        return dataEntityState;
    }
}
