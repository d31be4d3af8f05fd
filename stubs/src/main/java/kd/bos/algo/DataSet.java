// Stand-in for the host platform's DataSet: the rows of one query.
package kd.bos.algo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {
    private final List<DynamicObject> rows;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    @Override
    public void close() {
    }
}
