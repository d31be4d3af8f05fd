/*
 * Moves a process instance onto an end event during migration. It records the node's activity as
 * started and ended, deletes the runtime executions, and closes the historic instance with the
 * node's end date. init must run first, because the later steps read context, execution and
 * nodeData.
 */
package kd.bos.workflow.devops.process.make.node;

import kd.bos.workflow.devops.process.make.DefaultMaker;
import kd.bos.workflow.devops.process.make.MigrateContext;
import kd.bos.workflow.devops.process.make.NodeOperation;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricProcessInstanceEntity;

public class EndEventMaker extends DefaultMaker {
   
    @Override
    public boolean migrate(MigrateContext context, NodeOperation operation) {
        // Returns true whenever the steps finish; an exception from them propagates instead of
        // giving false.
        init(context, operation);
        doMigrate();
        return true;
    }
    
    @Override
    protected void doMigrate() {  
        recordActStart();  
        recordActEnd(); 
        takeNodeGoOut(); 
    }
    
    @Override
    protected void takeNodeGoOut() {
        CommandContext commandContext = context.getCommandContext();
        commandContext.getExecutionEntityManager().deleteExecutionAndRelatedData(execution, null, false);
        // Every execution of the process instance is deleted after its child execution, ending the
        // whole instance at this end event's activity.
        commandContext.getExecutionEntityManager().deleteProcessInstanceExecutionEntity(execution.getProcessInstanceId(), nodeData.getActId(), null, false,false, true);
        // With no historic record found, only the runtime data is removed.
        HistoricProcessInstanceEntity historicProcessInstance = commandContext.getHistoricProcessInstanceEntityManager().findById(execution.getProcessInstanceId());
    	if (historicProcessInstance != null) {
    		historicProcessInstance.setEndTime(nodeData.getEndDate());
    		// Duration is end minus creation in milliseconds: created 09:00:00.000 and ended
    		// 09:00:05.000 gives 5000, which is also copied as the real duration.
    		historicProcessInstance.setDurationInMillis(historicProcessInstance.getEndTime().getTime() - historicProcessInstance.getCreateDate().getTime());
    		historicProcessInstance.setRealDurationInMillis(historicProcessInstance.getDurationInMillis());
            commandContext.getHistoricProcessInstanceEntityManager().update(historicProcessInstance);
    	}       
    }
   
}
