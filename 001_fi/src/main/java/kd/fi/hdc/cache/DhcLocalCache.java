/*
 * Wraps a local in-memory cache, looked up on every call by the current account id and region
 * "dhc", and adds one fixed prefix to each key so that put, get and remove address the same
 * entries.
 */
package kd.fi.hdc.cache;

import java.util.Arrays;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.entity.cache.CacheKeyUtil;

public class DhcLocalCache
{
	private static final String KEY_PREFIX = "fi_dhc_";
	private static final CacheConfigInfo cacheConfig = new CacheConfigInfo();

	static
	{
		// 默认缓存 3600
		cacheConfig.setTimeout(3600);
		cacheConfig.setMaxItemSize(10000);
	}

	private static LocalMemoryCache getLocalMemoryCache()
	{
		return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "dhc",
				cacheConfig);
	}

	public static void put(String key, Object content)
	{
		// A null content is skipped, so any earlier entry for the key stays in place.
		if (content != null)
		{
			getLocalMemoryCache().put(KEY_PREFIX + key, content);
		}
	}

	public static Object get(String key)
	{
		return getLocalMemoryCache().get(KEY_PREFIX + key);
	}

	public static void remove(String... keys)
	{
		if (keys != null)
		{
			// Each key gets the same prefix as in put, so "a" becomes "fi_dhc_a". A null array
			// removes nothing.
			String[] prefixedKeys = Arrays.stream(keys).map(key -> KEY_PREFIX + key).toArray(String[]::new);
			getLocalMemoryCache().remove(prefixedKeys);
		}
	}
}
