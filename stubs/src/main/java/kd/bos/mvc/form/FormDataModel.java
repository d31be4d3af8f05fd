// Stand-in for the host platform's FormDataModel: the record of a form, its fields typed by the form's field list.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormDataModel {
    private final FormView view;
    private final Map<String, String> types;
    private DynamicObject data;
    private boolean bound;
    private boolean dataChanged;

    FormDataModel(FormView view, String formId) {
        this.view = view;
        this.types = EntityMetadataCache.getFields(formId);
        this.data = new DynamicObject(formId);
    }

    void load(Object pk) {
        data = BusinessDataServiceHelper.loadSingle(pk, data.getEntityName());
    }

    void bind() {
        bound = true;
    }

    String getType(String field) {
        return types.get(field.toLowerCase());
    }

    /** An unset integer reads 0 and an unset checkbox false; a multi-language field reads as its text. */
    public Object getValue(String field) {
        Object value = data.get(field);
        switch (Objects.toString(getType(field), "")) {
            case "int":
                return value == null ? 0 : value;
            case "check":
                return value == null ? Boolean.FALSE : value;
            case "locale":
                return data.getLocaleString(field);
            default:
                return value;
        }
    }

    /**
     * Text fields keep the value's text; a users field set to ids holds one row per user, its fbasedataid the
     * user. After binding, a change marks the data changed and is told to the plug-ins.
     */
    public void setValue(String field, Object value) {
        String type = getType(field);
        if ("users".equals(type) && (value instanceof Object[] || value instanceof Collection && !(value instanceof DynamicObjectCollection))) {
            value = users(value instanceof Object[] ? Arrays.asList((Object[]) value) : new ArrayList<>((Collection<?>) value));
        } else if (value != null && ("text".equals(type) || "mulcombo".equals(type))) {
            value = value.toString();
        }
        if (Objects.equals(getValue(field), value)) {
            return;
        }
        data.set(field, value);
        if (bound) {
            dataChanged = true;
            view.firePropertyChanged(new PropertyChangedArgs(() -> field, new ChangeData[]{new ChangeData(data.get(field))}));
        }
    }

    private DynamicObjectCollection users(List<?> ids) {
        Map<Long, DynamicObject> users = new HashMap<>();
        for (DynamicObject user : BusinessDataServiceHelper.load("bos_user", "id,name,masterid", new QFilter[]{new QFilter("id", "in", ids)})) {
            users.put(user.getLong("id"), user);
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (Object id : ids) {
            DynamicObject user = users.get(((Number) id).longValue());
            if (user != null) {
                DynamicObject row = new DynamicObject("bos_user");
                row.set("fbasedataid", user);
                rows.add(row);
            }
        }
        return rows;
    }

    public boolean getDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /** Writes the record to its table, a new one under a new id; a users field is stored as its ids. */
    void save() {
        boolean insert = data.getPkValue() == null;
        if (insert) {
            data.set("id", DB.genLongId());
        }
        DynamicObject row = new DynamicObject(data.getEntityName());
        data.getValues().forEach((field, value) -> row.set(field, !(value instanceof DynamicObjectCollection) ? value
                : ((DynamicObjectCollection) value).stream().map(user -> String.valueOf(user.getDynamicObject("fbasedataid").getPkValue())).collect(Collectors.joining(","))));
        DB.save(row, insert);
    }
}
