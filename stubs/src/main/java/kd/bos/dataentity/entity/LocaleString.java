// Stand-in for the host platform's LocaleString: a language map whose current language is zh_CN.
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleString extends HashMap<String, String> implements ILocaleString {
    private static final long serialVersionUID = 1L;
    public static final String DEFAULT_LANG = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    @Override
    public String getLocaleValue() {
        // This stub fixes the language to zh_CN, unlike the platform, which uses the current
        // language.
        String value = get(DEFAULT_LANG);
        return value != null || isEmpty() ? value : values().iterator().next();
    }

    @Override
    public void setLocaleValue(String value) {
        put(DEFAULT_LANG, value);
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }
}
