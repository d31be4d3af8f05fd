// Stand-in for the host platform's EntityMetadataCache: the fields of a form and their types, read from the
// module's field lists (devops-forms.properties).
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class EntityMetadataCache {
    private static final Properties FORMS = new Properties();

    static {
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("devops-forms.properties")) {
            if (in != null) {
                FORMS.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Field name to type (text when the list names none); a form listed as another form's id has its fields. */
    public static Map<String, String> getFields(String formId) {
        String list = FORMS.getProperty(String.valueOf(formId), "");
        Map<String, String> fields = new LinkedHashMap<>();
        for (String field : FORMS.getProperty(list, list).split("\\s+")) {
            if (!field.isEmpty()) {
                fields.put(field.split(":")[0], field.contains(":") ? field.split(":")[1] : "text");
            }
        }
        return fields;
    }

    /** The fields with a column in the entity's table, as a select list. */
    public static String getStoredFields(String entityName) {
        StringBuilder select = new StringBuilder("id");
        getFields(entityName).forEach((field, type) -> {
            if (!"show".equals(type) && !"chart".equals(type)) {
                select.append(',').append(field);
            }
        });
        return select.toString();
    }
}
