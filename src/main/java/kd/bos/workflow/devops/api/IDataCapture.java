package kd.bos.workflow.devops.api;

import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntity;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * 数据采集接口: builds an indicator from an engine entity, records it, and answers its totals.
 */
public interface IDataCapture {

    IndicatorInfo build(Entity entity);

    String getDim();

    ILocaleString getDimName(String dimValue, boolean isNeedQueryTable);

    /**
     * Expands one stored row into the infos it counts towards; collection merges these by number
     * and dimension value.
     */
    List<IndicatorInfo> getGroupAndSelfIndicatorInfos(DevopsIndicatorEntity devopsIndicatorEntity);

    /**
     * Records the info in its dimension.
     */
    void capture(IndicatorInfo indicatorInfo);

    /**
     * The indicator's infos of the dimension, one per dimension value.
     */
    List<IndicatorInfo> fetch(String dim);
}
