// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The app's registrations, from every "registrations.properties" on the class path:
 * mq/REGION/QUEUE = consumer class, service/CLOUD/APP/NAME = service class.
 */
public class Registrations {
    private static Properties registrations;

    public static synchronized String get(String key) {
        if (registrations == null) {
            registrations = new Properties();
            try {
                Enumeration<URL> resources = Registrations.class.getClassLoader().getResources("registrations.properties");
                while (resources.hasMoreElements()) {
                    try (InputStream in = resources.nextElement().openStream()) {
                        registrations.load(in);
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return registrations.getProperty(key);
    }

    public static Object newInstance(String key) {
        String className = get(key);
        try {
            return className == null ? null : Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
