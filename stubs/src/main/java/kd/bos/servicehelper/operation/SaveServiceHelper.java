// Stand-in for the host platform's SaveServiceHelper: writes a loaded row back to its table.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;

public class SaveServiceHelper {

    public static void update(DynamicObject row) {
        DB.save(row, false);
    }
}
