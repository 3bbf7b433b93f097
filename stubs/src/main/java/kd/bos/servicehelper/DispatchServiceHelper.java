// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.util.Registrations;

/** Calls the method of the service class that the app registers for cloud, app and name. */
public class DispatchServiceHelper {
    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        Object target = Registrations.newInstance("service/" + cloud + "/" + app + "/" + service);
        if (target == null) {
            throw new IllegalStateException("no service " + cloud + "/" + app + "/" + service);
        }
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                try {
                    return candidate.invoke(target, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no method " + method + " on " + service);
    }
}
