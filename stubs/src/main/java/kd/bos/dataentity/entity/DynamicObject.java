// Stand-in for the host platform's DynamicObject: one row of an entity, fields matched case-insensitively.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String field) {
        return values.get(field.toLowerCase(Locale.ROOT));
    }

    public void set(String field, Object value) {
        values.put(field.toLowerCase(Locale.ROOT), value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }

    public int getInt(String field) {
        Object value = get(field);
        return value instanceof Number ? ((Number) value).intValue()
                : value == null || value.toString().isBlank() ? 0 : Integer.parseInt(value.toString().trim());
    }

    public long getLong(String field) {
        Object value = get(field);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value instanceof Number ? ((Number) value).longValue()
                : value == null || value.toString().isBlank() ? 0L : Long.parseLong(value.toString().trim());
    }

    public boolean getBoolean(String field) {
        Object value = get(field);
        return value instanceof Boolean ? (Boolean) value
                : value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate(String field) {
        Object value = get(field);
        return value instanceof Date ? new Date(((Date) value).getTime()) : null;
    }

    public DynamicObject getDynamicObject(String field) {
        return (DynamicObject) get(field);
    }

    public ILocaleString getLocaleString(String field) {
        Object value = get(field);
        if (value instanceof ILocaleString) {
            return (ILocaleString) value;
        }
        LocaleString text = new LocaleString();
        if (value instanceof String && ((String) value).startsWith("{")) {
            JSON.parseObject((String) value).forEach((lang, item) -> text.put(lang, item == null ? null : item.toString()));
        } else if (value != null) {
            text.setLocaleValue(value.toString());
        }
        set(field, text);
        return text;
    }
}
