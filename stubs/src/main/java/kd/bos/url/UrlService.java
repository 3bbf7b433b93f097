// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.url;

/** The address of this server, from the system property domain.contexturl. */
public class UrlService {
    public static String getDomainContextUrl() {
        return System.getProperty("domain.contexturl", "http://localhost:8080/ierp");
    }
}
