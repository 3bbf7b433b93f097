/*
 * Holds the entity key "bos_user" as one shared string constant.
 */
package kd.fi.dhc.constant;

public class BosUser {

    /** 用户 */
    public static final String P_NAME = "bos_user";

}
