package kd.bos.workflow.devops.entity;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * One captured indicator: its number, dimension, count and the capture's parameters as JSON.
 */
public interface DevopsIndicatorEntity extends Entity {

    String getNumber();

    void setNumber(String number);

    String getDimValue();

    void setDimValue(String dimValue);

    ILocaleString getDimDisplayValue();

    void setDimDisplayValue(ILocaleString dimDisplayValue);

    long getCount();

    void setCount(long count);

    /**
     * Parameters as an unparsed JSON string; callers parse it themselves.
     */
    String getParams();

    void setParams(String params);

    /**
     * Send times is an int, unlike the long count.
     */
    int getSendTimes();

    void setSendTimes(int sendTimes);
}
