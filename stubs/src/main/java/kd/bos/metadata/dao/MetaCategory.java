// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form, Entity
}
