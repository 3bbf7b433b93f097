// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An in-process cache; entries older than the configured timeout (seconds) are gone. */
public class LocalMemoryCache {
    private final Map<String, Object[]> entries = new ConcurrentHashMap<>();
    private final CacheConfigInfo config;

    LocalMemoryCache(CacheConfigInfo config) {
        this.config = config;
    }

    public void put(String key, Object value) {
        entries.put(key, new Object[]{value, System.currentTimeMillis()});
    }

    public Object get(String key) {
        Object[] entry = entries.get(key);
        if (entry == null || System.currentTimeMillis() - (Long) entry[1] > config.getTimeout() * 1000L) {
            return null;
        }
        return entry[0];
    }

    public void remove(String... keys) {
        for (String key : keys) {
            entries.remove(key);
        }
    }
}
