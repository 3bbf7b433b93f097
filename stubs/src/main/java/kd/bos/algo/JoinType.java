// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.algo;

public enum JoinType {
    INNER
}
