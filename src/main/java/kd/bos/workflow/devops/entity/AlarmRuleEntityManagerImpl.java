/*
 * Reads alarm rules of the wf_alarmrule entity as AlarmRuleEntityImpl objects, using the listed
 * select fields, and adds two queries by alarm scene.
 */
package kd.bos.workflow.devops.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class AlarmRuleEntityManagerImpl extends AbstractEntityManager<AlarmRuleEntity> implements AlarmRuleEntityManager {
    public AlarmRuleEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    @Override
    public Class<? extends AlarmRuleEntity> getManagedEntityClass() {
        return AlarmRuleEntityImpl.class;
    }

    @Override
    public String getSelectFields() {
        // Properties loaded for each rule; receiver_show, times_show, interval_show and sendlog
        // are fetched even though AlarmRuleEntityImpl has no accessor for them.
        return "number,name,alarmscene,channel,receiver_show,times_show,interval_show,times,interval,receivername,receiver_real,enable,channelname,sendlog,creator,createdate,appnumber";
    }

    @Override
    public String getEntityName() {
        return "wf_alarmrule";
    }

    @Override
    public Boolean existSameSceneRule(String scene, Long pkId) {
        List<QFilter> filters = new ArrayList(2);
        // A non-null pkId excludes that record, so a check for an existing rule does not match the
        // rule itself. For example, when rule 5 is checked for scene X, the result is true only if
        // some other rule, say 7, also has scene X. Pass null for a new rule.
        if (pkId != null) {
            filters.add(new QFilter("id", "!=", pkId));
        }
        filters.add(new QFilter("alarmscene", "=", scene));

        return this.exist(filters.toArray(new QFilter[0]));
    }

    @Override
    public List<AlarmRuleEntity> getByScene(String scene) {
        List<QFilter> filters = new ArrayList(1);
        // Only the alarmscene filter is added here; the enable flag is not checked.
        filters.add(new QFilter("alarmscene", "=", scene));
        return this.findByQueryFilters(filters.toArray(new QFilter[0]));
    }

}
