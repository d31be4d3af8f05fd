// Stand-in for the host platform's ORM: queries entities from the in-memory database.
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    /**
     * This stub ignores algoKey, which the platform uses to identify the query.
     */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
        return new DataSet(DB.query(entityName, selectFields, filters, orderBy, top));
    }

    public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet dataSet) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(dataSet.getRows());
        return rows;
    }

    public long genLongId(String entityName) {
        return DB.genLongId();
    }
}
