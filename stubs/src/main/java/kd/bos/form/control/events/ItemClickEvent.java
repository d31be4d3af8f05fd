// Stand-in for the host platform's ItemClickEvent: a click on a toolbar item.
package kd.bos.form.control.events;

import java.util.EventObject;

public class ItemClickEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public ItemClickEvent(Object source) {
        super(source);
    }
}
