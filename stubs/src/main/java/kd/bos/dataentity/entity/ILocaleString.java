// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleString extends Map<String, String> {
    String getLocaleValue();

    String getLocaleValue_zh_CN();
}
