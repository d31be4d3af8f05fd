/*
 * Binds the engine's entity-manager base to wf_alarmmsgsendlog. It adds two operations scoped to
 * one rule: a query for the rule's logs in one group that are not interrupted, and a direct SQL
 * update that interrupts all of them.
 */
package kd.bos.workflow.devops.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.db.EntityQueryBuilder;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class AlarmMsgSendLogEntityManagerImpl extends AbstractEntityManager<AlarmMsgSendLogEntity> implements AlarmMsgSendLogEntityManager {

    /**
     * The same value is both the state the query excludes and the state the update writes.
     */
    private static final String INTERRUPT = "interrupt";

    public AlarmMsgSendLogEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    @Override
    public Class<? extends AlarmMsgSendLogEntity> getManagedEntityClass() {
        return AlarmMsgSendLogEntityImpl.class;
    }

    @Override
    public String getSelectFields() {
        return "alarmscene,channel,times,channelname,receiver,title,content,state,messageids,messageids_tag,monitorid,alarmruleid,createdate,modifydate,group,appnumber";
    }

    @Override
    public String getEntityName() {
        return "wf_alarmmsgsendlog";
    }

    @Override
    public List<AlarmMsgSendLogEntity> findNoInterruptLogsByRuleId(Long alarmRuleId, String group) {
        EntityQueryBuilder<AlarmMsgSendLogEntity> queryBuilder = createQueryBuilder();
        // Ordering by createdate and then by id gives a fixed newest-first order when two logs
        // share a create date.
        queryBuilder.addFilters(new QFilter("alarmruleid", "=", alarmRuleId), new QFilter("group", "=", group),
                new QFilter("state", "!=", INTERRUPT)).orderBy("createdate desc,id desc");
        return findByQueryBuilder(queryBuilder);
    }

    @Override
    public void abandSendLogEntityByAlarmRuleId(Long alarmRuleId) {
        List<Object[]> params = new ArrayList<>(1);
        // The values follow the placeholders in order; the second INTERRUPT skips rows that are
        // already interrupted, so their modify date stays unchanged.
        params.add(new Object[]{INTERRUPT, new Date(), alarmRuleId, INTERRUPT});
        WfDBUtils.executeBatch("update t_wf_alarmmsgsendlog set fstate = ?, fmodifydate = ? where falarmruleid = ? and fstate <> ?", params, 1);
    }
}
