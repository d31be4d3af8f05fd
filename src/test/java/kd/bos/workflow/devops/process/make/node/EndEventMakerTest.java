/*
 * Checks that migrating an execution to an end event ends its whole process instance. The
 * instance's executions are deleted, a history activity is written for the end node, and the
 * instance gets its end time and durations.
 */
package kd.bos.workflow.devops.process.make.node;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.workflow.devops.DevopsTestSupport;
import kd.bos.workflow.devops.process.make.MigrateContext;
import kd.bos.workflow.devops.process.make.NodeOperation;

class EndEventMakerTest extends DevopsTestSupport {

    @Test
    void endsTheInstanceAtTheEndEvent() {
        clean("t_wf_execution", "t_wf_hiprocinst", "t_wf_hiactinst");
        // Executions 1, 2 and 4 belong to instance 1 and execution 3 belongs to instance 9, so
        // only execution 3 should remain.
        DB.update("insert into t_wf_execution (fid, fprocessinstanceid) values (1, 1), (2, 1), (3, 9), (4, 1)");
        DB.update("insert into t_wf_hiprocinst (fid, fcreatedate) values (1, ?)", new Date(10000));
        Date start = new Date(14000), end = new Date(15000);
        run(cc -> new EndEventMaker().migrate(new MigrateContext(cc, cc.getExecutionEntityManager().findById(2L)),
                new NodeOperation("end1", start, end)));

        assertEquals(List.of(3L), DB.query("wf_execution", "", null, null, 0).stream().map(DynamicObject::getPkValue).toList());
        DynamicObject act = DB.query("wf_hiactinst", "executionid,activityid,starttime,endtime", null, null, 0).get(0);
        assertEquals(List.of(2L, "end1", start, end), List.of(act.getLong("executionid"), act.getString("activityid"),
                act.getDate("starttime"), act.getDate("endtime")));
        DynamicObject inst = DB.query("wf_hiprocinst", "endtime,duration,realduration", null, null, 0).get(0);
        // Both durations are the end time minus the instance's creation: 15000 − 10000 = 5000 ms.
        assertEquals(List.of(end, 5000L, 5000L), List.of(inst.getDate("endtime"), inst.getLong("duration"), inst.getLong("realduration")));
    }
}
