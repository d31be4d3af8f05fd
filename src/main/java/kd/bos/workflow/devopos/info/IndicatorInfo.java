/*
 * Carries one captured indicator value between the service, the data captures and the stored
 * indicator rows. The number and dimValue together name the value, total and addCount hold its
 * counts, and specialProperty holds extra keyed values.
 */
package kd.bos.workflow.devopos.info;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * One indicator value: its number, the dimension value it is counted under, the running total and
 * the count this capture adds, with the capture's special properties.
 */
public class IndicatorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String number;
    private String dimValue;
    private ILocaleString dimDisplayValue;
    private long total;
    /**
     * collectAndStatisticsIndicator sums this across infos that share a number and dimValue, e.g.
     * 2 and 3 become 5.
     */
    private long addCount;
    /**
     * Starts as an empty HashMap, so the keyed getter and adder work on an info made by either
     * constructor.
     */
    private Map<String, Object> specialProperty = new HashMap<>();

    public IndicatorInfo() {
    }

    /**
     * Leaves total and addCount at 0 and dimDisplayValue null.
     */
    public IndicatorInfo(String number, String dimValue) {
        this.number = number;
        this.dimValue = dimValue;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDimValue() {
        return dimValue;
    }

    public void setDimValue(String dimValue) {
        this.dimValue = dimValue;
    }

    public ILocaleString getDimDisplayValue() {
        return dimDisplayValue;
    }

    public void setDimDisplayValue(ILocaleString dimDisplayValue) {
        this.dimDisplayValue = dimDisplayValue;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getAddCount() {
        return addCount;
    }

    public void setAddCount(long addCount) {
        this.addCount = addCount;
    }

    public Map<String, Object> getSpecialProperty() {
        return specialProperty;
    }

    /**
     * Stores the given map itself, so later keyed adds write into the caller's map.
     */
    public void setSpecialProperty(Map<String, Object> specialProperty) {
        this.specialProperty = specialProperty;
    }

    public Object getSpecialProperty(String key) {
        return specialProperty.get(key);
    }

    public void addToSpecialProperty(String key, Object value) {
        specialProperty.put(key, value);
    }
}
