// Stand-in for the host platform's PieSeries: the items of one pie or ring, with its radius and properties.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieSeries {
    private final String name;
    private final List<ItemValue> data = new ArrayList<>();
    private final Map<String, Object> props = new HashMap<>();
    private ChartType type;
    private String[] radius;

    public PieSeries(String name) {
        this.name = name;
    }

    public void setType(ChartType type) {
        this.type = type;
    }

    /** Inner and outer radius; an inner radius makes a ring. */
    public void setRadius(String inner, String outer) {
        this.radius = new String[]{inner, outer};
    }

    public String[] getRadius() {
        return radius;
    }

    public void addData(ItemValue item) {
        data.add(item);
    }

    public List<ItemValue> getData() {
        return data;
    }

    public void setPropValue(String key, Object value) {
        props.put(key, value);
    }
}
