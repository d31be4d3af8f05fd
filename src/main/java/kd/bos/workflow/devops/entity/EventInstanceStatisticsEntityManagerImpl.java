/*
 * Persists and queries wf_evtinstance_statistics rows through AbstractEntityManager, using number,
 * optionally with subscription id, as the lookup key. excuteSql runs one parameterised statement
 * in its own new transaction. It returns true only when at least one row was affected, and logs an
 * error and returns false otherwise.
 */
package kd.bos.workflow.devops.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class EventInstanceStatisticsEntityManagerImpl extends AbstractEntityManager<EventInstanceStatisticsEntity> implements EventInstanceStatisticsEntityManager {
    public EventInstanceStatisticsEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    @Override
    public Class<? extends EventInstanceStatisticsEntity> getManagedEntityClass() {
        return EventInstanceStatisticsEntityImpl.class;
    }

    @Override
    public String getSelectFields() {
        // Omits id; these are the columns loaded when the inherited finders build entities.
        return "number,"+
                "eventid,"+
                "subscriptionid,"+
                "serviceid,"+
                "total,"+
                "createdate,"+
                "modifydate,"+
                "completedduration,"+
                "completedtotal,"+
                "subfullduration,"+
                "erroredtotal,"+
                "overtimeconfig";
    }

    @Override
    public String getEntityName() {
        return "wf_evtinstance_statistics";
    }

    @Override
    public List<EventInstanceStatisticsEntity> findAfterProduct(String productDate) {
        // Matches rows whose number is strictly greater than productDate, so a row equal to
        // productDate is excluded.
        QFilter filter = new QFilter("number",">",productDate);
        return findByQueryFilters(new QFilter[]{filter});
    }

    @Override
    public List<EventInstanceStatisticsEntity> findByProductTimeStamp(String productDate) {
        QFilter filter = new QFilter("number","=",productDate);
        return findByQueryFilters(new QFilter[]{filter});
    }

    @Override
    public List<EventInstanceStatisticsEntity> findByNumberAndsubscriptionid(String number, Long subscriptionid) {
        QFilter filter = new QFilter("number","=",number);
        QFilter filter1 = new QFilter("subscriptionid","=",subscriptionid);
        // Both filters apply together, so a row must match the number and the subscription id.
        return findByQueryFilters(new QFilter[]{filter,filter1});
    }

    @Override
    public boolean excuteSql(String sql , Object[] params){
        // The statement runs in a new transaction independent of the caller's, and it is always
        // closed in the finally block.
        TXHandle h = TX.requiresNew();
        try {
            // The single parameter array is wrapped as a one-element batch for executeBatch, with
            // batch size 1.
            List<Object[]> param = new ArrayList<>(1);
            param.add(params);
            int res = WfDBUtils.executeBatch(sql,param ,1 );
            // Zero affected rows is treated as failure and logged, for example when an update's
            // condition matches no row.
            if(res >=1){
                return true;
            }else{
                logger.error(String.format("%s失败，可能是并发了。",sql));
                return false;
            }

        }catch (Exception e){
            // On an exception only this transaction is rolled back, and no row counts as affected.
            h.markRollback();
            logger.error(String.format("%s失败，失败原因：[%s]",sql,e.getMessage()));
            return false;
        }finally {
            h.close();
        }
    }
}
