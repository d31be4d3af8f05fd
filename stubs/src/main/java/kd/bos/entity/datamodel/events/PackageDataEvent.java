// Stand-in for the host platform's PackageDataEvent: the shown value of one list cell, source its column.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class PackageDataEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private Object formatValue;

    public PackageDataEvent(Object column, Object formatValue) {
        super(column);
        this.formatValue = formatValue;
    }

    public Object getFormatValue() {
        return formatValue;
    }

    public void setFormatValue(Object formatValue) {
        this.formatValue = formatValue;
    }
}
