// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.logging;

public interface Log {
    void debug(String message);

    void info(String message);

    void info(String message, Object... args);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable throwable);
}
