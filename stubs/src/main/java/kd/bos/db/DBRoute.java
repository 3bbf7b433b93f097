// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.db;

/** Every route leads to the stand-in's one database. */
public class DBRoute {
    public static final DBRoute basedata = new DBRoute("basedata");
    private final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }
}
