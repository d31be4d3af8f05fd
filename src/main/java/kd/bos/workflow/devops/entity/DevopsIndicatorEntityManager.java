/*
 * Declares the queries and bulk writes on indicator rows; the devops service takes it from the
 * command context inside each command.
 */
package kd.bos.workflow.devops.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.engine.impl.persistence.entity.EntityManager;

/**
 * Captured indicator rows waiting to be sent or collected.
 */
public interface DevopsIndicatorEntityManager extends EntityManager<DevopsIndicatorEntity> {

    List<DevopsIndicatorEntity> getTopnDatas(int limit, String orderBy, String selectFields, List<QFilter> filters);

    List<DevopsIndicatorEntity> findByIds(List<Long> list);

    void batchUpdateRetryTimes(List<Object[]> paramList, int batchCount);

    void deleteDevopsIndicatorsByIds(List<Long> ids);

    void batchUpdateDevopsIndicatorsSendTimes(List<Long> ids);

    /**
     * Takes IndicatorInfo values rather than entities; batchSaveIndictors passes its list here.
     */
    void batchInsert(List<IndicatorInfo> indicators);

    /**
     * The collect loop passes null as pkId, "createDate" as the order and 1000 as the limit.
     */
    DynamicObjectCollection findIndicatorsToCollect(Long pkId, List<String> numbers, String orderBy, int limit);
}
