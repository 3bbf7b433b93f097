// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity.datamodel;

public interface IDataModel {
    Object getValue(String key);

    void setValue(String key, Object value);

    Object getContextVariable(String key);
}
