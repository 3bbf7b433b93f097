/*
 * Collects entity keys for business items and expense items, and for the tables that tie them to
 * departments, bill types and parameters. Each key is a string constant, so callers refer to it by
 * name instead of repeating the literal.
 */
package kd.fi.dhc.constant;

/**
 * Every field is a compile-time constant, which javac copies into the classes that use it, so
 * callers must be recompiled when a value changes.
 */
public class BusinessItemConstant {

    /*
     * 业务项目部门关系引入的部门
     */
    public static final String RELDEPT = "bd_busitemreldept";
    /*
     * 业务项目关联单据类型
     */
    public static final String RELBILL = "bd_businessitembill";
    /*
     * 单据类型
     */
    public static final String BILLTYPE = "er_billtype";
    /*
     * 业务项目参数设置
     */
    public static final String RELPARAM = "bd_busitemrelparam";
    /*
     * 业务项目对应费用项目
     */
    public static final String RELEXPITEM = "bd_busitemrelexpitem_";
    /*
     * 费用项目适用对象——部门
     */
    public static final String EXPITEMRELDEPT = "bd_expitemreldept";
    /*
     * 费用项目适用单据类型
     */
    public static final String EXPITEMRELBILL = "er_expenseitembill";
    /*
     * 业务项目
     */
    public static final String BUSITEM = "bd_businessitem";
    /*
     * 费用项目
     */
    public static final String EXPENSEITEM = "er_expenseitemedit";

}
