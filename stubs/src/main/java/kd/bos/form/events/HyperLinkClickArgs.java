// Stand-in for the host platform's HyperLinkClickArgs: a link click on a field, which a plug-in may cancel.
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickArgs {
    private final EventObject hyperLinkClickEvent;
    private final String fieldName;
    private boolean cancel;

    public HyperLinkClickArgs(EventObject hyperLinkClickEvent, String fieldName) {
        this.hyperLinkClickEvent = hyperLinkClickEvent;
        this.fieldName = fieldName;
    }

    public EventObject getHyperLinkClickEvent() {
        return hyperLinkClickEvent;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
