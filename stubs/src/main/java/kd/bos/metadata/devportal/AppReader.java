// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.metadata.devportal;

import com.alibaba.fastjson.JSON;

/** Reads a copy of what AppWriter saved; null for an unknown app. */
public class AppReader {
    public static AppMetadata loadMeta(String appId, boolean runtime) {
        String json = AppWriter.APPS.get(appId);
        return json == null ? null : JSON.parseObject(json, AppMetadata.class);
    }
}
