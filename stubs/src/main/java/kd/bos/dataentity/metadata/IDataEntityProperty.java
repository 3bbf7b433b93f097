// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
