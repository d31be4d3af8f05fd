package kd.bos.workflow.devops.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.devopos.info.IndicatorInfo;

/**
 * A capture whose infos merge by their special properties rather than by count.
 */
public interface ISpecialDataCapture {

    /**
     * Folds the row into info, which collection passes as the first info of its number and
     * dimension value.
     */
    IndicatorInfo countSpecialProperty(IndicatorInfo info, DynamicObject indicatorEntity);
}
