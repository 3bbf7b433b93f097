// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;

/** Texts by language code; the current language's text, else the Chinese one, else GLang. */
public class LocaleString extends HashMap<String, String> implements ILocaleString {
    private static final long serialVersionUID = 1L;

    public LocaleString() {
    }

    public LocaleString(String value) {
        put(RequestContext.get().getLang().name(), value);
    }

    @Override
    public String getLocaleValue() {
        String value = get(RequestContext.get().getLang().name());
        if (value == null) {
            value = getLocaleValue_zh_CN();
        }
        return value == null ? get("GLang") : value;
    }

    @Override
    public String getLocaleValue_zh_CN() {
        return get("zh_CN");
    }
}
