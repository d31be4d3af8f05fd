package kd.bos.workflow.devops.statisticalanalysis.utils;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntity;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntityImpl;

/**
 * Helpers shared by the captures.
 */
public class CaptureUtils {

    /**
     * The indicator row of an info: its add count is the row's count, its special properties the
     * row's params, and its "createDate" property, when a date, the row's create date.
     */
    public static DevopsIndicatorEntity buildDevopsIndicatorEntity(IndicatorInfo info) {
        // Always builds a new row; nothing here looks up an existing one.
        DevopsIndicatorEntity entity = new DevopsIndicatorEntityImpl(new DynamicObject("wf_devopsindicator"));
        entity.setNumber(info.getNumber());
        entity.setDimValue(info.getDimValue());
        entity.setDimDisplayValue(info.getDimDisplayValue());
        entity.setCount(info.getAddCount());
        // The whole special-property map is stored, createDate included.
        entity.setParams(SerializationUtils.toJsonString(info.getSpecialProperty()));
        Object createDate = info.getSpecialProperty("createDate");
        // A missing or non-Date createDate falls back to the current time.
        entity.setCreateDate(createDate instanceof Date ? (Date) createDate : new Date());
        // A new row starts with zero sends.
        entity.setSendTimes(0);
        return entity;
    }
}
