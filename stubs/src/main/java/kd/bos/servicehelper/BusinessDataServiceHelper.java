// Stand-in for the host platform's BusinessDataServiceHelper: loads entity rows from their tables.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DB.query(entityName, selectProperties, filters, null, 0).toArray(new DynamicObject[0]);
    }

    /** The row with all stored fields of the entity's field list. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return loadSingle(pk, entityName, EntityMetadataCache.getStoredFields(entityName));
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        DynamicObject[] rows = load(entityName, selectProperties, new QFilter[]{new QFilter("id", "=", pk)});
        return rows.length == 0 ? null : rows[0];
    }
}
