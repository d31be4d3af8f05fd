// Stand-in for the host platform's PieChart: keeps its series, title and tooltip formatter for the host to draw.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public class PieChart extends Control {
    private final List<PieSeries> series = new ArrayList<>();
    private boolean showTitle;
    private Enum<?>[] titleAlign;
    private LocaleString name;
    private String toolTipFormatter;

    public PieChart(String key) {
        super(key);
    }

    public PieSeries createPieSeries(String name) {
        PieSeries pieSeries = new PieSeries(name);
        series.add(pieSeries);
        return pieSeries;
    }

    public List<PieSeries> getSeries() {
        return series;
    }

    public void clearData() {
        series.clear();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitleAlign(XAlign x, YAlign y) {
        this.titleAlign = new Enum<?>[]{x, y};
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getToolTipFormatter() {
        return toolTipFormatter;
    }

    public void setToolTipFormatter(String js) {
        this.toolTipFormatter = js;
    }
}
