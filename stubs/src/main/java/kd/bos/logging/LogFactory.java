// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.logging;

/** Logs to standard error. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
            private void write(String level, String message) {
                System.err.println(level + " " + type.getSimpleName() + " - " + message);
            }

            public void debug(String message) {
                write("DEBUG", message);
            }

            public void info(String message) {
                write("INFO", message);
            }

            public void info(String message, Object... args) {
                write("INFO", message + " " + java.util.Arrays.toString(args));
            }

            public void warn(String message) {
                write("WARN", message);
            }

            public void error(String message) {
                write("ERROR", message);
            }

            public void error(String message, Throwable throwable) {
                write("ERROR", message + " : " + throwable);
            }
        };
    }
}
